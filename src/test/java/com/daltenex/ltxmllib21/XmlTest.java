/*
 * Tests writing generated objects as XML and reading XML into them. It also holds the shared
 * samples (bare, order, box) and the helpers strip and flat. Write tests compare exact text under
 * context settings: namespaces, aliases, processing instructions, nil values and default values.
 * Read tests cover sequence and all groups, simple content, defaults and the ignore flags, and
 * check the path that LtValidationException gives for each kind of bad input. Val and Dv are
 * hand-built generated classes for simple content and default values.
 */
package com.daltenex.ltxmllib21;

import static org.junit.jupiter.api.Assertions.*;

import com.daltenex.ltxmllib21.data.ElementInfoSeqPrimMnd;
import com.daltenex.ltxmllib21.exceptions.*;
import com.daltenex.ltxmllib21.gen.*;
import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import javax.xml.parsers.DocumentBuilderFactory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/** Jobs 1 and 2, writing and reading XML; also holds the samples the JSON tests share. */
class XmlTest
{
	/**
	 * The XML Schema instance namespace, declared through an alias wherever a test wants xsi:nil
	 * or xsi:type written with that prefix.
	 */
	static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

	/**
	 * Unlike Consumer it may throw, so table rows can hold context changes that declare checked
	 * exceptions.
	 */
	interface Setup
	{
		void apply(SerializationContext ctx) throws Exception;
	}

	/**
	 * Only the date is set, so id writes as 0 and name as an empty element.
	 */
	static Order bare() throws Exception
	{
		Order o = new Order();
		// The date is changed in place on the object getDate returns.
		o.getDate().parseXSDDateTime("2024-01-02", DateTimeType.date);
		return o;
	}

	/**
	 * Fills every member kind, so a write covers escaping, simple and enum collections, a nested
	 * item and a Circle needing xsi:type.
	 */
	static Order order() throws Exception
	{
		Order o = bare();
		o.setName("a&<b");
		o.setId(7);
		o.setQty(2);
		o.getTag().add("t");
		o.getColour().add(Colour.RED);
		Item i = new Item();
		i.setSku("s");
		o.getItem().add(i);
		Circle c = new Circle();
		c.setRadius(1.5);
		o.getShape().add(c);
		return o;
	}

	/**
	 * A null h leaves that optional member of the all group unset, so box(null) writes only w.
	 */
	static Box box(Integer h)
	{
		Box b = new Box();
		b.setW(1);
		b.setH(h);
		return b;
	}

	/** Drops the comment the Community Edition writes before the root. */
	static String strip(String text)
	{
		return text.replaceFirst("<!--[^>]*-->\r?\n?", "").replaceFirst("/\\*[^*]*\\*/\r?\n", "");
	}

	static String flat(XmlObjectBase o, SerializationContext ctx) throws Exception
	{
		// No declaration, no indent and UTF-8, so expected strings fit on one line.
		return strip(o.toXml(false, Formatting.NONE, Encoding.UTF8, EOLType.LF, ctx));
	}

	@Test
	void toXmlWritesDeclarationIndentedCrlfDocument() throws Exception
	{
		// The default write uses a declaration, UTF-8, tabs and CRLF, and escapes & and <. xsi has
		// no alias here, so the generated prefix AA is declared on shape, where it is first
		// needed.
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n<order id=\"7\">\r\n\t<name>a&amp;&lt;b</name>\r\n\t<qty>2</qty>\r\n"
				+ "\t<date>2024-01-02</date>\r\n\t<tag>t</tag>\r\n\t<colour>red</colour>\r\n\t<item>\r\n\t\t<sku>s</sku>\r\n\t</item>\r\n"
				+ "\t<shape xmlns:AA=\"" + XSI + "\" AA:type=\"Circle\">\r\n\t\t<radius>1.5</radius>\r\n\t</shape>\r\n</order>\r\n",
				strip(order().toXml()));
	}

	@Test
	void streamAndFileWriteAndReadTheSameDocument(@TempDir Path dir) throws Exception
	{
		SerializationContext ctx = new SerializationContext();
		ctx.setIndentChars("  ");
		String text = box(2).toXml(true, Formatting.INDENTED, Encoding.UTF16, EOLType.LF, ctx);
		// The declaration names UTF-16, which makes the stream bytes match only when decoded with
		// that charset.
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-16\"?>\n<box>\n  <w>1</w>\n  <h>2</h>\n</box>\n", strip(text));
		byte[] bytes = box(2).toXmlStream(true, Formatting.INDENTED, Encoding.UTF16, EOLType.LF, ctx);
		assertEquals(text, new String(bytes, StandardCharsets.UTF_16));
		// A plain path that is no URI as it stands: a non-ASCII letter, '#', '%' and a space.
		Path file = dir.resolve("C# café 100%.xml");
		// The path must reach the file system unchanged and not be read as a URI, or the
		// readString below would find no file.
		box(2).toXmlFile(file.toString(), true, Formatting.INDENTED, Encoding.UTF16, EOLType.LF, ctx);
		assertEquals(text, Files.readString(file, StandardCharsets.UTF_16));
		Box a = new Box(), b = new Box(), c = new Box();
		a.fromXmlStream(bytes);
		b.fromXmlStream(new ByteArrayInputStream(bytes), ctx);
		c.fromXmlFile(file.toString());
		for (Box r : new Box[] { a, b, c })
			assertEquals("1 2", r.getW() + " " + r.getH());
		// Encoding.NONE leaves the encoding out of the declaration, and the result reads back.
		bytes = box(2).toXmlStream(true, Formatting.INDENTED, Encoding.NONE, EOLType.LF, ctx);
		assertTrue(new String(bytes).startsWith("<?xml version=\"1.0\"?>\n"));
		a.fromXmlStream(bytes);
		assertEquals("1 2", a.getW() + " " + a.getH());
	}

	@Test
	void contextAddsNamespacesInstructionsAndRootAttributes() throws Exception
	{
		// Kept in a variable so the last row can apply it together with an extra root attribute.
		Setup alias = c -> c.getNamespaceAliases().add("r", "urn:r");
		// Aliases are declared on the root even when unused. An extra root attribute in a
		// namespace with no alias gets the generated prefix AA, and with the alias it uses r.
		Object[][] rows = {
			{ alias, "<box xmlns:r=\"urn:r\"><w>1</w></box>" },
			{ (Setup) c -> c.setDefaultNamespaceURI("urn:d"), "<box xmlns=\"urn:d\"><w>1</w></box>" },
			{ (Setup) c -> c.setWriteDefaultNamespaceEvenIfBlank(true), "<box xmlns=\"\"><w>1</w></box>" },
			{ (Setup) c -> c.getProcessingInstructions().add("<?pi x?>"), "<?pi x?><box><w>1</w></box>" },
			{ (Setup) c -> c.getAdditionalRootAttributes().add("k", "v", "urn:r"), "<box xmlns:AA=\"urn:r\" AA:k=\"v\"><w>1</w></box>" },
			{ (Setup) c -> { alias.apply(c); c.getAdditionalRootAttributes().add("k", "v", "urn:r"); }, "<box xmlns:r=\"urn:r\" r:k=\"v\"><w>1</w></box>" } };
		for (Object[] row : rows)
		{
			SerializationContext ctx = new SerializationContext();
			((Setup) row[0]).apply(ctx);
			// An unset optional member of the all group is left out.
			assertEquals(row[1], flat(box(null), ctx));
		}
		// An alias kept out of the root is declared where it is first used, with its own prefix.
		Order o = bare();
		o.getAny().add("a", "urn:q");
		SerializationContext ctx = new SerializationContext();
		// false keeps the alias off the root, so the declaration goes on q:a.
		ctx.getNamespaceAliases().add("q", "urn:q", false);
		assertEquals("<order id=\"0\"><name/><date>2024-01-02</date><q:a xmlns:q=\"urn:q\"/></order>", flat(o, ctx));
	}

	@Test
	void nilAndDefaultValuesFollowTheContext() throws Exception
	{
		SerializationContext ctx = new SerializationContext();
		ctx.getNamespaceAliases().add("xsi", XSI);
		Order o = bare();
		// A nil note is written empty with xsi:nil. Making the whole object nil drops every child
		// and puts xsi:nil on the root.
		o.setNoteIsNil(true);
		assertEquals("<order xmlns:xsi=\"" + XSI + "\" id=\"0\"><name/><date>2024-01-02</date><note xsi:nil=\"true\"/></order>", flat(o, ctx));
		o.setIsNil(true);
		assertEquals("<order xmlns:xsi=\"" + XSI + "\" id=\"0\" xsi:nil=\"true\"/>", flat(o, ctx));

		Dv d = new Dv();
		ctx = new SerializationContext();
		// By default v writes empty and the optional u writes its default "cm"; the two settings
		// flip both, writing 5 and leaving u out.
		assertEquals("<dv u=\"cm\"><v/></dv>", flat(d, ctx));
		ctx.setWriteDefaultElementValues(true);
		ctx.setNoOptionalAttributeDefaultOutput(true);
		assertEquals("<dv><v>5</v></dv>", flat(d, ctx));
	}

	@Test
	void reusedGeneratedPrefixIsRedeclaredForEachNamespace() throws Exception
	{
		Order o = new Order();
		o.getAny().add("a", "urn:q");
		// Each add returns the new element, so the chain nests b, c and d, switching between two
		// namespaces at every level.
		o.getAny().add("b", "urn:r").getChildElements().add("c", "urn:q").getChildElements().add("d", "urn:r");
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		StringBuilder seen = new StringBuilder();
		// The JDK's namespace-aware parser resolves every prefix, so a reused prefix declared with
		// the wrong namespace would show as a wrong URI.
		collect(f.newDocumentBuilder().parse(new InputSource(new StringReader(flat(o, new SerializationContext())))).getDocumentElement(), seen);
		// The leading space comes from collect, and order, name and date are in no namespace.
		assertEquals(" order=null name=null date=null a=urn:q b=urn:r c=urn:q d=urn:r", seen.toString());
	}

	private static void collect(Node n, StringBuilder seen)
	{
		// Depth-first, in document order; only elements are recorded, text nodes are passed over.
		if (n.getNodeType() == Node.ELEMENT_NODE)
			seen.append(' ').append(n.getLocalName()).append('=').append(n.getNamespaceURI());
		for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling())
			collect(c, seen);
	}

	@Test
	void fromXmlReadsSequenceAttributesNilAndCollections() throws Exception
	{
		String xml = "<order xmlns:xsi=\"" + XSI + "\" xmlns:z=\"urn:z\" id=\"7\" z:k=\"v\"><name>a&amp;b</name><qty>2</qty><date>2024-01-02</date>"
				+ "<note xsi:nil=\"true\"/><tag>t</tag><tag>u</tag><colour>red</colour><item><sku>s</sku></item>"
				+ "<shape xsi:type=\"Circle\"><radius>1.5</radius></shape><z:any>x</z:any></order>";
		Order o = new Order();
		// The spaces around 2 are collapsed before the int conversion.
		o.fromXml(xml.replace("<qty>2", "<qty> 2 "));
		assertEquals("a&b 2 true 1.5", o.getName() + " " + o.getQty() + " " + o.getNoteIsNil() + " " + ((Circle) o.getShape().get(0)).getRadius());
		SerializationContext ctx = new SerializationContext();
		ctx.getNamespaceAliases().add("xsi", XSI);
		ctx.getNamespaceAliases().add("z", "urn:z");
		// Writing back gives the input exactly: the same member order, prefixes taken from the
		// aliases, &amp; escaped again, and z:k and z:any kept.
		assertEquals(xml, flat(o, ctx));
	}

	@Test
	void allGroupTextContentAndDefaultValueRead() throws Exception
	{
		Box b = new Box();
		// An all group accepts its members in any order.
		b.fromXml("<box><h>2</h><w>1</w></box>");
		assertEquals("1 2", b.getW() + " " + b.getH());
		Val v = new Val();
		// Simple content: the int comes from the root's own text, collapsed.
		v.fromXml("<val> 42 </val>");
		assertEquals(42, v.getValue());
		Dv d = new Dv();
		d.setV(1);
		// An empty v takes its default 5, overwriting the 1 set before the read.
		d.fromXml("<dv><v/></dv>");
		assertEquals(5, d.getV());
	}

	@Test
	void badInputNamesThePath() throws Exception
	{
		String head = "<order id='1' xmlns:xsi='" + XSI + "'>", date = "<date>2024-01-02</date>";
		// A missing mandatory element, an unknown id and a bad qty text are all reported at the
		// parent, /order. Attributes get an @ step. A nil on a name that may not be nil points at
		// that element. The second item missing sku is item[2], counted from 1. A repeated or
		// missing w in the all group, and bad simple text, are reported at the root.
		String[][] rows = {
			{ head + date + "</order>", "/order" },
			{ "<order><name/>" + date + "</order>", "/order" },
			{ head + "<name/><qty>x</qty>" + date + "</order>", "/order" },
			{ head.replace("'1'", "'1' zz='1'") + "<name/>" + date + "</order>", "/order/@zz" },
			{ head + "<name zz='1'/>" + date + "</order>", "/order/name/@zz" },
			{ head + "<name xsi:nil='true'/>" + date + "</order>", "/order/name" },
			{ head.replace("'1'", "'1' xsi:nil='maybe'") + "</order>", "/order/@xsi:nil" },
			{ head + "<name/>" + date + "<item><sku/></item><item/></order>", "/order/item[2]" },
			{ "<box><w>1</w><w>2</w></box>", "/box" },
			{ "<box><h>1</h></box>", "/box" },
			{ "<val>x</val>", "/val" },
			// Dv declares v and u with a null namespace: the same names in a namespace are not them.
			{ "<dv xmlns:p='urn:p' p:u='x'/>", "/dv/@p:u" } };
		for (String[] row : rows)
		{
			// The root tag of each row picks the class to read into, and Order is the fallback.
			XmlObjectBase target = row[0].startsWith("<box") ? new Box() : row[0].startsWith("<val") ? new Val() : row[0].startsWith("<dv") ? new Dv() : new Order();
			assertEquals(row[1], assertThrows(LtValidationException.class, () -> target.fromXml(row[0]), row[0]).getPath(), row[0]);
		}
		// p:v is not v, so the mandatory v counts as missing.
		assertTrue(assertThrows(LtValidationException.class, () -> new Dv().fromXml("<dv xmlns:p='urn:p'><p:v>1</p:v></dv>")).getMessage()
				.contains("required child element [v]"));
	}

	@Test
	void ignoreSettingsRelaxTheRead() throws Exception
	{
		String head = "<order id='1'", date = "<date>2024-01-02</date>";
		// Each row pairs a context change with inputs. Every input first fails with a plain
		// context and then reads once the change is applied. The unknown zz sits both before and
		// after date.
		Object[][] rows = {
			{ (Setup) c -> c.setIgnoreUnknownElements(true), head + "><name/><zz/>" + date + "</order>", head + "><name/>" + date + "<zz/></order>" },
			{ (Setup) c -> c.setIgnoreUnknownAttributes(true), head + " zz='1'><name/>" + date + "</order>", head + "><name zz='1'/>" + date + "</order>" },
			{ (Setup) c -> c.setIgnoreInvalidCollectionCounts(true), head + "><name/>" + date + "<tag>a</tag><tag>a</tag><tag>a</tag><tag>a</tag></order>" },
			{ (Setup) c -> c.setIgnoreNamespaces(true), "<order xmlns='urn:x' id='1'><name/>" + date + "</order>" },
			{ (Setup) c -> c.setIgnoreMissingMandatoryElements(true), head + ">" + date + "</order>" } };
		for (Object[] row : rows)
			for (int i = 1; i < row.length; i++)
			{
				String xml = (String) row[i];
				SerializationContext ctx = new SerializationContext();
				assertThrows(LtValidationException.class, () -> new Order().fromXml(xml, ctx), xml);
				((Setup) row[0]).apply(ctx);
				new Order().fromXml(xml, ctx);
			}
		SerializationContext ctx = new SerializationContext();
		ctx.setIgnoreUnknownElements(true);
		// Ignoring unknown elements and ignoring missing mandatory ones cannot both be on; setting
		// the second throws.
		assertThrows(LtInvalidStateException.class, () -> ctx.setIgnoreMissingMandatoryElements(true));
	}

	/** Simple content in the generated shape: an int as the element's text. */
	public static class Val extends XmlGeneratedClass
	{
		private int value;

		public Val() { setElementName("val"); }
		public int getValue() { return value; }
		public void setValue(int v) { value = v; }
		@Override protected void init() { value = 0; }
		@Override public XmlObjectBase getBase() { return this; }
		@Override public String getNamespace() { return ""; }
		@Override public String getTargetNamespace() { return ""; }
		@Override protected ElementInfo[] getClassElementInfo() { return new ElementInfo[0]; }
		@Override protected AttributeInfo[] getClassAttributeInfo() { return new AttributeInfo[0]; }

		@Override
		protected ParentElementInfo getClassInfo() throws Exception
		{
			String cls = Val.class.getName();
			// getValue and setValue carry the root's text as TYPE_I4 with COLLAPSE. This info is
			// rebuilt on every call, not cached.
			return new ParentElementInfo(XmlElementGroupType.SEQUENCE, XmlElementType.ELEMENT, "val", "", false, true, findGetterMethod(cls, "getValue"),
					findSetterMethod(cls, "setValue", "int"), Conversions.ConversionType.TYPE_I4, null, WhitespaceRule.COLLAPSE, false);
		}
	}

	/** Generated shape: int element v defaulting to 5, optional attribute u defaulting to "cm". */
	public static class Dv extends XmlGeneratedClass
	{
		/**
		 * Cached per class, like attributeInfo, and built under the synchronized getters.
		 */
		private static ElementInfo[] elementInfo;
		private static AttributeInfo[] attributeInfo;
		private int v;
		private String u;

		public Dv() { setElementName("dv"); init(); }
		public int getV() { return v; }
		public void setV(int value) { v = value; }
		public String getU() { return u; }
		public void setU(String value) { u = value; }
		/**
		 * Reports whether u is present; passed to AttributeInfoPrimitive as the presence test for
		 * the optional attribute.
		 */
		public boolean isValidU() { return u != null; }
		/**
		 * The starting values match the defaults "5" and "cm" declared in the infos below.
		 */
		@Override protected void init() { v = 5; u = "cm"; }
		@Override public XmlObjectBase getBase() { return this; }
		@Override public String getNamespace() { return ""; }
		@Override public String getTargetNamespace() { return ""; }

		@Override
		protected ParentElementInfo getClassInfo()
		{
			return new ParentElementInfo(XmlElementGroupType.SEQUENCE, XmlElementType.ELEMENT, "dv", "", false, true, null, null,
					Conversions.ConversionType.TYPE_NONE, null, WhitespaceRule.NONE, false);
		}

		@Override
		protected synchronized ElementInfo[] getClassElementInfo() throws Exception
		{
			String cls = Dv.class.getName();
			if (elementInfo == null)
				elementInfo = new ElementInfo[] { new ElementInfoSeqPrimMnd("v", null, findGetterMethod(cls, "getV"), findSetterMethod(cls, "setV", "int"),
						Conversions.ConversionType.TYPE_I4, null, WhitespaceRule.COLLAPSE, Order.NO_FACETS, "5") };
			return elementInfo;
		}

		@Override
		protected synchronized AttributeInfo[] getClassAttributeInfo() throws Exception
		{
			String cls = Dv.class.getName();
			if (attributeInfo == null)
				attributeInfo = new AttributeInfo[] { new AttributeInfoPrimitive("u", null, findGetterMethod(cls, "getU"), findSetterMethod(cls, "setU", "java.lang.String"),
						findGetterMethod(cls, "isValidU"), Conversions.ConversionType.TYPE_STRING, null, WhitespaceRule.PRESERVE, Order.NO_FACETS, "cm") };
			return attributeInfo;
		}
	}
}

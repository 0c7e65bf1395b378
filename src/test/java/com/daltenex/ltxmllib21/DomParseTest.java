/*
 * Checks that XmlDocument.parse builds the same namespaced tree from a file path, a Reader and an
 * InputStream. It also checks that the SerializationContext passed in decides two things: whether
 * CDATA markers stay in element text, and whether a DTD is refused, ignored or processed. The
 * nested Tint class is a hand-built generated root with one mandatory enum child. Tint and the
 * generated Order together show that typed reads follow the caller's CDATA setting, not the shared
 * default. The last test changes SerializationContext.Default, which every call without a context
 * uses, and restores it in finally.
 */
package com.daltenex.ltxmllib21;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daltenex.ltxmllib21.data.ElementInfoSeqEnumMnd;
import com.daltenex.ltxmllib21.dom.XmlDocument;
import com.daltenex.ltxmllib21.dom.XmlElement;
import com.daltenex.ltxmllib21.exceptions.LtXmlException;
import com.daltenex.ltxmllib21.gen.Colour;
import com.daltenex.ltxmllib21.gen.Order;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 12: XmlDocument.parse from a path, reader or stream, its DTD settings and CDATA stripping. */
class DomParseTest {

	/** A root with one mandatory enum element, in the generated shape (1 info). */
	public static class Tint extends XmlGeneratedClass {
		/**
		 * The root is "tint" in no namespace, with a null getter, a null setter and TYPE_NONE
		 * conversion, because the value sits in the child element and not in the root's own text.
		 */
		private static final ParentElementInfo CLASS_INFO = new ParentElementInfo(XmlElementGroupType.SEQUENCE, XmlElementType.ELEMENT, "tint", "",
				false, true, null, null, Conversions.ConversionType.TYPE_NONE, null, WhitespaceRule.NONE, false);
		/**
		 * Built on the first request and then shared by every Tint instance; getClassElementInfo
		 * is synchronized so two threads cannot both build it.
		 */
		private static ElementInfo[] elementInfo;
		private Colour colour;

		public Tint() { setElementName("tint"); init(); }
		public Colour getColour() { return colour; }
		public void setColour(Colour value) { colour = value; }
		@Override
		protected void init() { colour = Colour.RED; }
		@Override
		public XmlObjectBase getBase() { return this; }
		@Override
		public String getNamespace() { return ""; }
		@Override
		public String getTargetNamespace() { return ""; }
		@Override
		protected ParentElementInfo getClassInfo() { return CLASS_INFO; }
		@Override
		protected AttributeInfo[] getClassAttributeInfo() { return new AttributeInfo[0]; }

		@Override
		protected synchronized ElementInfo[] getClassElementInfo() throws Exception {
			if (elementInfo == null) {
				// The reflection helpers take class names as strings; en is both the setter's
				// parameter type and the enum whose string converters are looked up under
				// "Colour".
				String cls = Tint.class.getName(), en = Colour.class.getName();
				elementInfo = new ElementInfo[] { new ElementInfoSeqEnumMnd("colour", "", findGetterMethod(cls, "getColour"),
						findSetterMethod(cls, "setColour", en), null, null, getEnumFromString(en, "Colour"), getEnumToString(en, "Colour"), null) };
			}
			return elementInfo;
		}
	}

	@Test
	void parsesAPathAReaderAndAStream(@TempDir Path dir) throws Exception {
		// The CDATA section tells the two settings apart: stripped text reads "one<two>" and kept
		// text reads "one<![CDATA[<two>]]>".
		String xml = "<r xmlns=\"urn:r\"><s>one<![CDATA[<two>]]></s></r>";
		Path file = Files.writeString(dir.resolve("doc.xml"), xml);
		SerializationContext keep = new SerializationContext();
		keep.setStripCDATA(false);
		Object[][] cases = { { new SerializationContext(), "one<two>" }, { keep, "one<![CDATA[<two>]]>" } };
		for (Object[] c : cases) {
			SerializationContext ctx = (SerializationContext) c[0];
			// Each context gets fresh documents, so no tree from an earlier parse can reach the
			// assertions.
			XmlDocument[] docs = { new XmlDocument(), new XmlDocument(), new XmlDocument() };
			docs[0].parse(file.toString(), ctx);
			docs[1].parse(new StringReader(xml), ctx);
			docs[2].parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), ctx);
			for (XmlDocument doc : docs) {
				XmlElement s = doc.getDocumentElement().getFirstChildElement();
				// s declares no xmlns of its own, so getting urn:r proves it inherits the default
				// namespace declared on r.
				assertEquals("urn:r r s", s.getNamespaceURI() + " " + doc.getDocumentElement().getLocalName() + " " + s.getLocalName());
				assertEquals(c[1], s.getElementText(ctx));
			}
		}
	}

	@Test
	void prohibitsIgnoresOrParsesADtd(@TempDir Path dir) throws Exception {
		Path outside = Files.writeString(dir.resolve("ext.txt"), "outside");
		// The internal entity "in" and the external entity "ext" show which kind gets expanded;
		// "ext" is read from a temp file through its file URI.
		String xml = "<!DOCTYPE r [<!ENTITY in \"inside\"><!ENTITY ext SYSTEM \"" + outside.toUri() + "\">]><r>&in;&ext;</r>";
		SerializationContext ctx = new SerializationContext();
		// A new context refuses any DOCTYPE outright, and the exception is thrown before any
		// element is read.
		LtXmlException e = assertThrows(LtXmlException.class, () -> new XmlDocument().parse(new StringReader(xml), ctx));
		assertTrue(e.getMessage().startsWith("For security reasons DTD is prohibited"), e.getMessage());
		// IGNORE expands only the internal entity and never reads the file; PARSE expands both
		// entities, giving "insideoutside".
		Object[][] cases = { { DtdProcessing.IGNORE, "inside" }, { DtdProcessing.PARSE, "insideoutside" } };
		for (Object[] c : cases) {
			// The same context is reused, and the changed setting takes effect on the next parse.
			ctx.setDtdProcessing((DtdProcessing) c[0]);
			XmlDocument doc = new XmlDocument();
			doc.parse(new StringReader(xml), ctx);
			assertEquals(c[1], doc.getDocumentElement().getElementText(ctx));
		}
	}

	@Test
	void readsGeneratedValuesWithTheCallersCdataSetting() throws Exception {
		// Default now keeps CDATA, so reads that pass a fresh stripping context can only strip if
		// they consult the caller's context.
		SerializationContext.Default.setStripCDATA(false);
		try {
			Order o = new Order();
			// The CDATA wraps values of several kinds: a plain string, an optional note, a string
			// collection and an enum collection.
			o.fromXml("<order id=\"1\"><name><![CDATA[a<b]]></name><date>2000-01-01</date><note><![CDATA[n]]></note>"
					+ "<tag><![CDATA[t]]></tag><colour><![CDATA[green]]></colour></order>", new SerializationContext());
			assertEquals("a<b n", o.getName() + " " + o.getNote());
			assertEquals(List.of("t"), o.getTag());
			// The enum lookup succeeds only because the markers around "green" were removed before
			// conversion.
			assertEquals(List.of(Colour.GREEN), o.getColour());
			Tint t = new Tint();
			t.fromXml("<tint><colour><![CDATA[green]]></colour></tint>", new SerializationContext());
			assertEquals(Colour.GREEN, t.getColour());
			// No context is passed here, so Default applies and the note keeps its CDATA markers
			// as literal text.
			o.fromXml("<order id=\"1\"><name>m</name><date>2000-01-01</date><note><![CDATA[n]]></note></order>"); // Default
			assertEquals("<![CDATA[n]]>", o.getNote());
		} finally {
			// Restores the stripping default even when an assertion fails, so tests that follow
			// are not affected.
			SerializationContext.Default.setStripCDATA(true);
		}
	}
}

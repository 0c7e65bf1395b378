/*
 * Tests writing generated Order and Box objects as JSON and reading JSON back, using the sample
 * builders and strip imported from XmlTest. Writes are compared to exact text. Reads check that
 * every setting on the caller's SerializationContext reaches the read: round-trip mode, comments,
 * NaN, root element name and the ignore flags. Malformed input must raise LtValidationException
 * naming a JSON path such as $.box.w. Type errors found after the JSON is turned into XML carry
 * the XML path in their cause.
 */
package com.daltenex.ltxmllib21;

import static com.daltenex.ltxmllib21.XmlTest.*;
import static org.junit.jupiter.api.Assertions.*;

import com.daltenex.ltxmllib21.exceptions.*;
import com.daltenex.ltxmllib21.gen.*;
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 3 and 4, writing JSON and reading it (through XML) into generated objects. */
class JsonTest
{
	/**
	 * Declares xsi on the root. The default Full round trip needs every namespace declared there,
	 * and Order's Circle shape writes xsi:type.
	 */
	static SerializationContext xsiContext() throws Exception
	{
		SerializationContext ctx = new SerializationContext();
		ctx.getNamespaceAliases().add("xsi", XSI);
		return ctx;
	}

	/**
	 * Always encodes UTF-8 and passes the result through strip, so expected texts can start at the
	 * opening brace.
	 */
	static String json(XmlObjectBase o, Formatting f, EOLType eol, SerializationContext ctx) throws Exception
	{
		return strip(o.toJson(f, Encoding.UTF8, eol, ctx));
	}

	static Box read(String json, SerializationContext ctx) throws Exception
	{
		Box b = new Box();
		b.fromJson(json, ctx);
		return b;
	}

	@Test
	void toJsonWritesFullRoundTripObject() throws Exception
	{
		// In Full mode an attribute keeps its "@" prefix and namespace declarations appear as
		// "@xmlns:" members. A collection becomes an array even with one item, numbers are
		// unquoted, and "a&<b" stays raw because JSON does not escape XML characters.
		assertEquals("{\n\t\"order\": {\n\t\t\"@xmlns:xsi\": \"" + XSI + "\",\n\t\t\"@id\": 7,\n\t\t\"name\": \"a&<b\",\n\t\t\"qty\": 2,\n"
				+ "\t\t\"date\": \"2024-01-02\",\n\t\t\"tag\": [\n\t\t\t\"t\"\n\t\t],\n\t\t\"colour\": [\n\t\t\t\"red\"\n\t\t],\n"
				+ "\t\t\"item\": [\n\t\t\t{\n\t\t\t\t\"sku\": \"s\"\n\t\t\t}\n\t\t],\n\t\t\"shape\": [\n\t\t\t{\n\t\t\t\t\"@xsi:type\": \"Circle\",\n"
				+ "\t\t\t\t\"radius\": 1.5\n\t\t\t}\n\t\t]\n\t}\n}", json(order(), Formatting.INDENTED, EOLType.LF, xsiContext()));
	}

	@Test
	void settingsShapeTheOutput() throws Exception
	{
		Order o = order();
		o.getItem().clear();
		o.getColour().clear();
		o.getTag().clear();
		// A quote, a backslash and a newline, which the expected body shows escaped as \", \\ and
		// \n.
		o.setName("q\"\\\n");
		String body = "\"name\": \"q\\\"\\\\\\n\",\"qty\": 2,\"date\": \"2024-01-02\",\"shape\": [{";
		SerializationContext ctx = xsiContext();
		assertEquals("{\"order\": {\"@xmlns:xsi\": \"" + XSI + "\",\"@id\": 7," + body + "\"@xsi:type\": \"Circle\",\"radius\": 1.5}]}}",
				json(o, Formatting.NONE, EOLType.LF, ctx));
		// Basic drops the namespace declaration and xsi:type but keeps "@" on attributes; None
		// also drops the "@", so id reads as a plain member.
		ctx.getJsonContext().setSupportRoundtrip(JsonRoundTrip.Basic);
		assertEquals("{\"order\": {\"@id\": 7," + body + "\"radius\": 1.5}]}}", json(o, Formatting.NONE, EOLType.LF, ctx));
		ctx.getJsonContext().setSupportRoundtrip(JsonRoundTrip.None);
		assertEquals("{\"order\": {\"id\": 7," + body + "\"radius\": 1.5}]}}", json(o, Formatting.NONE, EOLType.LF, ctx));

		// The indent chars and CRLF endings set on the context apply to JSON as they do to XML.
		ctx.setIndentChars("  ");
		assertEquals("{\r\n  \"box\": {\r\n    \"w\": 1,\r\n    \"h\": 2\r\n  }\r\n}", json(box(2), Formatting.INDENTED, EOLType.CRLF, ctx));
	}

	@Test
	void refusesWhatJsonCannotCarry() throws Exception
	{
		Order nan = order();
		((Circle) nan.getShape().get(0)).setRadius(Double.NaN);
		SerializationContext ctx = xsiContext();
		assertTrue(json(nan, Formatting.NONE, EOLType.LF, ctx).contains("\"radius\": NaN}"));
		ctx.getJsonContext().setAllowFloatingPointNaN(false);
		assertThrows(LtValidationException.class, () -> nan.toJson(Formatting.NONE, Encoding.UTF8, EOLType.LF, ctx));
		// Full round trip needs every namespace, xsi included, declared on the root.
		assertThrows(LtValidationException.class, () -> order().toJson());
		Order any = new Order();
		// The any element's namespace urn:q has no declaration on the root, so a Full round trip
		// refuses it.
		any.getAny().add("a", "urn:q");
		assertThrows(LtValidationException.class, () -> any.toJson());
	}

	@Test
	void streamAndFileWriteAndReadTheSameText(@TempDir Path dir) throws Exception
	{
		// The no-argument toJson gives indented text with tabs and CRLF, the text every other form
		// here is compared to.
		String text = box(2).toJson();
		assertEquals("{\r\n\t\"box\": {\r\n\t\t\"w\": 1,\r\n\t\t\"h\": 2\r\n\t}\r\n}", strip(text));
		byte[] bytes = box(2).toJsonStream();
		assertEquals(text, new String(bytes, StandardCharsets.UTF_8));
		// UTF-16 bytes are decoded with the same charset and compared after the line endings are
		// changed to LF.
		assertEquals(text.replace("\r\n", "\n"), new String(box(2).toJsonStream(Formatting.INDENTED, Encoding.UTF16, EOLType.LF), StandardCharsets.UTF_16));
		Path file = dir.resolve("b.json");
		box(2).toJsonFile(file.toString());
		assertEquals(text, Files.readString(file));
		Box a = new Box(), b = new Box(), c = new Box();
		a.fromJsonStream(bytes);
		b.fromJsonStream(new ByteArrayInputStream(bytes), new SerializationContext());
		c.fromJsonFile(file.toString());
		for (Box r : new Box[] { a, b, c })
			assertEquals("1 2", r.getW() + " " + r.getH());

		// A stream that hands over one byte at a time, as a socket may.
		InputStream trickle = new FilterInputStream(new ByteArrayInputStream("{\"box\": {\"w\": \"\\u0031\"}}".getBytes(StandardCharsets.UTF_8))) {
			@Override
			public int read(byte[] b, int off, int len) throws IOException { return super.read(b, off, Math.min(len, 1)); }
			@Override
			public int available() { return 0; }
		};
		a.fromJsonStream(trickle, new SerializationContext());
		assertEquals(1, a.getW());
	}

	@Test
	void fromJsonReadsWhatToJsonWrote() throws Exception
	{
		SerializationContext ctx = xsiContext();
		Order o = new Order();
		o.fromJson(order().toJson(Formatting.INDENTED, Encoding.UTF8, EOLType.LF, ctx), ctx);
		// The two objects are compared through their XML output, which covers every member at
		// once.
		assertEquals(order().toXml(), o.toXml());
		// The items of an array inside an array join those of the member, and the members after it still read.
		o.fromJson(order().toJson(Formatting.NONE, Encoding.UTF8, EOLType.LF, ctx).replace("\"tag\": [\"t\"]", "\"tag\": [[\"t\", \"u\"], [\"v\"]]"), ctx);
		assertEquals("tuv RED", o.getTag().get(0) + o.getTag().get(1) + o.getTag().get(2) + " " + o.getColour().get(0));
	}

	@Test
	void callersContextReachesTheRead() throws Exception
	{
		String json = "{\"box\": {\"w\": 1, \"zz\": 0, \"h\": 2}}";
		SerializationContext ctx = new SerializationContext();
		// The unknown member zz fails the read by default; once ignored, h, which follows it, is
		// still read, and the stream form takes the same context.
		assertThrows(LtException.class, () -> read(json, ctx));
		ctx.setIgnoreUnknownElements(true);
		assertEquals(2, read(json, ctx).getH());
		Box s = new Box();
		s.fromJsonStream(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)), ctx);
		assertEquals(2, s.getH());

		// Short of a Full round trip, namespaces are switched off for the read and restored after it.
		String ns = "{\"order\": {\"@xmlns\": \"urn:x\", \"@id\": 1, \"name\": \"n\", \"date\": \"2024-01-02\"}}";
		SerializationContext basic = new SerializationContext();
		// In Full mode the root's urn:x does not match Order's namespace and the read fails. Basic
		// reads with namespaces ignored, and the flag is false again afterwards.
		assertThrows(LtException.class, () -> new Order().fromJson(ns, basic));
		basic.getJsonContext().setSupportRoundtrip(JsonRoundTrip.Basic);
		new Order().fromJson(ns, basic);
		assertFalse(basic.getIgnoreNamespaces());
	}

	@Test
	void commentsAndNanFollowTheirSettings() throws Exception
	{
		// Block comments and a line comment ending at the newline are both accepted by default.
		String commented = "{/* c */\"box\": {\"w\": 1/* c */, \"h\": 2// c\n}}";
		assertEquals(2, read(commented, new SerializationContext()).getH());
		SerializationContext noComments = new SerializationContext();
		noComments.getJsonContext().setAllowComments(false);
		assertThrows(LtValidationException.class, () -> read(commented, noComments));

		Order nan = order();
		((Circle) nan.getShape().get(0)).setRadius(Double.NaN);
		// The comment placed straight after NaN checks that the NaN token ends where the comment
		// starts.
		String json = nan.toJson(Formatting.NONE, Encoding.UTF8, EOLType.LF, xsiContext()).replace("NaN", "NaN// c\n");
		nan.fromJson(json);
		assertTrue(Double.isNaN(((Circle) nan.getShape().get(0)).getRadius()));
		SerializationContext noNan = new SerializationContext();
		noNan.getJsonContext().setAllowFloatingPointNaN(false);
		assertThrows(LtValidationException.class, () -> nan.fromJson(json, noNan));
	}

	@Test
	void rootNameAndRoundTripModesShapeTheNames() throws Exception
	{
		SerializationContext ctx = new SerializationContext();
		// With a root element name set, the JSON may leave out the outer "box" wrapper.
		ctx.getJsonContext().setRootElementName("box");
		assertEquals(3, read("{\"w\": 3}", ctx).getW());
		// "#text" is the element's text short of None, where it is just a name.
		String text = "{\"box\": {\"#text\": \"\", \"w\": 1}}";
		ctx = new SerializationContext();
		ctx.getJsonContext().setSupportRoundtrip(JsonRoundTrip.Basic);
		// Basic takes the empty "#text" as box's text and reads w; under None, "#text" is an
		// unknown member name and the read throws.
		assertEquals(1, read(text, ctx).getW());
		ctx.getJsonContext().setSupportRoundtrip(JsonRoundTrip.None);
		assertEquals(2, read(box(2).toJson(Formatting.NONE, Encoding.UTF8, EOLType.LF, ctx), ctx).getH());
		// ctx was reassigned, so the lambda needs this effectively final copy.
		SerializationContext none = ctx;
		assertThrows(LtException.class, () -> read(text, none));
	}

	@Test
	void badJsonNamesThePath() throws Exception
	{
		String[][] rows = {
			{ "{\"box\": {\"w\": 1 \"h\": 2}}", "$.box.w" },
			{ "{\"box\": {\"w\": tru}}", "$.box.w" },
			{ "{\"box\": {\"w\": [1,]}}", "$.box" },
			{ "{\"box\": {\"w\": 1}", "$" },
			{ "{box: 1}", "$" },
			{ "{\"box\": {\"w\": \"\\u00zz\"}}", "$.box.w" } };
		for (String[] row : rows)
			assertEquals(row[1], assertThrows(LtValidationException.class, () -> read(row[0], new SerializationContext()), row[0]).getPath());
		// "x" is well-formed JSON, so the failure comes later, when the int conversion runs on the
		// XML, and the cause carries the XML path /box.
		LtException e = assertThrows(LtException.class, () -> read("{\"box\": {\"w\": \"x\"}}", new SerializationContext()));
		assertEquals("/box", ((LtException) e.getCause()).getPath());
	}
}

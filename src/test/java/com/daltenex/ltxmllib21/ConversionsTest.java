/*
 * Tests Conversions.fromString and toString for each ConversionType. It covers the boxed class
 * each type parses into, the canonical text it writes, and the XSD range of each integer type. It
 * also covers the whitespace rule applied before parsing and the message LtInvalidValueException
 * carries for bad text. The first test drives the same conversions through a generated Order's
 * attribute, elements and string collection.
 */
package com.daltenex.ltxmllib21;

import static com.daltenex.ltxmllib21.Conversions.ConversionType.*;
import static org.junit.jupiter.api.Assertions.*;

import com.daltenex.ltxmllib21.Conversions.ConversionType;
import com.daltenex.ltxmllib21.exceptions.LtInvalidValueException;
import com.daltenex.ltxmllib21.exceptions.LtValidationException;
import com.daltenex.ltxmllib21.gen.Order;
import java.math.BigDecimal;
import java.math.BigInteger;
import org.junit.jupiter.api.Test;

class ConversionsTest {
	private static final WhitespaceRule C = WhitespaceRule.COLLAPSE;

	@Test
	void elementAttributeAndCollectionGoOutAndComeBack() throws Exception {
		Order order = new Order();
		order.setName("n");
		order.setQty(5);
		order.setId(-7);
		order.setDate(Conversions.convertDateFromString("2024-02-29", C));
		order.getTag().add("a b");
		String xml = order.toXml();
		for (String part : new String[] { "id=\"-7\"", "<qty>5</qty>", "<date>2024-02-29</date>", "<tag>a b</tag>" })
			assertTrue(xml.contains(part), xml);
		Order back = new Order();
		// Adds whitespace, a plus sign and a leading zero to qty, pads the id attribute, and
		// spreads the tag over a line break. All of them read back to the written values, so
		// whitespace is collapsed before parsing.
		back.fromXml(xml.replace("<qty>5", "<qty>\n +05\t").replace("\"-7\"", "\" -7 \"").replace("a b<", " a \n b <"));
		assertEquals(5, back.getQty());
		assertEquals(-7, back.getId());
		assertEquals("a b", back.getTag().get(0));
		assertEquals("2024-02-29", back.getDate().toString());
		// "7.0" is refused for the integer id, and fromXml reports it as LtValidationException
		// with the conversion error as its cause.
		LtValidationException e = assertThrows(LtValidationException.class, () -> back.fromXml(xml.replace("\"-7\"", "\"7.0\"")));
		assertInstanceOf(LtInvalidValueException.class, e.getCause());
	}

	@Test
	void everyTypeReadsIntoItsBoxAndWritesItsLexicalForm() throws Exception {
		// Columns are type, input, parsed class and canonical text. Unsigned types box into a
		// wider signed class (UI8 into Long), and TYPE_NONE keeps the text untouched. Decimals
		// keep trailing zeros ("1.50"), -1.5e3 prints as "-1500.0", and a zero duration prints as
		// PT0S.
		Object[][] rows = { { TYPE_NONE, " x ", String.class, " x " }, { TYPE_STRING, "x", String.class, "x" },
				{ TYPE_BOOLEAN, "1", Boolean.class, "true" }, { TYPE_BOOLEAN, "0", Boolean.class, "false" },
				{ TYPE_I1, "-0128", Byte.class, "-128" }, { TYPE_I2, "+32767", Short.class, "32767" },
				{ TYPE_I4, "007", Integer.class, "7" }, { TYPE_I8, "-0042", Long.class, "-42" },
				{ TYPE_UI1, "+25", Short.class, "25" }, { TYPE_UI2, "00080", Integer.class, "80" },
				{ TYPE_UI4, "+4000000000", Long.class, "4000000000" }, { TYPE_UI8, "0100", Long.class, "100" },
				{ TYPE_R4, "INF", Float.class, "INF" }, { TYPE_R4, "-1.5e3", Float.class, "-1500.0" },
				{ TYPE_R8, "-INF", Double.class, "-INF" }, { TYPE_R8, "NaN", Double.class, "NaN" },
				{ TYPE_DECIMAL, "+001.50", BigDecimal.class, "1.50" },
				{ TYPE_INTEGER, "-000123456789012345678901", BigInteger.class, "-123456789012345678901" },
				{ TYPE_DURATION, "-P1Y2M3DT4H5M6.007S", Duration.class, "-P1Y2M3DT4H5M6.007S" },
				{ TYPE_DURATION, "P0D", Duration.class, "PT0S" },
				{ TYPE_DATE_TIME, "2020-01-02T03:04:05.5Z", DateTime.class, "2020-01-02T03:04:05.5Z" },
				{ TYPE_DATE, "2020-01-02+01:00", DateTime.class, "2020-01-02+01:00" },
				{ TYPE_TIME, "23:59:59", DateTime.class, "23:59:59" }, { TYPE_YEAR_MONTH, "2020-12", DateTime.class, "2020-12" },
				{ TYPE_YEAR, "-0044", DateTime.class, "-0044" }, { TYPE_MONTH_DAY, "--02-29", DateTime.class, "--02-29" },
				{ TYPE_MONTH, "--12", DateTime.class, "--12" }, { TYPE_DAY, "---31", DateTime.class, "---31" },
				{ TYPE_HEX_BINARY, "0aFf", BinaryData.class, "0AFF" }, { TYPE_BASE64_BINARY, "QUJD", BinaryData.class, "QUJD" } };
		for (Object[] r : rows) {
			ConversionType type = (ConversionType) r[0];
			Object value = Conversions.fromString(type, (String) r[1], WhitespaceRule.NONE);
			assertEquals(r[2], value.getClass(), (String) r[1]);
			String text = Conversions.toString(type, value, null);
			assertEquals(r[3], text);
			Object back = Conversions.fromString(type, text, WhitespaceRule.NONE);
			// DateTime values are compared only through their text, which the next line checks.
			if (!(value instanceof DateTime))
				assertEquals(value, back, text);
			assertEquals(text, Conversions.toString(type, back, null));
		}
		// A BigDecimal in exponent form is written without the exponent.
		assertEquals("1000", Conversions.toString(TYPE_DECIMAL, new BigDecimal("1E+3"), null));
		// A null value is written as an empty string.
		assertEquals("", Conversions.toString(TYPE_I4, null, null));
	}

	@Test
	void integerTypesKeepTheirXsdRange() throws Exception {
		// Both bounds must round-trip, and one step past each must fail. For TYPE_I1, -128 and 127
		// pass while -129 and 128 fail. UI1 takes "-0" as its lower bound, which prints as "0",
		// and UI8 stops at the signed 64-bit maximum.
		Object[][] rows = { { TYPE_I1, "-128", "127" }, { TYPE_I2, "-32768", "32767" }, { TYPE_I4, "-2147483648", "2147483647" },
				{ TYPE_I8, "-9223372036854775808", "9223372036854775807" }, { TYPE_UI1, "-0", "255" }, { TYPE_UI2, "0", "65535" },
				{ TYPE_UI4, "0", "4294967295" }, { TYPE_UI8, "0", "9223372036854775807" } };
		for (Object[] r : rows) {
			ConversionType type = (ConversionType) r[0];
			for (int i = 1; i <= 2; i++) {
				BigInteger edge = new BigInteger((String) r[i]);
				assertEquals(edge.toString(), Conversions.toString(type, Conversions.fromString(type, (String) r[i], C), null));
				String outside = edge.add(BigInteger.valueOf(i == 1 ? -1 : 1)).toString();
				LtInvalidValueException e = assertThrows(LtInvalidValueException.class, () -> Conversions.fromString(type, outside, C), outside);
				assertTrue(e.getMessage().contains("[" + outside + "]"), e.getMessage());
			}
		}
	}

	@Test
	void whitespaceRuleIsAppliedBeforeParsing() throws Exception {
		// Columns are type, rule, input, and expected value or null for a failure. PRESERVE still
		// turns CR LF and lone CR into LF. REPLACE does the same, then maps each tab or LF to a
		// space. COLLAPSE also trims and merges runs, and NONE changes nothing. For non-string
		// types, PRESERVE and REPLACE leave spaces that make parsing fail, and a null rule fails
		// even on "12".
		Object[][] rows = { { TYPE_STRING, WhitespaceRule.PRESERVE, "a\r\nb\rc\t", "a\nb\nc\t" },
				{ TYPE_STRING, WhitespaceRule.REPLACE, " a\r\nb\tc\n", " a b c " }, { TYPE_STRING, C, " \t a \r\n\n b  ", "a b" },
				{ TYPE_STRING, WhitespaceRule.NONE, " a\r\n", " a\r\n" }, { TYPE_I4, C, "\n 12\t", 12 }, { TYPE_BOOLEAN, C, " 1 ", true },
				{ TYPE_HEX_BINARY, C, " 0a\r\n", new BinaryData(new byte[] { 10 }) }, { TYPE_I4, WhitespaceRule.PRESERVE, " 12", null },
				{ TYPE_HEX_BINARY, WhitespaceRule.REPLACE, "0a\n", null }, { TYPE_I4, null, "12", null } };
		for (Object[] r : rows) {
			ConversionType type = (ConversionType) r[0];
			WhitespaceRule rule = (WhitespaceRule) r[1];
			if (r[3] == null)
				assertThrows(LtInvalidValueException.class, () -> Conversions.fromString(type, (String) r[2], rule), type + " " + rule);
			else
				assertEquals(r[3], Conversions.fromString(type, (String) r[2], rule), type + " " + rule);
		}
	}

	@Test
	void badTextIsAnInvalidValueNamingIt() {
		// Rejected forms include upper-case TRUE and fractions or exponents in integers and
		// decimals. For floats they include "+INF", lower-case "inf", a type suffix and hex
		// notation. For durations they include ones with no number, no unit, an empty fraction, or
		// units out of order.
		Object[][] rows = { { TYPE_STRING, null }, { TYPE_BOOLEAN, "TRUE" }, { TYPE_BOOLEAN, "" }, { TYPE_I4, "1.0" }, { TYPE_I8, "" },
				{ TYPE_INTEGER, "1e3" }, { TYPE_DECIMAL, "1E+3" }, { TYPE_DECIMAL, "." }, { TYPE_DECIMAL, "" }, { TYPE_R4, "+INF" },
				{ TYPE_R4, "inf" }, { TYPE_R8, "1d" }, { TYPE_R8, "0x10" }, { TYPE_R8, "" }, { TYPE_DURATION, "" }, { TYPE_DURATION, "-" },
				{ TYPE_DURATION, "P1" }, { TYPE_DURATION, "PT5" }, { TYPE_DURATION, "PT1." }, { TYPE_DURATION, "PT1H2Y" },
				{ TYPE_DATE, "" }, { TYPE_DATE, "2020-01" }, { TYPE_HEX_BINARY, "abc" }, { TYPE_BASE64_BINARY, "QQ" } };
		for (Object[] r : rows) {
			String text = (String) r[1];
			LtInvalidValueException e = assertThrows(LtInvalidValueException.class, () -> Conversions.fromString((ConversionType) r[0], text, C),
					r[0] + " " + text);
			String msg = e.getMessage();
			// The message must quote the text in brackets ("[null]" for null), or say Empty when
			// the text is empty.
			assertTrue(msg.contains("[" + text + "]") || text.isEmpty() && msg.contains("Empty"), msg);
		}
	}
}

/*
 * Checks the XSD facets held in PrimitiveRestrictions: pattern, lengths, inclusive and exclusive
 * bounds, and digit counts. Three helpers each build a restriction with a single facet family set.
 * check feeds a row table through XmlTypeCollection.add, which validates on insert. An accepted
 * value is added silently; a rejected one throws IllegalArgumentException that wraps
 * LtInvalidValueException. The first test uses the generated Order to show that the same facets
 * are enforced at toXml and on every change to a collection.
 */
package com.daltenex.ltxmllib21;

import static com.daltenex.ltxmllib21.Conversions.ConversionType.*;
import static org.junit.jupiter.api.Assertions.*;

import com.daltenex.ltxmllib21.Conversions.ConversionType;
import com.daltenex.ltxmllib21.data.ElementInfoSeqPrimCol;
import com.daltenex.ltxmllib21.data.ElementInfoSeqPrimMnd;
import com.daltenex.ltxmllib21.exceptions.LtException;
import com.daltenex.ltxmllib21.exceptions.LtInvalidValueException;
import com.daltenex.ltxmllib21.exceptions.LtValidationException;
import com.daltenex.ltxmllib21.gen.Order;
import java.util.List;
import org.junit.jupiter.api.Test;

class FacetTest {
	/**
	 * Arguments run pattern, minLength, maxLength, the four bound strings, length, totalDigits,
	 * fractionDigits. A value of -1 leaves a number facet unset and "" leaves a string facet
	 * unset.
	 */
	private static PrimitiveRestrictions lengths(String pattern, long min, long max, long len) {
		return new PrimitiveRestrictions(pattern, min, max, "", "", "", "", len, -1, -1);
	}

	/**
	 * The rows bear out this order: minInclusive, maxInclusive, minExclusive, maxExclusive, each a
	 * lexical value of the row's type.
	 */
	private static PrimitiveRestrictions bounds(String minIn, String maxIn, String minEx, String maxEx) {
		return new PrimitiveRestrictions("", -1, -1, minIn, maxIn, minEx, maxEx, -1, -1, -1);
	}

	/**
	 * totalDigits first, then fractionDigits.
	 */
	private static PrimitiveRestrictions digits(long total, long fraction) {
		return new PrimitiveRestrictions("", -1, -1, "", "", "", "", -1, total, fraction);
	}

	/** Each row: type, facets, lexical value, whether XmlTypeCollection.add accepts it. */
	private static void check(Object[][] rows) throws Exception {
		for (Object[] r : rows) {
			ConversionType type = (ConversionType) r[0];
			// The collection and the conversion both use COLLAPSE, so the bound strings and the
			// values are compared after the same whitespace handling.
			XmlTypeCollection<Object> col = new XmlTypeCollection<>("v", "", type, 0, -1, null, WhitespaceRule.COLLAPSE, (PrimitiveRestrictions) r[1]);
			// The value is converted before add, so a row can fail only through the facet check
			// and not through parsing.
			Object value = Conversions.fromString(type, (String) r[2], WhitespaceRule.COLLAPSE);
			if ((Boolean) r[3])
				col.add(value);
			else
				assertInstanceOf(LtInvalidValueException.class,
						assertThrows(IllegalArgumentException.class, () -> col.add(value), type + " " + r[2]).getCause());
		}
	}

	@Test
	void facetsAreCheckedOnWriteAndOnCollectionChanges() throws Exception {
		Order order = new Order();
		order.setName("0123456789");
		order.setQty(1);
		order.setDate(Conversions.convertDateFromString("2024-01-01", WhitespaceRule.COLLAPSE));
		order.getTag().add("t");
		// All facets hold here, so this write must succeed and serves as the baseline.
		order.toXml();
		order.setName("0123456789A");
		// setName checks nothing. The 11-character name, one more than the 10 the first write
		// accepted, fails only at toXml, as an LtValidationException wrapping the facet error.
		assertInstanceOf(LtInvalidValueException.class, assertThrows(LtValidationException.class, order::toXml).getCause());
		order.setName("n");
		// qty 1 was written without error, so 0 falls below the lower bound.
		order.setQty(0);
		assertInstanceOf(LtInvalidValueException.class, assertThrows(LtValidationException.class, order::toXml).getCause());
		XmlTypeCollection<String> tag = order.getTag();
		// add, insert at an index and set are all checked, and each rejection leaves the list
		// unchanged, still ["t"].
		assertInstanceOf(LtInvalidValueException.class, assertThrows(IllegalArgumentException.class, () -> tag.add("")).getCause());
		assertInstanceOf(LtInvalidValueException.class, assertThrows(IllegalArgumentException.class, () -> tag.add(0, "")).getCause());
		assertInstanceOf(LtInvalidValueException.class, assertThrows(IllegalArgumentException.class, () -> tag.set(0, "")).getCause());
		assertEquals(List.of("t"), tag);
		ElementInfo code = new ElementInfoSeqPrimMnd("code", "", null, null, TYPE_STRING, null, WhitespaceRule.PRESERVE,
				lengths("[A-Z]{2}\\d", -1, -1, -1), null);
		code.checkRestriction("AB1");
		// The pattern must match the whole value: "AB12" begins with a match and still fails.
		assertThrows(LtInvalidValueException.class, () -> code.checkRestriction("AB12"));
		// This collection info is built from only a name, a namespace and null, and its
		// checkRestriction throws LtException rather than passing the value.
		assertThrows(LtException.class, () -> new ElementInfoSeqPrimCol("c", "", null).checkRestriction("x"));
	}

	@Test
	void lengthAndPatternFacets() throws Exception {
		// "xaby" fails pattern "ab" because the whole value must match. The pattern
		// "[a-z-[aeiou]]" subtracts the vowels from a-z, so "bad" fails on its a. The pattern
		// "\i\c*" rejects "1x" because a digit cannot start it. Binary lengths count bytes: "0A"
		// is one byte, below minLength 2, and "0A0B" is exactly two. Four base64 characters
		// without padding carry three bytes, which fails maxLength 2 and meets length 3.
		check(new Object[][] { { TYPE_STRING, lengths("", 2, -1, -1), "a", false }, { TYPE_STRING, lengths("", 2, 3, -1), "ab", true },
				{ TYPE_STRING, lengths("", -1, 3, -1), "abcd", false }, { TYPE_STRING, lengths("", -1, -1, 2), "abc", false },
				{ TYPE_STRING, lengths("", -1, -1, 2), "ab", true }, { TYPE_STRING, lengths("ab", -1, -1, -1), "xaby", false },
				{ TYPE_STRING, lengths("[a-z-[aeiou]]+", -1, -1, -1), "bcd", true },
				{ TYPE_STRING, lengths("[a-z-[aeiou]]+", -1, -1, -1), "bad", false }, { TYPE_STRING, lengths("\\i\\c*", -1, -1, -1), "1x", false },
				{ TYPE_HEX_BINARY, lengths("", 2, -1, -1), "0A", false }, { TYPE_HEX_BINARY, lengths("", -1, -1, 2), "0A0B", true },
				{ TYPE_BASE64_BINARY, lengths("", -1, 2, -1), "QUJD", false }, { TYPE_BASE64_BINARY, lengths("", -1, -1, 3), "QUJD", true } });
	}

	@Test
	void numericBoundsAndDigitFacets() throws Exception {
		// The bound " -5 " is collapsed before comparison. An exclusive bound rejects an equal
		// value. NaN fails minExclusive 0 because it compares as neither greater nor smaller. A
		// decimal passes totalDigits t and fractionDigits f only if it equals i×10^-n with |i| <
		// 10^t and n ≤ f. Trace: "12.3400" is 1234×10^-2 and passes (4,2); "100" needs i=100,
		// which fails t=2; "0.05" needs n=2, which fails t=1; "-0.5" needs n=1 and passes.
		check(new Object[][] { { TYPE_I1, bounds("-5", "", "", ""), "-6", false }, { TYPE_I1, bounds(" -5 ", "", "", ""), "-5", true },
				{ TYPE_I2, bounds("", "5", "", ""), "6", false }, { TYPE_I4, bounds("", "", "5", ""), "5", false },
				{ TYPE_I4, bounds("", "", "5", ""), "6", true }, { TYPE_I8, bounds("", "", "", "5"), "5", false },
				{ TYPE_UI1, digits(2, -1), "100", false }, { TYPE_UI1, digits(2, -1), "99", true }, { TYPE_UI2, bounds("", "9", "", ""), "10", false },
				{ TYPE_UI4, bounds("", "", "", "4294967295"), "4294967295", false }, { TYPE_UI8, bounds("", "", "1", ""), "1", false },
				{ TYPE_R4, bounds("", "1.5", "", ""), "1.6", false }, { TYPE_R8, bounds("", "", "0", ""), "NaN", false },
				{ TYPE_R8, bounds("-INF", "", "", ""), "-INF", true }, { TYPE_INTEGER, digits(4, -1), "-1200", true },
				{ TYPE_INTEGER, bounds("", "", "", "100000000000000000000"), "100000000000000000000", false },
				{ TYPE_DECIMAL, bounds("", "", "", "2.00"), "2.0", false }, { TYPE_DECIMAL, digits(4, 2), "12.3400", true },
				{ TYPE_DECIMAL, digits(4, 2), "1.234", false }, { TYPE_DECIMAL, digits(4, 2), "123.45", false },
				{ TYPE_DECIMAL, digits(3, -1), "100", true }, { TYPE_DECIMAL, digits(2, -1), "100", false },
				{ TYPE_DECIMAL, digits(2, 2), "0.05", true }, { TYPE_DECIMAL, digits(1, -1), "-0.5", true },
				{ TYPE_DECIMAL, digits(1, -1), "0.05", false } });
	}

	@Test
	void dateAndDurationBoundsLetIndeterminatePass() throws Exception {
		// An order that is only partial lets a comparison be indeterminate, and an indeterminate
		// value passes. P1M lies between 28 and 31 days, so it passes maxExclusive P30D, and P30D
		// passes minExclusive P1M. PT720H is exactly 30 days, so it fails. "2000-01-02T01:59:59"
		// has no zone and can fall on either side of 12:00Z within ±14h, so it passes.
		// "13:00:00+01:00" equals 12:00Z and fails minExclusive. --02-29 is above --02-28 and
		// passes.
		check(new Object[][] { { TYPE_DURATION, bounds("", "P30D", "", ""), "P1M", true }, { TYPE_DURATION, bounds("", "P30D", "", ""), "P31D", false },
				{ TYPE_DURATION, bounds("", "", "", "P30D"), "P1M", true }, { TYPE_DURATION, bounds("", "", "", "P30D"), "PT720H", false },
				{ TYPE_DURATION, bounds("PT1H", "", "", ""), "PT59M", false }, { TYPE_DURATION, bounds("", "", "P1D", ""), "PT24H", false },
				{ TYPE_DURATION, bounds("", "", "P1M", ""), "P30D", true },
				{ TYPE_DATE_TIME, bounds("", "2000-01-01T12:00:00Z", "", ""), "2000-01-02T01:59:59", true },
				{ TYPE_DATE_TIME, bounds("", "", "2000-01-01T12:00:00Z", ""), "2000-01-01T13:00:00+01:00", false },
				{ TYPE_DATE_TIME, bounds("", "", "2000-01-01T12:00:00Z", ""), "2000-01-01T12:00:00", true },
				{ TYPE_DATE, bounds("", "2020-01-01", "", ""), "2020-01-02", false }, { TYPE_TIME, bounds("", "", "", "12:00:00"), "12:00:00", false },
				{ TYPE_YEAR_MONTH, bounds("2000-02", "", "", ""), "2000-01", false }, { TYPE_YEAR, bounds("", "2000", "", ""), "2001", false },
				{ TYPE_MONTH_DAY, bounds("", "", "--02-28", ""), "--02-28", false }, { TYPE_MONTH_DAY, bounds("", "", "--02-28", ""), "--02-29", true },
				{ TYPE_MONTH, bounds("", "", "", "--06"), "--06", false }, { TYPE_DAY, bounds("---10", "", "", ""), "---09", false } });
	}
}

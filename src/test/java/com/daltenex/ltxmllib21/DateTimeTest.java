/*
 * Tests DateTime parsing and printing for each XSD date and time kind, and the values each kind
 * rejects. It checks comparison under the XSD partial order, where a value without a timezone can
 * be INDETERMINATE. It also checks adding a Duration across month ends and leap years, and
 * Duration equality and hashing. DateTimes come from parseXSDDateTime on a fresh instance.
 */
package com.daltenex.ltxmllib21;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daltenex.ltxmllib21.exceptions.LtInvalidValueException;

import org.junit.jupiter.api.Test;

class DateTimeTest {
	private static final DateTimeType DT = DateTimeType.dateTime;

	private static DateTime parse(String value, DateTimeType kind) throws Exception {
		DateTime dt = new DateTime();
		dt.parseXSDDateTime(value, kind);
		return dt;
	}

	/**
	 * The fifth parameter is passed in the seventh constructor position; every position not named
	 * here is zero.
	 */
	private static Duration dur(int years, int months, int days, int hours, int ms, boolean negative) {
		Duration d = new Duration((short) years, months, days, hours, 0, 0, (short) ms, (short) 0, (short) 0);
		if (negative)
			d.negate();
		return d;
	}

	@Test
	void parsesWritesComparesAndAdds() throws Exception {
		// Each form must print back exactly as written, including a five-digit negative year and a
		// seven-digit fraction.
		Object[][] forms = { { DT, "-12345-06-15T23:59:58.1234567+05:30" }, { DateTimeType.date, "2000-02-29Z" },
				{ DateTimeType.time, "08:05:09.5-14:00" }, { DateTimeType.gYearMonth, "1999-12" },
				{ DateTimeType.gYear, "0001+14:00" }, { DateTimeType.gMonthDay, "--02-29" },
				{ DateTimeType.gDay, "---31Z" }, { DateTimeType.gMonth, "--11" } };
		for (Object[] f : forms)
			assertEquals(f[1], parse((String) f[1], (DateTimeType) f[0]).toString());
		DateTime start = parse("2000-01-31T10:00:00Z", DT);
		// One month after 31 January clamps to 29 February of leap year 2000. Adding 14 hours to
		// 10:00 then reaches midnight, rolling into 1 March.
		DateTime later = start.add(dur(0, 1, 0, 14, 0, false));
		assertEquals("2000-03-01T00:00:00Z", later.toString());
		// add returns a new value and leaves start unchanged.
		assertEquals("2000-01-31T10:00:00Z", start.toString());
		assertEquals(CompareResult.LESS_THAN, start.compareTo(later));
	}

	@Test
	void rejectsBadValues() {
		// Rejected: month 13, and 29 February in 2001 and in 1900 (divisible by 100 but not 400).
		// Also year 0000, an extra leading zero, a three-digit year, 40000, 24:00 with seconds,
		// and minute 60. Also an empty or ten-digit fraction, an offset past 14:00 or with a
		// one-digit hour, trailing text, a time on a date, and empty or null input.
		Object[][] bad = { { DateTimeType.gYearMonth, "2000-13" }, { DateTimeType.date, "2001-02-29" },
				{ DateTimeType.date, "1900-02-29" }, { DateTimeType.gMonthDay, "--02-30" },
				{ DateTimeType.gYear, "0000" }, { DateTimeType.gYear, "02000" }, { DateTimeType.gYear, "200" },
				{ DateTimeType.gYear, "40000" }, { DT, "2000-01-01T24:00:01" }, { DateTimeType.time, "12:60:00" },
				{ DateTimeType.time, "12:00:00." }, { DateTimeType.time, "12:00:00.1234567890" },
				{ DateTimeType.time, "12:00:00+14:01" }, { DateTimeType.time, "12:00:00+5:00" },
				{ DateTimeType.gDay, "---32" }, { DateTimeType.gMonth, "--12Zx" },
				{ DateTimeType.date, "2000-01-01T00:00:00" }, { DT, "" }, { DT, null } };
		for (Object[] b : bad) {
			String value = (String) b[1];
			LtInvalidValueException e = assertThrows(LtInvalidValueException.class,
					() -> parse(value, (DateTimeType) b[0]), value);
			// The message names the value, or says Null or Empty.
			assertTrue(e.getMessage().contains(value == null ? "Null" : value.isEmpty() ? "Empty" : value), value);
		}
	}

	@Test
	void ordersByXsdPartialOrder() throws Exception {
		// A value without a timezone may lie anywhere from -14:00 to +14:00, so against a Z value
		// it is INDETERMINATE within 14 hours. 12:00Z and 01:59:59 the next day differ by
		// 13:59:59, while 02:00:01 is 14:00:01 later and so orders. 23:00-05:00 is 04:00Z, which
		// comes after 01:00Z.
		Object[][] cases = { { DT, "2000-01-01T12:00:00Z", "2000-01-01T13:00:00+01:00", CompareResult.EQUAL },
				{ DT, "2000-01-01T00:00:00", "1999-12-31T24:00:00", CompareResult.EQUAL },
				{ DT, "2000-01-01T12:00:00", "2000-01-01T12:00:00.000000001", CompareResult.LESS_THAN },
				{ DT, "-0001-12-31T00:00:00Z", "0001-01-01T00:00:00Z", CompareResult.LESS_THAN },
				{ DT, "2000-01-01T12:00:00Z", "2000-01-02T01:59:59", CompareResult.INDETERMINATE },
				{ DT, "2000-01-01T12:00:00Z", "2000-01-02T02:00:01", CompareResult.LESS_THAN },
				{ DT, "2000-01-02T02:00:01", "2000-01-01T12:00:00Z", CompareResult.GREATER_THAN },
				{ DateTimeType.time, "23:00:00-05:00", "01:00:00Z", CompareResult.GREATER_THAN },
				{ DateTimeType.gYear, "2000", "2000Z", CompareResult.INDETERMINATE },
				{ DateTimeType.gMonthDay, "--02-29", "--03-01", CompareResult.LESS_THAN } };
		for (Object[] c : cases) {
			DateTimeType kind = (DateTimeType) c[0];
			assertEquals(c[3], parse((String) c[1], kind).compareTo(parse((String) c[2], kind)), c[1] + " ? " + c[2]);
		}
		Duration p1y = dur(1, 0, 0, 0, 0, false);
		// A month against 30 days, or a year against 365 days, orders either way depending on the
		// start date. No year exceeds 366 days, so P367D is longer.
		assertEquals(CompareResult.INDETERMINATE, dur(0, 1, 0, 0, 0, false).compareTo(dur(0, 0, 30, 0, 0, false)));
		assertEquals(CompareResult.INDETERMINATE, p1y.compareTo(dur(0, 0, 365, 0, 0, false)));
		assertEquals(CompareResult.EQUAL, dur(0, 0, 1, 0, 0, false).compareTo(dur(0, 0, 0, 24, 0, false)));
		assertEquals(CompareResult.LESS_THAN, p1y.compareTo(dur(0, 0, 367, 0, 0, false)));
	}

	@Test
	void addsAcrossMonthEndsAndLeapYears() throws Exception {
		// Month and year additions clamp to the last day of the target month. There is no year
		// zero, so one day before 0001-01-01 is -0001-12-31, and -0001 is a leap year. 146097 days
		// is one 400-year Gregorian cycle, so twice that reaches 2800-01-01, and 31 more days give
		// 2800-02-01.
		Object[][] cases = { { "2000-01-31T00:00:00", dur(0, 1, 0, 0, 0, false), "2000-02-29T00:00:00" },
				{ "1900-01-31T00:00:00", dur(0, 1, 0, 0, 0, false), "1900-02-28T00:00:00" },
				{ "2000-02-29T00:00:00", dur(1, 0, 0, 0, 0, false), "2001-02-28T00:00:00" },
				{ "2000-03-31T00:00:00", dur(0, 1, 0, 0, 0, true), "2000-02-29T00:00:00" },
				{ "2000-03-01T00:00:00", dur(0, 0, 1, 0, 0, true), "2000-02-29T00:00:00" },
				{ "1999-12-31T23:59:59.999Z", dur(0, 0, 0, 0, 1, false), "2000-01-01T00:00:00Z" },
				{ "0001-01-01T00:00:00", dur(0, 0, 1, 0, 0, true), "-0001-12-31T00:00:00" },
				{ "-0001-02-28T00:00:00", dur(0, 0, 1, 0, 0, false), "-0001-02-29T00:00:00" },
				{ "2000-01-01T00:00:00", dur(0, 0, 146097 * 2 + 31, 0, 0, false), "2800-02-01T00:00:00" } };
		for (Object[] c : cases)
			assertEquals(c[2], parse((String) c[0], DT).add((Duration) c[1]).toString(), (String) c[0]);
		// The result holds only the fields of its kind, so it equals the value it prints as.
		Object[][] kinds = { { DateTimeType.time, "23:00:00", dur(0, 0, 0, 2, 0, false), "01:00:00" },
				{ DateTimeType.gDay, "---31", dur(0, 0, 1, 0, 0, false), "---01" },
				{ DateTimeType.date, "2000-01-01", dur(0, 0, 0, 1, 0, false), "2000-01-01" } };
		for (Object[] k : kinds) {
			DateTimeType kind = (DateTimeType) k[0];
			// A time wraps past midnight, a gDay wraps from 31 to 01, and a date ignores the added
			// hour.
			DateTime sum = parse((String) k[1], kind).add((Duration) k[2]);
			assertEquals(k[3], sum.toString());
			assertEquals(CompareResult.EQUAL, sum.compareTo(parse((String) k[3], kind)), (String) k[1]);
		}
	}

	@Test
	void equalDurationsHashEqually() throws Exception {
		// One day equals 24 hours, minus one year equals minus 12 months, and negative zero equals
		// zero. The three-argument constructor treats 1 in its second position like 60 in its
		// third. Each pair must also hash alike.
		Duration[][] pairs = { { dur(0, 0, 1, 0, 0, false), dur(0, 0, 0, 24, 0, false) },
				{ dur(1, 0, 0, 0, 0, true), dur(0, 12, 0, 0, 0, true) },
				{ new Duration(0, 1, 0), new Duration(0, 0, 60) }, { dur(0, 0, 0, 0, 0, true), dur(0, 0, 0, 0, 0, false) } };
		for (Duration[] p : pairs) {
			assertEquals(p[0], p[1]);
			assertEquals(p[0].hashCode(), p[1].hashCode(), p[0] + " " + p[1]);
		}
	}
}

/*
 * Holds one XSD date or time value as separate fields, together with a kind that decides which
 * fields are parsed and written. parseXSDDateTime reads the text of one kind into the fields,
 * taking any fields the kind lacks from a reference date, and toString writes the fields of that
 * kind back out. For arithmetic and comparison, toFields copies the value into a seven-slot long
 * array with an astronomical year, addToFields moves the array with carries, and fromFields writes
 * it back. fromFields fails when the year no longer fits in a short. add re-parses its result from
 * its own text. compareTo normalises both values to UTC and can return INDETERMINATE.
 */
package com.daltenex.ltxmllib21;

import com.daltenex.ltxmllib21.exceptions.LtInvalidStateException;
import com.daltenex.ltxmllib21.exceptions.LtInvalidValueException;

import java.io.Serializable;

/**
 * DateTime Class - Represents a point or period in time.
 * 
 * Holds any of the XSD date and time kinds (dateTime, date, time, gYearMonth,
 * gYear, gMonthDay, gDay, gMonth), at precisions down to NanoSeconds, with an
 * optional timezone. Used in conjunction with Durations.
 * 
 */
public final class DateTime implements ICloneable, Serializable {
	private static final long serialVersionUID = 16L;

	// Kinds without a year use 1972, a leap year, so that --02-29 is accepted. gDay uses
	// December, so that ---31 is accepted. Other missing fields are 1 (or 0 for the time), which
	// makes each value its starting instant.
	private static final short REFERENCE_YEAR = 1972;
	private static final byte REFERENCE_MONTH = 12;

	// Positions in the working arrays used for arithmetic and comparison. The year held there
	// is counted with a year zero (1 BC is 0), so that no year is skipped.
	private static final int YEAR = 0;
	private static final int MONTH = 1;
	private static final int DAY = 2;
	private static final int HOUR = 3;
	private static final int MINUTE = 4;
	private static final int SECOND = 5;
	/**
	 * This slot holds milli, micro and nano seconds as one count from 0 to 999999999, so a single
	 * carry step covers the whole fraction.
	 */
	private static final int NANO = 6;

	// kind of value (which fields are written)
	private DateTimeType type = DateTimeType.dateTime;
	// components of date time (year has no year zero, -0001 is 1 BC)
	private short year = 1;
	private byte month = 1;
	private byte day = 1;
	private byte hours = 0;
	private byte minutes = 0;
	private byte seconds = 0;
	/**
	 * Each of the three fraction fields holds 0 to 999. Together they give nine digits of
	 * fractional seconds.
	 */
	private short milliSeconds = 0;
	private short microSeconds = 0;
	private short nanoSeconds = 0;
	// timezone, as an offset from UTC in minutes
	private boolean hasTimezone = false;
	/**
	 * The parser only stores offsets from -840 to +840 minutes. For example "-05:30" is stored as
	 * -330.
	 */
	private short timezone = 0;

	/**
	 * Constructor. Creates a dateTime of 0001-01-01T00:00:00 without a timezone.
	 * 
	 */
	public DateTime() {
		// The field initialisers alone give the starting value.
		;
	}

	/**
	 * Set the Date. The time and the timezone are kept.
	 * 
	 * @param year
	 *            Year (not 0, negative years are BC)
	 * @param month
	 *            Month (1 based)
	 * @param day
	 *            Day (1 based, must fit the month)
	 */
	public final void setDate(short year, byte month, byte day)
			throws LtInvalidValueException {
		// The day is checked with the astronomical year. For example setDate(-1, 2, 29) gives year
		// 0, which is divisible by 400, so 29 is accepted. The kind is left unchanged.
		if (year == 0 || month < 1 || month > 12 || day < 1
				|| day > daysInMonth(astronomicalYear(year), month))
			throw new LtInvalidValueException("Invalid Date [" + year + "-"
					+ month + "-" + day + "]");
		this.year = year;
		this.month = month;
		this.day = day;
	}

	/**
	 * Mark the DateTime as UTC (Z). The fields are not shifted.
	 * 
	 */
	public final void setUTC() {
		hasTimezone = true;
		timezone = 0;
	}

	// /////////////////////////////////////////////////////////////////////////
	//
	// Public Methods
	//
	// ///////////////////////////////////////////////////////////////////////
	/**
	 * Clone the DateTime
	 * 
	 * @return Pointer to Clone (of type Object)
	 */
	@Override
	public final Object clone() {
		try {
			// The fields are primitives apart from the type, whose instances are shared constants.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			throw new InternalError();
		}
	}

	/**
	 * Add a Duration to this DateTime, as XML Schema Part 2, Appendix E
	 * describes. This DateTime is left unchanged.
	 * 
	 * @param duration
	 *            Duration to add (may be negative)
	 * @return New DateTime of the same kind and timezone
	 */
	public final DateTime add(Duration duration) throws LtInvalidStateException {
		// Every component is multiplied by the one sign, so the Duration getters are used as
		// magnitudes, with the sign held apart by isNegative.
		long sign = duration.isNegative() ? -1 : 1;
		long[] fields = toFields();
		addToFields(fields, sign * duration.getYears(),
				sign * duration.getMonths(), sign * duration.getDays(),
				sign * duration.getHours(), sign * duration.getMinutes(),
				sign * duration.getSeconds(),
				sign * (duration.getMilliSeconds() * 1000000L
						+ duration.getMicroSeconds() * 1000L
						+ duration.getNanoSeconds()));
		// The clone keeps the kind and the timezone. The offset is not applied, so the result
		// stays at the same offset as this value.
		DateTime result = (DateTime) this.clone();
		if (!result.fromFields(fields))
			throw new LtInvalidStateException("DateTime [" + this + "] + Duration ["
					+ duration + "] is outside the supported years");
		// The result holds only the fields of its kind: it is read back from its own text, so
		// that it equals the parsed value that it prints as.
		try {
			// For example date 2000-01-31 plus PT25H gives fields of 2000-02-01 at 01:00. The date
			// prints as 2000-02-01, and re-parsing that text clears the hour, so equal-looking
			// values stay equal.
			result.parseXSDDateTime(result.toString(), type);
		} catch (LtInvalidValueException e) {
			throw new LtInvalidStateException(e.getMessage());
		}
		return result;
	}

	/**
	 * Compare DateTime to another DateTime, by the XSD partial order.
	 * 
	 * @param other
	 * @return Comparison Result
	 */
	public final CompareResult compareTo(DateTime other) {
		// Values with a timezone are normalised to Z. When both or neither have one, the fields
		// decide.
		if (this.hasTimezone == other.hasTimezone)
			return compareFields(this.normalised(0), other.normalised(0));
		// Otherwise the value without a timezone is tried at both ends of the timezone range,
		// +14:00 and -14:00, and the result stands only if both agree.
		CompareResult first = compareFields(this.normalised(14 * 60),
				other.normalised(14 * 60));
		CompareResult second = compareFields(this.normalised(-14 * 60),
				other.normalised(-14 * 60));
		return (first == second) ? first : CompareResult.INDETERMINATE;
	}

	/**
	 * Return DateTime in the XSD format of its kind.
	 * 
	 * @return DateTime as String
	 */
	@Override
	public final String toString() {
		StringBuffer sb = new StringBuffer();
		// year
		if (type == DateTimeType.dateTime || type == DateTimeType.date
				|| type == DateTimeType.gYearMonth || type == DateTimeType.gYear) {
			// padLeftZeros would put the sign behind the zeros, so it is written first.
			if (year < 0)
				sb.append('-');
			// For example year -44 is written "-0044".
			sb.append(Util.padLeftZeros(Math.abs(year), 4));
			if (type != DateTimeType.gYear)
				sb.append('-');
		} else if (type == DateTimeType.gMonthDay || type == DateTimeType.gMonth) {
			sb.append("--");
		} else if (type == DateTimeType.gDay) {
			sb.append("---");
		}
		// month
		if (type == DateTimeType.dateTime || type == DateTimeType.date
				|| type == DateTimeType.gYearMonth || type == DateTimeType.gMonthDay
				|| type == DateTimeType.gMonth) {
			// Kinds without a month, such as gDay, skip this step, even though the parser stored
			// the reference month.
			sb.append(Util.padLeftZeros(month, 2));
			if (type == DateTimeType.dateTime || type == DateTimeType.date
					|| type == DateTimeType.gMonthDay)
				sb.append('-');
		}
		// day
		if (type == DateTimeType.dateTime || type == DateTimeType.date
				|| type == DateTimeType.gMonthDay || type == DateTimeType.gDay)
			sb.append(Util.padLeftZeros(day, 2));
		// time
		if (type == DateTimeType.dateTime)
			sb.append('T');
		if (type == DateTimeType.dateTime || type == DateTimeType.time) {
			sb.append(Util.padLeftZeros(hours, 2));
			sb.append(':');
			sb.append(Util.padLeftZeros(minutes, 2));
			sb.append(':');
			sb.append(Util.padLeftZeros(seconds, 2));
			sb.append(Util.formatFractionalSeconds(milliSeconds, microSeconds, nanoSeconds));
		}
		// timezone
		if (hasTimezone) {
			// An offset of zero is always written as Z, so "+00:00" reads back and is rewritten as
			// "Z".
			if (timezone == 0) {
				sb.append('Z');
			} else {
				sb.append(timezone < 0 ? '-' : '+');
				// The offset is split into hours and minutes; -330 becomes "-05:30".
				sb.append(Util.padLeftZeros(Math.abs(timezone) / 60, 2));
				sb.append(':');
				sb.append(Util.padLeftZeros(Math.abs(timezone) % 60, 2));
			}
		}
		return sb.toString();
	}

	/**
	 * Parse a String in the XSD format of the given kind
	 * [-]YYYY-MM-DDThh:mm:ss[.ff][tz], [-]YYYY-MM-DD[tz], hh:mm:ss[.ff][tz],
	 * [-]YYYY-MM[tz], [-]YYYY[tz], --MM-DD[tz], ---DD[tz] or --MM[tz], where tz
	 * is Z or (+|-)hh:mm
	 * 
	 * @param value
	 *            DateTime as String
	 * @param kind
	 *            The kind of value held in the String
	 */
	public final void parseXSDDateTime(String value, DateTimeType kind)
			throws LtInvalidValueException {
		// Clears the previous value first. If parsing then fails, the fields may keep whatever was
		// read before the error.
		resetFields();
		// The check runs after resetFields, so a null argument still clears the previous value.
		if (value == null)
			throw new LtInvalidValueException("Invalid XSD " + kind
					+ " (Null String)");
		int len = value.length();
		if (len == 0)
			throw new LtInvalidValueException("Invalid XSD " + kind
					+ " (Empty String)");
		char[] val = value.toCharArray();
		boolean valid = true;
		int cIdx = 0;
		// These flags decide which fields the kind holds. For example gMonthDay has a month and a
		// day but no year and no time.
		boolean hasYear = (kind == DateTimeType.dateTime
				|| kind == DateTimeType.date || kind == DateTimeType.gYearMonth || kind == DateTimeType.gYear);
		boolean hasMonth = (hasYear && kind != DateTimeType.gYear)
				|| kind == DateTimeType.gMonthDay || kind == DateTimeType.gMonth;
		boolean hasDay = kind == DateTimeType.dateTime
				|| kind == DateTimeType.date || kind == DateTimeType.gMonthDay
				|| kind == DateTimeType.gDay;
		boolean hasTime = kind == DateTimeType.dateTime
				|| kind == DateTimeType.time;
		// Kinds without a year or month keep those of the reference date.
		this.year = REFERENCE_YEAR;
		if (kind == DateTimeType.gDay)
			this.month = REFERENCE_MONTH;
		// year: four or more digits, no leading zero beyond four, year 0000 is invalid
		if (hasYear) {
			// The leading sign is read only for kinds with a year. There is a character to read
			// here, because an empty string was rejected above.
			boolean negative = (val[cIdx] == '-');
			if (negative)
				cIdx++;
			int start = cIdx;
			long yearValue = 0;
			while (valid && cIdx < len && Util.isDigit(val[cIdx])) {
				yearValue = yearValue * 10 + (val[cIdx++] - '0');
				// Stops as soon as the digits pass 32767, so the year always fits in a short when
				// valid.
				valid = yearValue <= Short.MAX_VALUE;
			}
			// For example "0999" and "12015" pass, while "999", "02015" and "0000" fail.
			valid = valid && (cIdx - start == 4 || (cIdx - start > 4 && val[start] != '0'))
					&& yearValue != 0;
			// The sign is kept as written, so "-0001" is stored as -1, meaning 1 BC and not
			// astronomical year -1.
			this.year = (short) (negative ? -yearValue : yearValue);
		} else if (kind == DateTimeType.gMonthDay || kind == DateTimeType.gMonth) {
			valid = expect(val, cIdx, "--");
			// cIdx moves on even when the text does not match. valid is already false then, and it
			// blocks every later field.
			cIdx += 2;
		} else if (kind == DateTimeType.gDay) {
			valid = expect(val, cIdx, "---");
			cIdx += 3;
		}
		// month
		if (valid && hasMonth) {
			if (hasYear) {
				valid = expect(val, cIdx, "-");
				cIdx++;
			}
			// readTwoDigits returns -1 when the digits are missing, so the range test also catches
			// short or non-digit text.
			int field = readTwoDigits(val, cIdx);
			cIdx += 2;
			valid = valid && field >= 1 && field <= 12;
			this.month = (byte) field;
		}
		// day, which must fit the month (and year)
		if (valid && hasDay) {
			if (hasMonth) {
				valid = expect(val, cIdx, "-");
				cIdx++;
			}
			int field = readTwoDigits(val, cIdx);
			cIdx += 2;
			// The day is checked against the year and month already read, so "2001-02-29" fails,
			// while "--02-29" passes because of the reference year.
			valid = valid && field >= 1
					&& field <= daysInMonth(astronomicalYear(year), month);
			this.day = (byte) field;
		}
		// time
		if (valid && kind == DateTimeType.dateTime) {
			valid = expect(val, cIdx, "T");
			cIdx++;
		}
		if (valid && hasTime) {
			int hh = readTwoDigits(val, cIdx);
			// The minutes and seconds are read only if the colons stand at their fixed places in
			// "hh:mm:ss". Otherwise they become -1 and fail the range test.
			int mm = expect(val, cIdx + 2, ":") ? readTwoDigits(val, cIdx + 3) : -1;
			int ss = expect(val, cIdx + 5, ":") ? readTwoDigits(val, cIdx + 6) : -1;
			cIdx += 8;
			// An hour of 24 passes here, and the check after the fraction limits it.
			valid = hh >= 0 && hh <= 24 && mm >= 0 && mm <= 59 && ss >= 0 && ss <= 59;
			this.hours = (byte) hh;
			this.minutes = (byte) mm;
			this.seconds = (byte) ss;
			// Parse Fractional Seconds
			if (valid && cIdx < len && val[cIdx] == '.') {
				cIdx++;
				int scale = 0;
				// first 3 digits are milliseconds, next 3 microseconds, last 3 nanoseconds
				int nScale = 100;
				while (valid && cIdx < len && Util.isDigit(val[cIdx])) {
					if (scale == 3 || scale == 6)
						nScale = 100;
					if (scale < 3)
						this.milliSeconds += ((val[cIdx] - '0') * nScale);
					else if (scale < 6)
						this.microSeconds += ((val[cIdx] - '0') * nScale);
					else if (scale < 9)
						this.nanoSeconds += ((val[cIdx] - '0') * nScale);
					else
						valid = false;
					nScale /= 10;
					cIdx++;
					scale++;
				}
				// A dot with no digits after it, as in "12:00:00.", is rejected.
				valid = valid && scale > 0;
			}
			// 24:00:00 is only the end of a day
			valid = valid && (hh < 24 || (mm == 0 && ss == 0
					&& milliSeconds == 0 && microSeconds == 0 && nanoSeconds == 0));
		}
		// timezone: Z or (+|-)hh:mm, at most 14:00
		if (valid && cIdx < len) {
			if (val[cIdx] == 'Z') {
				cIdx++;
				setUTC();
			} else if (val[cIdx] == '+' || val[cIdx] == '-') {
				int hh = readTwoDigits(val, cIdx + 1);
				int mm = expect(val, cIdx + 3, ":") ? readTwoDigits(val, cIdx + 4) : -1;
				// The whole offset must be at most 840 minutes, so "+14:00" passes and "+14:01"
				// fails.
				valid = hh >= 0 && mm >= 0 && mm <= 59 && hh * 60 + mm <= 14 * 60;
				this.hasTimezone = true;
				// The sign applies to both hours and minutes, so "-05:30" is stored as -330.
				this.timezone = (short) ((val[cIdx] == '-' ? -1 : 1) * (hh * 60 + mm));
				// Moves past the sign and "hh:mm". Any other character leaves cIdx short of len,
				// and the value fails.
				cIdx += 6;
			}
		}
		// The value is valid only if the whole string was read.
		valid = valid && cIdx == len;
		// On failure the kind stays dateTime, as resetFields left it.
		if (valid)
			this.type = kind;
		// 24:00:00 is the same instant as 00:00:00 of the next day (of a time, the same day).
		if (valid && this.hours == 24) {
			this.hours = 0;
			if (kind == DateTimeType.dateTime) {
				long[] fields = toFields();
				addToFields(fields, 0, 0, 1, 0, 0, 0, 0);
				// For example "1999-12-31T24:00:00" becomes 2000-01-01T00:00:00. This fails only
				// when the next day lies past year 32767.
				valid = fromFields(fields);
			}
		}
		if (!valid)
			throw new LtInvalidValueException("Invalid XSD " + kind + " ["
					+ value + "] expected " + expectedFormat(kind));
	}

	/**
	 * Reset fields. Internal
	 * 
	 */
	private void resetFields() {
		type = DateTimeType.dateTime;
		year = 1;
		month = 1;
		day = 1;
		hours = 0;
		minutes = 0;
		seconds = 0;
		milliSeconds = 0;
		microSeconds = 0;
		nanoSeconds = 0;
		hasTimezone = false;
		timezone = 0;
	}

	/**
	 * Lexical format of a kind, for error messages. Internal
	 * 
	 */
	private static String expectedFormat(DateTimeType kind) {
		if (kind == DateTimeType.dateTime)
			return "[-]YYYY-MM-DDThh:mm:ss[.ff][tz]";
		if (kind == DateTimeType.date)
			return "[-]YYYY-MM-DD[tz]";
		if (kind == DateTimeType.time)
			return "hh:mm:ss[.ff][tz]";
		if (kind == DateTimeType.gYearMonth)
			return "[-]YYYY-MM[tz]";
		if (kind == DateTimeType.gYear)
			return "[-]YYYY[tz]";
		if (kind == DateTimeType.gMonthDay)
			return "--MM-DD[tz]";
		if (kind == DateTimeType.gDay)
			return "---DD[tz]";
		return "--MM[tz]";
	}

	/**
	 * Does the text appear at the index. Internal
	 * 
	 */
	private static boolean expect(char[] val, int cIdx, String text) {
		// Returns false instead of reading past the end of the array.
		if (cIdx + text.length() > val.length)
			return false;
		for (int i = 0; i < text.length(); i++) {
			if (val[cIdx + i] != text.charAt(i))
				return false;
		}
		return true;
	}

	/**
	 * Read two digits at the index, -1 if there are none. Internal
	 * 
	 */
	private static int readTwoDigits(char[] val, int cIdx) {
		if (cIdx + 2 > val.length || !Util.isDigit(val[cIdx])
				|| !Util.isDigit(val[cIdx + 1]))
			return -1;
		return (val[cIdx] - '0') * 10 + (val[cIdx + 1] - '0');
	}

	/**
	 * Convert a year without a year zero to one with (1 BC becomes 0). Internal
	 * 
	 */
	private static long astronomicalYear(long year) {
		// For example -1 becomes 0 and -2 becomes -1, while positive years are unchanged.
		return (year < 0) ? year + 1 : year;
	}

	/**
	 * Number of days in a month of the proleptic Gregorian calendar. Internal
	 * 
	 * @param year
	 *            Year, counted with a year zero
	 * @param month
	 *            Month (1 based)
	 */
	private static int daysInMonth(long year, long month) {
		switch ((int) month) {
		case 4:
		case 6:
		case 9:
		case 11:
			return 30;
		case 2:
			// floorMod keeps the leap rule right for negative years. For example year -4 leaves
			// remainder 0 by 4 and 96 by 100, so it is a leap year.
			return (Math.floorMod(year, 400) == 0 || (Math.floorMod(year, 100) != 0 && Math
					.floorMod(year, 4) == 0)) ? 29 : 28;
		default:
			return 31;
		}
	}

	/**
	 * The fields of this DateTime in a working array. Internal
	 * 
	 */
	private long[] toFields() {
		// The fraction becomes one count. For example 123 ms and 400 µs give 123400000.
		return new long[] { astronomicalYear(year), month, day, hours, minutes,
				seconds,
				milliSeconds * 1000000L + microSeconds * 1000L + nanoSeconds };
	}

	/**
	 * Set the fields of this DateTime from a working array. Internal
	 * 
	 * @return false if the year cannot be held
	 */
	private boolean fromFields(long[] fields) {
		// Reverses astronomicalYear: 0 becomes -1, that is 1 BC.
		long newYear = (fields[YEAR] <= 0) ? fields[YEAR] - 1 : fields[YEAR];
		if (newYear < Short.MIN_VALUE || newYear > Short.MAX_VALUE)
			return false;
		year = (short) newYear;
		month = (byte) fields[MONTH];
		day = (byte) fields[DAY];
		hours = (byte) fields[HOUR];
		minutes = (byte) fields[MINUTE];
		seconds = (byte) fields[SECOND];
		// Splits the count again. 123400000 gives 123 milli, 400 micro and 0 nano.
		milliSeconds = (short) (fields[NANO] / 1000000L);
		microSeconds = (short) (fields[NANO] / 1000L % 1000L);
		nanoSeconds = (short) (fields[NANO] % 1000L);
		return true;
	}

	/**
	 * The fields of this DateTime shifted to UTC. A value without a timezone is
	 * taken to be at the given offset. Internal
	 * 
	 */
	private long[] normalised(int offsetWhenNone) {
		long[] fields = toFields();
		// Subtracting the offset in minutes gives UTC. For example 10:00+05:30 becomes 04:30.
		addToFields(fields, 0, 0, 0, 0, -(hasTimezone ? timezone : offsetWhenNone), 0, 0);
		return fields;
	}

	/**
	 * Add signed amounts to a working array, in the order of XML Schema Part 2,
	 * Appendix E. Internal
	 * 
	 */
	private static void addToFields(long[] fields, long years, long months,
			long days, long hours, long minutes, long seconds, long nanos) {
		// months then years
		long temp = fields[MONTH] + months;
		// Working with temp - 1 keeps the month in 1 to 12. For example January minus one month
		// gives temp 0, which becomes month 12, and floorDiv takes one from the year.
		fields[MONTH] = Math.floorMod(temp - 1, 12L) + 1;
		fields[YEAR] += years + Math.floorDiv(temp - 1, 12L);
		// fraction of seconds, seconds, minutes and hours, each carrying into the next
		temp = fields[NANO] + nanos;
		// floorMod and floorDiv also carry negative amounts. For example taking 1 ns from 0 gives
		// 999999999 with a carry of -1.
		fields[NANO] = Math.floorMod(temp, 1000000000L);
		long carry = Math.floorDiv(temp, 1000000000L);
		temp = fields[SECOND] + seconds + carry;
		fields[SECOND] = Math.floorMod(temp, 60L);
		carry = Math.floorDiv(temp, 60L);
		temp = fields[MINUTE] + minutes + carry;
		fields[MINUTE] = Math.floorMod(temp, 60L);
		carry = Math.floorDiv(temp, 60L);
		temp = fields[HOUR] + hours + carry;
		fields[HOUR] = Math.floorMod(temp, 24L);
		carry = Math.floorDiv(temp, 24L);
		// days: the day is first clamped to the length of the new month, e.g. 31 January + P1M
		// is 28 or 29 February.
		fields[DAY] = Math.min(fields[DAY], daysInMonth(fields[YEAR], fields[MONTH]))
				+ days + carry;
		// 400 Gregorian years always hold 146097 days, so whole spans of them are moved into the
		// year, which keeps the month loop below short.
		fields[YEAR] += 400 * (fields[DAY] / 146097);
		fields[DAY] %= 146097;
		while (true) {
			if (fields[DAY] < 1) {
				// When the day falls below 1, the length of the previous month is borrowed, and
				// December of the year before when the month is January. For example day 0 of
				// March 2000 becomes 29 February.
				fields[DAY] += daysInMonth(fields[YEAR] - (fields[MONTH] == 1 ? 1 : 0),
						Math.floorMod(fields[MONTH] - 2, 12L) + 1);
				carry = -1;
			} else if (fields[DAY] > daysInMonth(fields[YEAR], fields[MONTH])) {
				// When the day passes the end of the month, that month's length is taken off, and
				// the loop moves to the next month.
				fields[DAY] -= daysInMonth(fields[YEAR], fields[MONTH]);
				carry = 1;
			} else {
				break;
			}
			temp = fields[MONTH] + carry;
			fields[MONTH] = Math.floorMod(temp - 1, 12L) + 1;
			fields[YEAR] += Math.floorDiv(temp - 1, 12L);
		}
	}

	/**
	 * Compare two working arrays field by field. Internal
	 * 
	 */
	private static CompareResult compareFields(long[] left, long[] right) {
		// After addToFields every slot is within its range, so comparing in order from year to
		// nanoseconds gives the order in time.
		for (int i = YEAR; i <= NANO; i++) {
			if (left[i] < right[i])
				return CompareResult.LESS_THAN;
			if (left[i] > right[i])
				return CompareResult.GREATER_THAN;
		}
		return CompareResult.EQUAL;
	}
}

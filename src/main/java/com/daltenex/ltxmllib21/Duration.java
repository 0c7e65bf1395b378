package com.daltenex.ltxmllib21;

import com.daltenex.ltxmllib21.exceptions.LtInvalidStateException;
import com.daltenex.ltxmllib21.exceptions.LtInvalidValueException;

import java.io.Serializable;

/**
 * Duration Class - Represents a Duration of time past.
 * 
 * Built at Various precesions from Years To NanoSeconds. Can be negative. Used
 * in conjunction with Date Times.
 * 
 */
public final class Duration implements ICloneable, Serializable {
	private static final long serialVersionUID = 16L;

	// components of duration
	private short years = 0;
	private int months = 0;
	private int days = 0;
	private int hours = 0;
	private long minutes = 0;
	private long seconds = 0;
	private short milliSeconds = 0;
	private short microSeconds = 0;
	private short nanoSeconds = 0;
	private boolean negative = false;

	/**
	 * Constructor. Creates a Duration of zero length.
	 * 
	 */
	public Duration() {
		;
	}

	/**
	 * Constructor. Creates a Duration with specified values
	 * 
	 * @param hours
	 *            Hours
	 * @param minutes
	 *            Minutes
	 * @param seconds
	 *            Seconds
	 */
	public Duration(int hours, long minutes, long seconds) {
		setDuration(hours, minutes, seconds);
	}

	/**
	 * Constructor. Creates a Duration with specified values
	 * 
	 * @param years
	 *            Years (zero based)
	 * @param months
	 *            Months (zero based)
	 * @param days
	 *            Days (zero based)
	 * @param hours
	 *            Hours (zero based)
	 * @param minutes
	 *            Minutes (zero based)
	 * @param seconds
	 *            Seconds (zero based)
	 */
	public Duration(short years, int months, int days, int hours,
			long minutes, long seconds) {
		setDuration(years, months, days, hours, minutes, seconds);
	}

	 /**
	 * Constructor. Creates a Duration with specified values
	 * 
	 * @param years
	 *            Years (zero based)
	 * @param months
	 *            Months (zero based)
	 * @param days
	 *            Days (zero based)
	 * @param hours
	 *            Hours (zero based)
	 * @param minutes
	 *            Minutes (zero based)
	 * @param seconds
	 *            Seconds (zero based)
	 * @param milliSeconds
	 *            MilliSeconds (zero based 0-999)
	 * @param microSeconds
	 *            MicroSeconds (zero based 0-999)
	 * @param nanoSeconds
	 *            NanoSeconds (zero based 0-999)
	 */
	 public Duration(short years, int months, int days, int hours,
	 long minutes, long seconds, short milliSeconds, short microSeconds, short
	 nanoSeconds) { setDuration(years, months, days, hours, minutes, seconds,
	 milliSeconds, microSeconds, nanoSeconds); }

	/**
	 * Is Duration negative
	 * 
	 * @return Negative
	 */
	public final boolean isNegative() {
		return negative;
	}

	/**
	 * Get Years
	 * 
	 * @return Years
	 */
	public final short getYears() {
		return years;
	}

	/**
	 * Get Months
	 * 
	 * @return Months
	 */
	public final int getMonths() {
		return months;
	}

	/**
	 * Get Days
	 * 
	 * @return Days
	 */
	public final int getDays() {
		return days;
	}

	/**
	 * Get Hours
	 * 
	 * @return Hours
	 */
	public final int getHours() {
		return hours;
	}

	/**
	 * Get Minutes
	 * 
	 * @return Minutes
	 */
	public final long getMinutes() {
		return minutes;
	}

	/**
	 * Get Seconds
	 * 
	 * @return Seconds
	 */
	public final long getSeconds() {
		return seconds;
	}

	/**
	 * Get MilliSeconds
	 * 
	 * @return MilliSeconds
	 */
	public final short getMilliSeconds() {
		return milliSeconds;
	}

	/**
	 * Get MicroSeconds
	 * 
	 * @return MicroSeconds
	 */
	public final short getMicroSeconds() {
		return microSeconds;
	}

	/**
	 * Get NanoSeconds
	 * 
	 * @return NanoSeconds
	 */
	public final short getNanoSeconds() {
		return nanoSeconds;
	}

	/**
	 * Negate the Duration (Positive to Negative, Negative to Positive)
	 * 
	 */
	public final void negate() {
		// Toggles the sign, whereas getAsNegative always sets it.
		negative = !negative;
	}

	/**
	 * Set Days
	 * 
	 * @param value
	 */
	public final void setDays(int value) throws LtInvalidValueException {
		// Only negative values are rejected, because the sign of the whole duration is kept in
		// negative rather than in a component.
		if (value < 0)
			throw new LtInvalidValueException("Invalid Days (0 <= Days");
		days = value;
	}

	/**
	 * Set Hours
	 * 
	 * @param value
	 */
	public final void setHours(int value) throws LtInvalidValueException {
		if (value < 0)
			throw new LtInvalidValueException("Invalid Hours (0 <= Hours");
		hours = value;
	}

	/**
	 * Set NanoSeconds
	 * 
	 * @param value
	 */
	public final void setNanoSeconds(short value) throws LtInvalidValueException {
		if (value < 0 || value > 999)
			throw new LtInvalidValueException(
					"Invalid NanoSeconds (0 <= NanoSeconds <= 999");
		nanoSeconds = value;
	}

	/**
	 * Set MicroSeconds
	 * 
	 * @param value
	 */
	public final void setMicroSeconds(short value)
			throws LtInvalidValueException {
		if (value < 0 || value > 999)
			throw new LtInvalidValueException(
					"Invalid MicroSeconds (0 <= MicroSeconds <= 999");
		microSeconds = value;
	}

	/**
	 * Set MilliSeconds
	 * 
	 * @param value
	 */
	public final void setMilliSeconds(short value)
			throws LtInvalidValueException {
		if (value < 0 || value > 999)
			throw new LtInvalidValueException(
					"Invalid MilliSeconds (0 <= MilliSeconds <= 999");
		milliSeconds = value;
	}

	/**
	 * Set Minutes
	 * 
	 * @param value
	 */
	public final void setMinutes(long value) throws LtInvalidValueException {
		if (value < 0)
			throw new LtInvalidValueException("Invalid Minutes (0 <= Minutes");
		minutes = value;
	}

	/**
	 * Set Months
	 * 
	 * @param value
	 */
	public final void setMonths(int value) throws LtInvalidValueException {
		if (value < 0)
			throw new LtInvalidValueException("Invalid Months (0 <= Months");
		months = value;
	}

	/**
	 * Set Seconds
	 * 
	 * @param value
	 */
	public final void setSeconds(long value) throws LtInvalidValueException {
		if (value < 0)
			throw new LtInvalidValueException("Invalid Seconds (0 <= Seconds");
		seconds = value;
	}

	/**
	 * Set Years
	 * 
	 * @param value
	 */
	public final void setYears(short value) throws LtInvalidValueException {
		if (value < 0)
			throw new LtInvalidValueException("Invalid Years (0 <= Years");
		years = value;
	}

	// /////////////////////////////////////////////////////////////////////////
	//
	// Public Methods
	//
	// ///////////////////////////////////////////////////////////////////////
	/**
	 * Clone the Duration
	 * 
	 * @return Pointer to Clone (of type Object)
	 */
	@Override
	public final Object clone() {
		try {
			// All fields are primitives, so the shallow copy from super.clone shares no state with
			// this object.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			// CloneNotSupportedException is reported as an InternalError.
			throw new InternalError();
		}
	}

	/**
	 * Comparison Operator
	 * 
	 * @param obj
	 * @return Are Two Objects Equal
	 */
	@Override
	public final boolean equals(Object obj) {
		// Equality is defined by compareTo, so an INDETERMINATE comparison counts as not equal.
		return ((obj instanceof Duration) && (this.compareTo((Duration) obj) == CompareResult.EQUAL));
	}

	/**
	 * Convert to integer (usually for use in a hashtable)
	 * 
	 */
	@Override
	public final int hashCode() {
		// Durations that compareTo finds EQUAL have the same signed total of months and the same
		// signed total of nanoseconds, whichever fields hold them (P1D and PT24H, P1Y and P12M).
		long sign = this.negative ? -1 : 1;
		long totalNanos = (((this.days * 24L + this.hours) * 60L + this.minutes) * 60L + this.seconds) * 1000000000L
				+ this.milliSeconds * 1000000L + this.microSeconds * 1000L + this.nanoSeconds;
		return 31 * Long.hashCode(sign * (this.years * 12L + this.months)) + Long.hashCode(sign * totalNanos);
	}

	/**
	 * Compares this object with the specified object for order.
	 * 
	 * @param t
	 * @return is this duration shorter than the other
	 */
	public final boolean shorter(Duration t) {
		// An INDETERMINATE comparison makes both shorter and longer return false.
		return (this.compareTo(t) == CompareResult.LESS_THAN);
	}

	/**
	 * Compares this object with the specified object for order.
	 * 
	 * @param t
	 * @return is this duration longer than the other
	 */
	public final boolean longer(Duration t) {
		return (this.compareTo(t) == CompareResult.GREATER_THAN);
	}

	/**
	 * Get a copy of this Duration marked as negative
	 * 
	 * @return Negative copy of this Duration
	 */
	public final Duration getAsNegative() {
		Duration d = (Duration) this.clone();
		// Forces the sign on rather than toggling it, so an already negative duration stays
		// negative. This object is left unchanged.
		d.negative = true;
		return d;
	}

	/**
	 * Set the Duration.
	 * 
	 * @param hours
	 * @param minutes
	 * @param seconds
	 */
	public final void setDuration(int hours, long minutes, long seconds) {
		setDuration((short) 0, 0, 0, hours, minutes, seconds, (short) 0,
				(short) 0, (short) 0);
	}

	/**
	 * Set the Duration.
	 * 
	 * @param years
	 * @param months
	 * @param days
	 * @param hours
	 * @param minutes
	 * @param seconds
	 */
	public final void setDuration(short years, int months, int days, int hours,
			long minutes, long seconds) {
		setDuration(years, months, days, hours, minutes, seconds, (short) 0,
				(short) 0, (short) 0);
	}

	/**
	 * Set the Duration.
	 * 
	 * @param _years
	 * @param _months
	 * @param _days
	 * @param _hours
	 * @param _minutes
	 * @param _seconds
	 * @param _milliseconds
	 * @param _microseconds
	 * @param _nanoseconds
	 */
	public final void setDuration(short _years, int _months, int _days,
			int _hours, long _minutes, long _seconds, short _milliseconds,
			short _microseconds, short _nanoseconds) {
		// resetFields also clears negative, so every setDuration overload leaves a positive
		// duration. Unlike the single-field setters, these arguments are not checked for
		// negatives.
		resetFields();
		years = _years;
		months = _months;
		days = _days;
		hours = _hours;
		minutes = _minutes;
		seconds = _seconds;
		milliSeconds = _milliseconds;
		microSeconds = _microseconds;
		nanoSeconds = _nanoseconds;
	}

	/**
	 * Return Duration in XSD duration format.
	 * 
	 * @return Duration as String
	 */
	@Override
	public final String toString() {
		StringBuffer sb = new StringBuffer();
		// Zero components are omitted. Years 1 and hours 2 give "P1YT2H", or "-P1YT2H" when
		// negative. With every component zero, "PT0S" or "-PT0S" is written.
		sb.append(this.negative ? "-P" : "P");
		// years
		if (this.years > 0) {
			sb.append(this.years);
			sb.append('Y');
		}
		// months
		if (this.months > 0) {
			sb.append(this.months);
			sb.append('M');
		}
		// days
		if (this.days > 0) {
			sb.append(this.days);
			sb.append('D');
		}
		// hours, minutes seconds
		if ((this.hours > 0 || this.minutes > 0 || this.seconds > 0
				|| this.milliSeconds > 0 || this.microSeconds > 0 || (nanoSeconds > 0))) {
			sb.append('T');
			// hours
			if (this.hours > 0) {
				sb.append(this.hours);
				sb.append('H');
			}
			// minutes
			if (this.minutes > 0) {
				sb.append(this.minutes);
				sb.append('M');
			}
			// seconds
			if (this.seconds > 0 || this.milliSeconds > 0
					|| this.microSeconds > 0 || (nanoSeconds > 0)) {
				sb.append(this.seconds);
				sb.append(Util.formatFractionalSeconds(this.milliSeconds,
						this.microSeconds, this.nanoSeconds));
				sb.append('S');
			}
		}
		if (sb.charAt(sb.length() - 1) == 'P')
			sb.append("T0S");
		return sb.toString();
	}

	/**
	 * Parse a String in XSD duration format [-]P[nY][nM][nD][T[nH][nM][nS.ff]]
	 * 
	 * @param durationValue
	 *            Duration as String
	 */
	public final void parseXSDDuration(String durationValue)
			throws LtInvalidValueException {
		// Clears the previous value first. If parsing then fails, the fields may keep whatever was
		// read before the error.
		resetFields();
		if (durationValue == null)
			throw new LtInvalidValueException(
					"Invalid XSD Duration (Null String)");
		int len = durationValue.length();
		if (len == 0)
			throw new LtInvalidValueException(
					"Invalid XSD Duration (Empty String)");
		char[] val = durationValue.toCharArray();
		boolean valid = false;
		int cIdx = 0;
		// A leading '-' sets the sign. It is not accepted at any other position.
		if (val[cIdx] == '-') {
			// Negative
			this.negative = true;
			cIdx++;
		}
		if (cIdx < len && val[cIdx] == 'P') {
			cIdx++;
			// 0 = START, 1 = YR, 2 = MON, 3 = DAY, 4 = T, 5 = HH, 6 = MM,
			// 7 = SS, 8 = fraction of seconds
			int prevField = 0;
			// Parse Child Elements
			boolean bLoop = true;
			while (bLoop && cIdx < len) {
				long value = 0;
				// parse numeric
				while (cIdx < len && Util.isDigit(val[cIdx])) {
					value *= 10;
					value += (val[cIdx] - '0');
					cIdx++;
				}
				// Text that ends inside a field reaches the default branch and is invalid.
				switch (cIdx < len ? val[cIdx++] : '\0') {
				case '.':
				case 'S':
					// Seconds, with or without a fraction, are accepted only after 'T', hours or
					// minutes.
					if (prevField >= 4 && prevField <= 6) {
						this.seconds = (int) value;
						prevField = 7;
						// Parse Fractional Seconds
						if (val[cIdx - 1] == '.') {
							int scale = 0;
							// first 3 digits are milliseconds, next 3
							// microseconds, last 3 nanoseconds
							int nScale = 100;
							while (cIdx < len && Util.isDigit(val[cIdx])) {
								if (scale == 3 || scale == 6)
									nScale = 100;
								// parse milliseconds
								if (scale < 3) {
									this.milliSeconds += ((val[cIdx] - '0') * nScale);

								}
								// parse microseconds
								else if (scale < 6) {
									this.microSeconds += ((val[cIdx] - '0') * nScale);
								}
								// parse nanosconds
								else if (scale < 9)
									this.nanoSeconds += ((val[cIdx] - '0') * nScale);
								else
									throw new LtInvalidValueException(
											"Invalid XSD Duration ["
													+ durationValue
													+ "] Fraction part too ulong");
								nScale /= 10;
								cIdx++;
								scale++;
							}
							prevField = 8;
							// parse final seconds
							if (cIdx < len && val[cIdx++] == 'S')
								continue;
							bLoop = false;
						}
						continue;
					}
					break;
				// Day Value
				case 'D':
					if (prevField <= 2) {
						this.days = (int) value;
						prevField = 3;
						continue;
					}
					break;
				case 'H':
					if (prevField == 4) {
						this.hours = (int) value;
						prevField = 5;
						continue;
					}
					break;
				// Month or Minute Value
				case 'M':
					// 'M' means months before the 'T' and minutes after it: "P2M" sets months,
					// "PT2M" sets minutes.
					if (prevField <= 1) {
						this.months = (int) value;
						prevField = 2;
						continue;
					}
					if (prevField >= 4 && prevField <= 5) {
						this.minutes = (int) value;
						prevField = 6;
						continue;
					}
					break;
				// time Part Value
				case 'T':
					if (prevField <= 3) {
						prevField = 4;
						continue;
					}
					break;
				// year Value
				case 'Y':
					if (prevField == 0) {
						this.years = (short) value;
						prevField = 1;
						continue;
					}
					break;
				default:
					break;
				}
				// An out-of-order or unknown designator ends the loop with bLoop false, which
				// makes the value invalid.
				bLoop = false;
			}
			// The value is valid only if the loop consumed the whole string, at least one
			// designator was read, and the string does not end right after 'T'. "P" and "P1DT" are
			// rejected; "P1DT2H" is accepted.
			valid = bLoop && prevField > 0 && prevField != 4;
		}
		if (!valid)
			throw new LtInvalidValueException(
					"Invalid XSD Duration ["
							+ durationValue
							+ "] expected [-]P[nY][nM][nD][T[nH][nM][nS.ff]]");

	}

	/**
	 * Compare Duration to another Duration
	 * 
	 * @param other
	 * @return Comparison Result
	 */
	public final CompareResult compareTo(Duration other) {
		// Compare Durations by adding them to several base dates.
		// If they compare consistently, then we can determine a sort order,
		// otherwise the result is indeterminate.
		try {
			// create a base DateTime
			DateTime baseDate = new DateTime();
			// Years and months have no fixed length, so both durations are added to four base
			// dates whose months differ in length. A result is returned only if all four
			// comparisons agree. For example, P1M against P30D is EQUAL from the first date, where
			// the month has 30 days, but LESS_THAN from the second, a February with 28 days, so
			// the result is INDETERMINATE.
			baseDate.setDate((short) 1696, (byte) 9, (byte) 1);
			// set to GMT
			baseDate.setUTC();
			// compare both durations added to the base date
			CompareResult firstResult = baseDate.add(this).compareTo(baseDate.add(other));
			// do other time ranges match when comapared to first date
			if (firstResult != CompareResult.INDETERMINATE) {
				// 1697
				baseDate.setDate((short) 1697, (byte) 2, (byte) 1);
				// set to GMT
				baseDate.setUTC();
				//
				CompareResult secondResult = baseDate.add(this).compareTo(
						baseDate.add(other));
				// make sure consistent!
				if (secondResult != CompareResult.INDETERMINATE
						&& secondResult == firstResult) {
					// Set Base to 1903
					baseDate.setDate((short) 1903, (byte) 3, (byte) 1);
					// set to GMT
					baseDate.setUTC();
					// CompareDurations at this time
					CompareResult thirdResult = baseDate.add(this).compareTo(
							baseDate.add(other));
					if (thirdResult != CompareResult.INDETERMINATE) {
						if (thirdResult == firstResult) {
							// Set Base to 1903
							baseDate.setDate((short) 1903, (byte) 7, (byte) 1);
							// set to GMT
							baseDate.setUTC();
							// CompareDurations at this time
							CompareResult fourthResult = baseDate.add(this).compareTo(
									baseDate.add(other));
							if (fourthResult != CompareResult.INDETERMINATE) {
								if (fourthResult == firstResult) {
										return firstResult;
								}
							}

						}
					}
				}
			}
		} catch (LtInvalidValueException err) {
			// Failures while setting or adding dates are printed, and the comparison falls through
			// to INDETERMINATE.
			err.printStackTrace();
		} catch (LtInvalidStateException err) {
			err.printStackTrace();
		}
		return CompareResult.INDETERMINATE;
	}

	/**
	 * Reset fields. Internal
	 * 
	 */
	private void resetFields() {
		years = 0;
		months = 0;
		days = 0;
		hours = 0;
		minutes = 0;
		seconds = 0;
		milliSeconds = 0;
		microSeconds = 0;
		nanoSeconds = 0;
		negative = false;
	}
}

/*
 * Converts between the XSD lexical text of simple types and boxed Java values, in both directions.
 * fromString dispatches on ConversionType to a typed helper. Each helper first passes the text
 * through applyRule, which rejects null and applies the whitespace rule. It then either checks a
 * regular expression before handing the text to BigInteger, BigDecimal or the Java number parsers,
 * or hands the text to DateTime, Duration or BinaryData to parse. All the integer types share one
 * BigInteger parse followed by a range check. toString writes values back and treats only floats,
 * decimals and binary data specially. Every failure is an LtInvalidValueException, and the message
 * quotes the caller's original text.
 */
package com.daltenex.ltxmllib21;

import com.daltenex.ltxmllib21.exceptions.LtInvalidParamException;
import com.daltenex.ltxmllib21.exceptions.LtInvalidValueException;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.regex.Pattern;

/**
 * Converts values of the XSD simple types to and from their lexical forms. Each type has one
 * boxed Java class: String, Boolean, Byte, Short, Integer, Long (UI1 is a Short, UI2 an Integer,
 * UI4 and UI8 are Longs), Float, Double, BigDecimal, BigInteger, Duration, DateTime and
 * BinaryData.
 */
public final class Conversions
{

	public enum ConversionType
	{
		TYPE_NONE,
		TYPE_STRING,
		TYPE_BOOLEAN,
		TYPE_I1,
		TYPE_I2,
		TYPE_I4,
		TYPE_I8,
		TYPE_UI1,
		TYPE_UI2,
		TYPE_UI4,
		TYPE_UI8,
		TYPE_R4,
		TYPE_R8,
		TYPE_DECIMAL,
		TYPE_INTEGER,
		TYPE_DURATION,
		TYPE_DATE_TIME,
		TYPE_DATE,
		TYPE_TIME,
		TYPE_YEAR_MONTH,
		TYPE_YEAR,
		TYPE_MONTH_DAY,
		TYPE_MONTH,
		TYPE_DAY,
		TYPE_HEX_BINARY,
		TYPE_BASE64_BINARY
	}

	/**
	 * Applied after the whitespace rule, so no spaces are allowed. "+007" matches, but "" and
	 * "1.0" do not.
	 */
	private static final Pattern INTEGER_PATTERN = Pattern.compile("[+-]?[0-9]+");
	/**
	 * "5.", ".5" and "-1.25" match, while "." and "1e3" do not.
	 */
	private static final Pattern DECIMAL_PATTERN = Pattern.compile("[+-]?([0-9]+(\\.[0-9]*)?|\\.[0-9]+)");
	/**
	 * Adds an optional exponent to the decimal form, so text such as "1.0E10", which Java writes
	 * for large floats, can be read back.
	 */
	private static final Pattern FLOAT_PATTERN = Pattern.compile("[+-]?([0-9]+(\\.[0-9]*)?|\\.[0-9]+)([Ee][+-]?[0-9]+)?");

	/**
	 * Writes value in the XSD lexical form of type. A null value gives an empty string. format is
	 * null or empty for the XSD lexical form, which is the only form written.
	 */
	public static String toString(ConversionType type, Object value, String format)
	{
		// Absent values are written as empty text rather than as "null".
		if (value == null)
			return "";

		switch (type)
		{
		case TYPE_R4:
		case TYPE_R8:
			// The Number cast covers both Float and Double values.
			final double d = ((Number) value).doubleValue();
			if (Double.isNaN(d))
				return "NaN";
			// Java would write "Infinity", which is not XSD text, so the XSD tokens are written
			// instead.
			if (Double.isInfinite(d))
				return d > 0 ? "INF" : "-INF";
			// Java's Float and Double text, for example "1.0E10", matches FLOAT_PATTERN, so what
			// is written here can be read back.
			return value.toString();
		case TYPE_DECIMAL:
			// BigDecimal.toString can use exponent form such as "1E+3", which DECIMAL_PATTERN
			// rejects. The plain form "1000" can be read back.
			return ((BigDecimal) value).toPlainString();
		case TYPE_HEX_BINARY:
			return ((BinaryData) value).getAsHexString();
		case TYPE_BASE64_BINARY:
			return ((BinaryData) value).getAsBase64();
		default:
			// Strings, booleans, integers, durations and dates write themselves in their lexical
			// form.
			return value.toString();
		}
	}

	/**
	 * Reads the lexical form value of type, after applying the whitespace rule. TYPE_NONE passes
	 * the text through unchanged.
	 */
	public static Object fromString(ConversionType type, String value, WhitespaceRule rule) throws LtInvalidValueException
	{
		switch (type)
		{
		// No whitespace rule and no null check are applied here, so even null is returned as it
		// is.
		case TYPE_NONE:
			return value;
		case TYPE_STRING:
			return applyRule(value, rule);
		case TYPE_BOOLEAN:
			// Only these four exact words are accepted. "TRUE" and "yes" are rejected, with the
			// original text quoted in the message.
			final String b = applyRule(value, rule);
			if (b.equals("true") || b.equals("1"))
				return Boolean.TRUE;
			if (b.equals("false") || b.equals("0"))
				return Boolean.FALSE;
			throw invalid(value, type, null);
		case TYPE_I1:
			return convertI1FromString(value, rule);
		case TYPE_I2:
			return convertI2FromString(value, rule);
		case TYPE_I4:
			return convertI4FromString(value, rule);
		case TYPE_I8:
			return convertI8FromString(value, rule);
		case TYPE_UI1:
			return convertUI1FromString(value, rule);
		case TYPE_UI2:
			return convertUI2FromString(value, rule);
		case TYPE_UI4:
			return convertUI4FromString(value, rule);
		case TYPE_UI8:
			return convertUI8FromString(value, rule);
		case TYPE_R4:
			return convertR4FromString(value, rule);
		case TYPE_R8:
			return convertR8FromString(value, rule);
		case TYPE_DECIMAL:
			return convertDecimalFromString(value, rule);
		case TYPE_INTEGER:
			return convertIntegerFromString(value, rule);
		case TYPE_DURATION:
			return convertDurationFromString(value, rule);
		case TYPE_DATE_TIME:
			return convertDateTimeFromString(value, rule);
		case TYPE_DATE:
			return convertDateFromString(value, rule);
		case TYPE_TIME:
			return convertTimeFromString(value, rule);
		case TYPE_YEAR_MONTH:
			return convertYearMonthFromString(value, rule);
		case TYPE_YEAR:
			return convertYearFromString(value, rule);
		case TYPE_MONTH_DAY:
			return convertMonthDayFromString(value, rule);
		case TYPE_MONTH:
			return convertMonthFromString(value, rule);
		case TYPE_DAY:
			return convertDayFromString(value, rule);
		case TYPE_HEX_BINARY:
			return convertBinaryFromString(value, rule, type, BinaryData.HexEncoding);
		case TYPE_BASE64_BINARY:
			return convertBinaryFromString(value, rule, type, BinaryData.Base64Encoding);
		default:
			throw new LtInvalidValueException("Unknown conversion type [" + type + "]");
		}
	}

	public static byte convertI1FromString(String value, WhitespaceRule rule) throws LtInvalidValueException
	{
		// For example "128" is above Byte.MAX_VALUE and is rejected before the narrowing, so
		// byteValue never wraps.
		return convertIntegerInRange(value, rule, ConversionType.TYPE_I1, Byte.MIN_VALUE, Byte.MAX_VALUE).byteValue();
	}

	public static short convertI2FromString(String value, WhitespaceRule rule) throws LtInvalidValueException
	{
		return convertIntegerInRange(value, rule, ConversionType.TYPE_I2, Short.MIN_VALUE, Short.MAX_VALUE).shortValue();
	}

	public static int convertI4FromString(String value, WhitespaceRule rule) throws LtInvalidValueException
	{
		return convertIntegerInRange(value, rule, ConversionType.TYPE_I4, Integer.MIN_VALUE, Integer.MAX_VALUE).intValue();
	}

	public static long convertI8FromString(String value, WhitespaceRule rule) throws LtInvalidValueException
	{
		return convertIntegerInRange(value, rule, ConversionType.TYPE_I8, Long.MIN_VALUE, Long.MAX_VALUE).longValue();
	}

	public static short convertUI1FromString(String value, WhitespaceRule rule) throws LtInvalidValueException
	{
		// The result is a short because 255 does not fit in a byte.
		return convertIntegerInRange(value, rule, ConversionType.TYPE_UI1, 0, 255).shortValue();
	}

	public static int convertUI2FromString(String value, WhitespaceRule rule) throws LtInvalidValueException
	{
		return convertIntegerInRange(value, rule, ConversionType.TYPE_UI2, 0, 65535).intValue();
	}

	public static long convertUI4FromString(String value, WhitespaceRule rule) throws LtInvalidValueException
	{
		// The upper bound needs a long literal because it is above Integer.MAX_VALUE.
		return convertIntegerInRange(value, rule, ConversionType.TYPE_UI4, 0, 4294967295L).longValue();
	}

	/**
	 * Values above Long.MAX_VALUE do not fit the Long that holds an unsignedLong, so they are
	 * rejected.
	 */
	public static long convertUI8FromString(String value, WhitespaceRule rule) throws LtInvalidValueException
	{
		return convertIntegerInRange(value, rule, ConversionType.TYPE_UI8, 0, Long.MAX_VALUE).longValue();
	}

	public static float convertR4FromString(String value, WhitespaceRule rule) throws LtInvalidValueException
	{
		// The value came from Float.parseFloat, so this cast gives back that float exactly.
		return (float) convertFloatingPoint(value, rule, ConversionType.TYPE_R4);
	}

	public static double convertR8FromString(String value, WhitespaceRule rule) throws LtInvalidValueException
	{
		return convertFloatingPoint(value, rule, ConversionType.TYPE_R8);
	}

	public static BigDecimal convertDecimalFromString(String value, WhitespaceRule rule) throws LtInvalidValueException
	{
		final String text = applyRule(value, rule);
		// The pattern check comes first, so BigDecimal never sees exponent forms such as "1E3",
		// and bad text raises a checked LtInvalidValueException rather than a
		// NumberFormatException.
		if (!DECIMAL_PATTERN.matcher(text).matches())
			throw invalid(value, ConversionType.TYPE_DECIMAL, null);
		return new BigDecimal(text);
	}

	public static BigInteger convertIntegerFromString(String value, WhitespaceRule rule) throws LtInvalidValueException
	{
		return convertInteger(value, rule, ConversionType.TYPE_INTEGER);
	}

	public static Duration convertDurationFromString(String value, WhitespaceRule rule) throws LtInvalidValueException
	{
		final Duration duration = new Duration();
		// The text, after the whitespace rule, is parsed in place by the new Duration.
		duration.parseXSDDuration(applyRule(value, rule));
		return duration;
	}

	public static DateTime convertDateTimeFromString(String value, WhitespaceRule rule) throws LtInvalidValueException
	{
		return convertDateTimeFromString(value, rule, DateTimeType.dateTime);
	}

	public static DateTime convertDateFromString(String value, WhitespaceRule rule) throws LtInvalidValueException
	{
		return convertDateTimeFromString(value, rule, DateTimeType.date);
	}

	public static DateTime convertTimeFromString(String value, WhitespaceRule rule) throws LtInvalidValueException
	{
		return convertDateTimeFromString(value, rule, DateTimeType.time);
	}

	public static DateTime convertYearMonthFromString(String value, WhitespaceRule rule) throws LtInvalidValueException
	{
		return convertDateTimeFromString(value, rule, DateTimeType.gYearMonth);
	}

	public static DateTime convertYearFromString(String value, WhitespaceRule rule) throws LtInvalidValueException
	{
		return convertDateTimeFromString(value, rule, DateTimeType.gYear);
	}

	public static DateTime convertMonthDayFromString(String value, WhitespaceRule rule) throws LtInvalidValueException
	{
		return convertDateTimeFromString(value, rule, DateTimeType.gMonthDay);
	}

	public static DateTime convertMonthFromString(String value, WhitespaceRule rule) throws LtInvalidValueException
	{
		return convertDateTimeFromString(value, rule, DateTimeType.gMonth);
	}

	public static DateTime convertDayFromString(String value, WhitespaceRule rule) throws LtInvalidValueException
	{
		return convertDateTimeFromString(value, rule, DateTimeType.gDay);
	}

	private static DateTime convertDateTimeFromString(String value, WhitespaceRule rule, DateTimeType kind) throws LtInvalidValueException
	{
		final DateTime dateTime = new DateTime();
		// A failure from parseXSDDateTime propagates unchanged, so its message names the kind and
		// the expected format.
		dateTime.parseXSDDateTime(applyRule(value, rule), kind);
		return dateTime;
	}

	private static BinaryData convertBinaryFromString(String value, WhitespaceRule rule, ConversionType type, String encoding)
			throws LtInvalidValueException
	{
		try
		{
			// A BinaryData failure is rewrapped by invalid, so callers only ever see
			// LtInvalidValueException, with the original text and the type.
			return new BinaryData(applyRule(value, rule), encoding);
		}
		catch (LtInvalidParamException e)
		{
			throw invalid(value, type, e);
		}
	}

	private static BigInteger convertIntegerInRange(String value, WhitespaceRule rule, ConversionType type, long min, long max)
			throws LtInvalidValueException
	{
		// The comparison is done on BigInteger, so text beyond the range of long, such as twenty
		// nines, is rejected rather than overflowing. For example "256" as TYPE_UI1 is above 255
		// and is rejected, while "-0" is 0 and is accepted.
		final BigInteger result = convertInteger(value, rule, type);
		if (result.compareTo(BigInteger.valueOf(min)) < 0 || result.compareTo(BigInteger.valueOf(max)) > 0)
			throw invalid(value, type, null);
		return result;
	}

	private static BigInteger convertInteger(String value, WhitespaceRule rule, ConversionType type) throws LtInvalidValueException
	{
		final String text = applyRule(value, rule);
		// new BigInteger would throw an unchecked NumberFormatException on bad text, so the
		// pattern check comes first and turns that case into LtInvalidValueException.
		if (!INTEGER_PATTERN.matcher(text).matches())
			throw invalid(value, type, null);
		return new BigInteger(text);
	}

	/**
	 * Reads INF, -INF and NaN as well as decimal and exponent forms.
	 */
	private static double convertFloatingPoint(String value, WhitespaceRule rule, ConversionType type) throws LtInvalidValueException
	{
		final String text = applyRule(value, rule);
		// These tokens are matched case-sensitively after the whitespace rule. "inf" and
		// "Infinity" fall through to the pattern check and are rejected there.
		if (text.equals("INF"))
			return Double.POSITIVE_INFINITY;
		if (text.equals("-INF"))
			return Double.NEGATIVE_INFINITY;
		if (text.equals("NaN"))
			return Double.NaN;
		// Double.parseDouble also accepts forms such as "Infinity", hexadecimal text and a
		// trailing "d" or "f", which XSD does not allow. The pattern keeps those out.
		if (!FLOAT_PATTERN.matcher(text).matches())
			throw invalid(value, type, null);
		// R4 text is rounded straight to float, not through a double, so the float cast in
		// convertR4FromString changes nothing.
		return type == ConversionType.TYPE_R4 ? Float.parseFloat(text) : Double.parseDouble(text);
	}

	private static String applyRule(String value, WhitespaceRule rule) throws LtInvalidValueException
	{
		// Every typed helper passes through here, so null input is always rejected, for every type
		// except TYPE_NONE.
		if (value == null)
			throw new LtInvalidValueException("Invalid value [null]");
		try
		{
			return WhitespaceUtils.applyRule(rule, value);
		}
		catch (LtInvalidParamException e)
		{
			// The whitespace failure is kept as the cause, and the message quotes the original
			// text.
			throw new LtInvalidValueException("Invalid value [" + value + "]", e);
		}
	}

	private static LtInvalidValueException invalid(String value, ConversionType type, Throwable cause)
	{
		// Quotes the value as the caller gave it, before any whitespace rule.
		return new LtInvalidValueException("Invalid value [" + value + "] for " + type, cause);
	}
}

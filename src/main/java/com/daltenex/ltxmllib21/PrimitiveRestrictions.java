package com.daltenex.ltxmllib21;

/**
 * A POD class for storing validation & value restrictions imposed by the XML schema
 */
public class PrimitiveRestrictions
{
	/**
	 * Bounds are kept as strings so one holder can serve every primitive type. Values are stored
	 * as given, and nothing here checks them against each other.
	 */
	public PrimitiveRestrictions(String pattern, long minLen, long maxLen, String minIncl, String maxIncl,
	                             String minExcl, String maxExcl, long len, long totDigits, long fracDigits)
	{
		Pattern = pattern;
		MinLen = minLen;
		MaxLen = maxLen;
		MinInclusive = minIncl;
		MaxInclusive = maxIncl;
		MinExclusive = minExcl;
		MaxExclusive = maxExcl;
		Len = len;
		TotalDigits = totDigits;
		FractionalDigits = fracDigits;
	}

	/**
	 * Leaves every field at its Java default: strings are null and all lengths and digit counts
	 * are zero.
	 */
	public PrimitiveRestrictions()
	{
	}

	/**
	 * The regular expression that the object must match
	 */
	public String Pattern;
	/**
	 * The minimum length of the string
	 */
	public long MinLen;
	/**
	 * The maximum length of the string.
	 */
	public long MaxLen;

	/**
	 * The smallest value that this item can have (inclusive)
	 */
	public String MinInclusive;
	public String MaxInclusive;
	public String MinExclusive;
	public String MaxExclusive;
	/**
	 * The exact length of the string
	 */
	public long Len;
	/**
	 * The maximum number of digits in this number, if <br>
	 * this is a decimal this includes the decimal part
	 */
	public long TotalDigits;
	/**
	 * The number of fractional digits allowed in this number
	 */
	public long FractionalDigits;
}

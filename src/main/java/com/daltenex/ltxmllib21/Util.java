package com.daltenex.ltxmllib21;

import com.daltenex.ltxmllib21.exceptions.LtValidationException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class Util
{

	/**
	 * Calls an instance method with no arguments.
	 */
	public static Object InvokeMethod(Method method, Object obj) throws IllegalAccessException,
	        IllegalArgumentException, InvocationTargetException, LtValidationException
	{
		return InvokeMethod(method, obj, new Object[]  {  });
	}

	/**
	 * Passes null as the target, so the method must be static.
	 */
	public static Object InvokeMethod(Method method, Object[] params) throws IllegalAccessException,
	        IllegalArgumentException, InvocationTargetException, LtValidationException
	{
		return InvokeMethod(method, null, params);

	}

	public static Object InvokeMethod(Method method, Object obj, Object[] params) throws IllegalAccessException,
	        IllegalArgumentException, InvocationTargetException, LtValidationException
	{
		try
		{
			return method.invoke(obj, params);
		}
		catch (InvocationTargetException ex)
		{
			// A validation exception thrown inside the invoked method is unwrapped so callers see
			// it directly. Any other cause stays wrapped in the InvocationTargetException.
			final Throwable cause = ex.getCause();
			if (cause instanceof LtValidationException)
				throw (LtValidationException) cause;
			throw ex;
		}
	}

	/**
	 * Create a string representation of an integer, left-padded with zeros
	 *
	 * @param value
	 *            The number to pad
	 * @param desiredWidth
	 *            The total number of digits required
	 * @return The string representation of <code>value</code>, padded with as many zeros as required to create a string with width <code>desiredWidth</code>
	 */
	static String padLeftZeros(int value, int desiredWidth)
	{
		// Wider values are not truncated, and a negative sign ends up behind the zeros, e.g. (-5,
		// 4) gives "00-5" and (12345, 3) gives "12345".
		final StringBuffer result = new StringBuffer(Integer.toString(value));
		while (result.length() < desiredWidth)
		{
			result.insert(0, '0');
		}
		return result.toString();
	}

	/**
	 * Identify if a character is a Base-10 (decimal) digit
	 *
	 * @param c
	 *            The character to be tested
	 * @return boolean - true if <code>c</code> is a decimal digit, false otherwise
	 */
	static boolean isDigit(char c)
	{
		if ((c >= '0') && (c <= '9'))
			return true;
		return false;
	}

	/**
	 * Trims trailing zeros from a string of digits (the first character is always kept)
	 *
	 * @param decimal
	 *            The number to trim
	 * @return The digits with the trailing zeros removed
	 */
	private static String trimTrailingZeros(String decimal)
	{
		int lastDigit;
		// Stops at index 0, so "120" trims to "12" and "000" to "0". An empty input returns empty.
		for (lastDigit = (decimal.length() - 1); (lastDigit > 0) && (decimal.charAt(lastDigit) == '0'); lastDigit--)
			;

		return decimal.substring(0, lastDigit + 1);
	}

	/**
	 * Formats up to three values as zero-padded 3-digit groups after a '.', with trailing zeros trimmed
	 * - e.g. (200, 0, 0) -> ".2"; (1, 200, 0) -> ".0012"; (0, 0, 0) -> ""
	 *
	 * @param milliSeconds
	 * @param microSeconds
	 * @param nanoSeconds
	 * @return String - the formatted fractional part, or an empty string if all values are zero or less
	 */
	static String formatFractionalSeconds(short milliSeconds, short microSeconds, short nanoSeconds)
	{
		final StringBuffer fraction = new StringBuffer();
		// The highest positive part decides how many groups are written. Only the last group is
		// trimmed, e.g. (1, 2, 0) gives ".001002" and (0, 5, 0) gives ".000005".
		if (nanoSeconds > 0)
		{
			fraction.append('.');
			fraction.append(Util.padLeftZeros(milliSeconds, 3));
			fraction.append(Util.padLeftZeros(microSeconds, 3));
			fraction.append(Util.trimTrailingZeros(Util.padLeftZeros(nanoSeconds, 3)));
		}
		else if (microSeconds > 0)
		{
			fraction.append('.');
			fraction.append(Util.padLeftZeros(milliSeconds, 3));
			fraction.append(Util.trimTrailingZeros(Util.padLeftZeros(microSeconds, 3)));
		}
		else if (milliSeconds > 0)
		{
			fraction.append('.');
			fraction.append(Util.trimTrailingZeros(Util.padLeftZeros(milliSeconds, 3)));
		}
		return fraction.toString();
	}
}

/*
 * Maps the enumeration's lowercase XML text to constants and back, so "red" gives RED and RED
 * gives "red".
 */
package com.daltenex.ltxmllib21.gen;

/** An XSD string enumeration, in the generated shape. */
public enum Colour
{
	RED, GREEN;

	public static Colour ColourFromString(String value)
	{
		return valueOf(value.toUpperCase());
	}

	public static String ColourToString(Colour value)
	{
		return value.name().toLowerCase();
	}
}

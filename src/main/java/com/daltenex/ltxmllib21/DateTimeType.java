/*
 * Defines a closed set of shared instances, used like an enum, each labelled with an XML Schema
 * date/time form or with a marker for an invalid year zero. The private constructor means only the
 * static fields below create instances. On deserialization, readResolve swaps the copy read from
 * the stream for the matching static instance, so comparing values with == still works.
 */
package com.daltenex.ltxmllib21;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * 
 * This class represents the various forms of objects of type "datetime" allowed
 * by XML Schema.
 * 
 */
public final class DateTimeType implements Serializable {
	/**
	 * Changing this value makes instances serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 16L;

	// labels for enum values
	private final String label;

	private DateTimeType(String label) {
		this.label = label;
	}

	/**
	 * Convert datetime to string
	 * 
	 */
	@Override
	public final String toString() {
		return label;
	}

	/**
	 * Each literal tested here must match a label passed to a constructor call below, so renaming
	 * a label means changing both places.
	 */
	private Object readResolve() throws ObjectStreamException {
		if (label.compareTo("Invalid Year Zero") == 0)
			return DateTimeType.yearZero;
		if (label.compareTo("dateTime") == 0)
			return DateTimeType.dateTime;
		if (label.compareTo("date") == 0)
			return DateTimeType.date;
		if (label.compareTo("gYearMonth") == 0)
			return DateTimeType.gYearMonth;
		if (label.compareTo("gYear") == 0)
			return DateTimeType.gYear;
		if (label.compareTo("time") == 0)
			return DateTimeType.time;
		if (label.compareTo("gDay") == 0)
			return DateTimeType.gDay;
		if (label.compareTo("gMonth") == 0)
			return DateTimeType.gMonth;
		if (label.compareTo("gMonthDay") == 0)
			return DateTimeType.gMonthDay;
		else
			return null;
	}

	/* LegalValue Enum */
	public static DateTimeType yearZero = new DateTimeType("Invalid Year Zero");
	public static DateTimeType dateTime = new DateTimeType("dateTime");
	public static DateTimeType date = new DateTimeType("date");
	public static DateTimeType gYearMonth = new DateTimeType("gYearMonth");
	public static DateTimeType gYear = new DateTimeType("gYear");
	public static DateTimeType time = new DateTimeType("time");
	public static DateTimeType gDay = new DateTimeType("gDay");
	public static DateTimeType gMonth = new DateTimeType("gMonth");
	public static DateTimeType gMonthDay = new DateTimeType("gMonthDay");

}

/*
 * Gives Shape a concrete derived type, Circle, that carries one mandatory double radius. Shape's
 * factory creates it when an element's type names Circle. Its class info comes from
 * Shape.classInfo under that type name.
 */
package com.daltenex.ltxmllib21.gen;

import com.daltenex.ltxmllib21.*;
import com.daltenex.ltxmllib21.data.ElementInfoSeqPrimMnd;

/** A type derived from Shape, in the generated shape. */
public class Circle extends Shape
{
	private static final ParentElementInfo CLASS_INFO = classInfo("Circle");
	private static ElementInfo[] elementInfo;

	private double radius;

	public Circle()
	{
		// Unlike Box and Item, the constructor does not call init, but radius still starts at 0 by
		// Java's default.
		setElementName("Circle");
	}

	public double getRadius() { return radius; }
	public void setRadius(double value) { radius = value; }

	@Override
	protected void init() { radius = 0; }
	@Override
	protected ParentElementInfo getClassInfo() { return CLASS_INFO; }

	@Override
	protected synchronized ElementInfo[] getClassElementInfo() throws Exception
	{
		if (elementInfo == null)
		{
			String cls = Circle.class.getName();
			elementInfo = new ElementInfo[] {
				new ElementInfoSeqPrimMnd("radius", "", findGetterMethod(cls, "getRadius"), findSetterMethod(cls, "setRadius", "double"),
						Conversions.ConversionType.TYPE_R8, null, WhitespaceRule.COLLAPSE, Order.NO_FACETS, null) };
		}
		return elementInfo;
	}
}

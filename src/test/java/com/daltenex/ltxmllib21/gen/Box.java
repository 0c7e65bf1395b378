/*
 * Models the root element box, whose members form an all group: w is a plain int that always holds
 * a value, while h is a boxed Integer where null means the element is absent. The accessors hold
 * the data. getClassElementInfo describes each member by element name, conversion type and the
 * getter and setter found by reflection. getClassInfo and the empty attribute array complete the
 * description.
 */
package com.daltenex.ltxmllib21.gen;

import com.daltenex.ltxmllib21.*;
import com.daltenex.ltxmllib21.data.*;

/** A root element with an all group, in the generated shape: a mandatory int w and an optional int h. */
public class Box extends XmlGeneratedClass
{
	private static final ParentElementInfo CLASS_INFO = new ParentElementInfo(XmlElementGroupType.ALL, XmlElementType.ELEMENT, "box", "", false, true,
			null, null, Conversions.ConversionType.TYPE_NONE, null, WhitespaceRule.NONE, false);
	private static ElementInfo[] elementInfo;

	private int w;
	private Integer h;

	public Box()
	{
		setElementName("box");
		init();
	}

	@Override
	protected void init()
	{
		w = 0;
		// Null marks h as not present, and isValidH reports exactly that.
		h = null;
	}

	public int getW() { return w; }
	public void setW(int value) { w = value; }
	public Integer getH() { return h; }
	public void setH(Integer value) { h = value; }
	/**
	 * h's element info names this method as its presence check, so renaming it needs the same
	 * change in the string below.
	 */
	public boolean isValidH() { return h != null; }

	@Override
	public XmlObjectBase getBase() { return this; }
	@Override
	public String getNamespace() { return ""; }
	@Override
	public String getTargetNamespace() { return ""; }
	@Override
	protected ParentElementInfo getClassInfo() { return CLASS_INFO; }
	@Override
	protected AttributeInfo[] getClassAttributeInfo() { return new AttributeInfo[0]; }

	@Override
	protected synchronized ElementInfo[] getClassElementInfo() throws Exception
	{
		// The array is built on the first call and kept in the static field, so every Box shares
		// it.
		if (elementInfo == null)
		{
			String cls = Box.class.getName();
			elementInfo = new ElementInfo[] {
				new ElementInfoAllPrimMnd("w", "", findGetterMethod(cls, "getW"), findSetterMethod(cls, "setW", "int"), null, null,
						Conversions.ConversionType.TYPE_I4, null, WhitespaceRule.COLLAPSE, Order.NO_FACETS, null),
				new ElementInfoAllPrimOpt("h", "", findGetterMethod(cls, "getH"), findSetterMethod(cls, "setH", "java.lang.Integer"),
						findGetterMethod(cls, "isValidH"), null, null, Conversions.ConversionType.TYPE_I4, null, WhitespaceRule.COLLAPSE,
						Order.NO_FACETS, null) };
		}
		return elementInfo;
	}
}

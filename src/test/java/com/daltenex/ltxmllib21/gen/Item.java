/*
 * Models the complex type item, which holds one mandatory string sku; Order keeps items in its
 * item collection. The constructor sets the element name, so the same class can serve under
 * another name. getClassElementInfo describes sku through its reflected accessors, with whitespace
 * preserved.
 */
package com.daltenex.ltxmllib21.gen;

import com.daltenex.ltxmllib21.*;
import com.daltenex.ltxmllib21.data.ElementInfoSeqPrimMnd;

/** A complex type with one mandatory string element, in the generated shape. */
public class Item extends XmlGeneratedClass
{
	private static final ParentElementInfo CLASS_INFO = new ParentElementInfo(XmlElementGroupType.SEQUENCE, XmlElementType.ELEMENT, "item", "", false, true,
			null, null, Conversions.ConversionType.TYPE_NONE, null, WhitespaceRule.NONE, false);
	private static ElementInfo[] elementInfo;

	private String sku;

	public Item()
	{
		this("item");
	}

	/**
	 * Sets the name before init, so the object is fully reset under the given name; the
	 * no-argument constructor passes "item".
	 */
	public Item(String elementName)
	{
		setElementName(elementName);
		init();
	}

	public String getSku() { return sku; }
	public void setSku(String value) { sku = value; }

	@Override
	protected void init() { sku = ""; }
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
		if (elementInfo == null)
		{
			String cls = Item.class.getName();
			elementInfo = new ElementInfo[] {
				new ElementInfoSeqPrimMnd("sku", "", findGetterMethod(cls, "getSku"), findSetterMethod(cls, "setSku", "java.lang.String"),
						Conversions.ConversionType.TYPE_STRING, null, WhitespaceRule.PRESERVE, Order.NO_FACETS, null) };
		}
		return elementInfo;
	}
}

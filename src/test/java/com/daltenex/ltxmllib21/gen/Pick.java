/*
 * Models the root element pick, a choice among a, the int collection c and the untyped collection
 * x. validElement keeps the name of the member now chosen. Setting a, marking a valid, and any
 * change to c or x all go through the choice helpers, which take a member name and the old
 * selection and return the new selection. init registers this object as listener on both
 * collections so that their changes reach onEvent.
 */
package com.daltenex.ltxmllib21.gen;

import com.daltenex.ltxmllib21.*;
import com.daltenex.ltxmllib21.data.*;
import com.daltenex.ltxmllib21.exceptions.LtInvalidStateException;

/**
 * A root element with a choice, in the generated shape: a string, a collection of ints (1 to 3)
 * or a collection of untyped elements named x (at least 1). The setters and the collection events
 * keep the name of the selected member.
 */
public class Pick extends XmlGeneratedClass
{
	private static final ParentElementInfo CLASS_INFO = new ParentElementInfo(XmlElementGroupType.CHOICE, XmlElementType.ELEMENT, "pick", "", false, true,
			null, null, Conversions.ConversionType.TYPE_NONE, null, WhitespaceRule.NONE, false);
	private static ElementInfo[] elementInfo;

	private String validElement;
	private String a;
	private XmlTypeCollection<Integer> c;
	private ElementCol x;

	public Pick()
	{
		setElementName("pick");
		init();
	}

	@Override
	protected void init()
	{
		// Starts with no member named, so isValidA is false until a is chosen.
		validElement = "";
		a = null;
		c = new XmlTypeCollection<Integer>("c", "", Conversions.ConversionType.TYPE_I4, 1, 3, null, WhitespaceRule.COLLAPSE, Order.NO_FACETS);
		// Each init makes new collections, so the listener is added again here; otherwise changes
		// to them would leave validElement stale.
		c.addEventListener(this);
		x = new ElementCol("", "##any", "", 1, -1);
		x.addEventListener(this);
	}

	public String getSelected() { return validElement; }
	public String getA() { return a; }
	public void setA(String value) throws LtInvalidStateException
	{
		// The helper runs before a is stored, so a selection the helper rejects throws without
		// changing a.
		validElement = choice_SelectElement("a", value, validElement);
		a = value;
	}
	public boolean isValidA() { return validElement.equals("a"); }
	public void setValidA(boolean value) throws LtInvalidStateException
	{
		validElement = choice_SetElementValid(value, "a", validElement);
	}
	public XmlTypeCollection<Integer> getC() { return c; }
	public ElementCol getX() { return x; }

	@Override
	protected void onEvent(XmlObjectBase sender, int eventType, Object arg)
	{
		try
		{
			// Passes the collection's name and new size so the helper can work out the selection
			// from them.
			if (sender == c)
				validElement = choice_CollectionChanged("c", c.size(), validElement);
			else if (sender == x)
				validElement = choice_CollectionChanged("x", x.size(), validElement);
		}
		catch (LtInvalidStateException e)
		{
			// onEvent cannot throw the checked exception, so it is rethrown wrapped in an
			// unchecked one.
			throw new IllegalStateException(e);
		}
	}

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
			String cls = Pick.class.getName();
			elementInfo = new ElementInfo[] {
				new ElementInfoChoicePrimOpt("a", "", findGetterMethod(cls, "getA"), findSetterMethod(cls, "setA", "java.lang.String"),
						findGetterMethod(cls, "isValidA"), null, null, Conversions.ConversionType.TYPE_STRING, null, WhitespaceRule.PRESERVE,
						Order.NO_FACETS, null),
				new ElementInfoChoicePrimCol("c", "", findGetterMethod(cls, "getC")),
				new ElementInfoChoiceUntpdCol("x", "", findGetterMethod(cls, "getX")) };
		}
		return elementInfo;
	}
}

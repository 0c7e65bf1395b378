/*
 * Provides the abstract base for shape elements and the factory that turns an element into its
 * concrete subclass. DERIVED maps a type namespace to type names and their classes, and the static
 * block fills it once. createShape reads the element's type and type namespace and asks
 * ClassFactoryHelper for the matching class. classInfo lets each subclass build its class
 * description under its own type name.
 */
package com.daltenex.ltxmllib21.gen;

import com.daltenex.ltxmllib21.*;
import com.daltenex.ltxmllib21.dom.XmlElement;
import com.daltenex.ltxmllib21.exceptions.LtInvalidParamException;

import java.util.HashMap;
import java.util.Map;

/** An abstract complex type with a derived type, in the generated shape. */
public abstract class Shape extends XmlGeneratedClass
{
	private static final Map<String, Map<String, Class<? extends XmlObjectBase>>> DERIVED = new HashMap<>();

	static
	{
		Map<String, Class<? extends XmlObjectBase>> byName = new HashMap<>();
		byName.put("Circle", Circle.class);
		DERIVED.put("", byName);
	}

	/** The factory the abstract collection calls for each element: the xsi:type picks the class. */
	public static Shape createShape(XmlElement element, SerializationContext context) throws LtInvalidParamException
	{
		Shape shape = (Shape) ClassFactoryHelper.createObject(DERIVED, ClassFactoryHelper.getElementType(element),
				ClassFactoryHelper.getElementTypeNamespaceUri(element), context);
		// A null from the helper becomes an error naming the element's local name instead of being
		// returned.
		if (shape == null)
			throw new LtInvalidParamException("No type for element " + element.getLocalName());
		return shape;
	}

	protected static ParentElementInfo classInfo(String typeName)
	{
		return new ParentElementInfo(XmlElementGroupType.SEQUENCE, XmlElementType.ELEMENT, typeName, "", true, true, null, null,
				Conversions.ConversionType.TYPE_NONE, null, WhitespaceRule.NONE, false);
	}

	@Override
	public XmlObjectBase getBase() { return this; }
	@Override
	public String getNamespace() { return ""; }
	@Override
	public String getTargetNamespace() { return ""; }
	@Override
	protected AttributeInfo[] getClassAttributeInfo() { return new AttributeInfo[0]; }
}

/*
 * Holds, in public mutable fields, facts about one generated class as a whole rather than about
 * its children. The constructor only copies its twelve arguments into the matching fields and
 * performs no checks, so nulls pass straight through.
 */
package com.daltenex.ltxmllib21;

import java.lang.reflect.Method;

/**
 * Describes a generated class itself: its element name and namespace, how its children are
 * grouped, and the reflected accessors of its text content, if it has any.
 */
public class ParentElementInfo
{

	public String ElementName;
	public String ElementNamespace;
	public XmlObjectBase.XmlElementType ElementType;
	public XmlObjectBase.XmlElementGroupType ElementGroupType;
	public boolean HasBaseClasses;
	public boolean FromXmlFailIfAttributeUnknown;
	public boolean OutputPrimitiveClassAsTextProperty;
	// TYPE_NONE means the class has no text content.
	public Conversions.ConversionType PrimitiveDataType;
	public String PrimitiveFormatOverride;
	public WhitespaceRule PrimitiveWhitespaceRule;
	public Method PrimitiveValueMethodGet;
	public Method PrimitiveValueMethodSet;

	/**
	 * Several parameters share a type: two adjacent booleans, two Methods and three Strings, so
	 * swapped positions still compile. The group type comes before the element type, and the get
	 * and set Methods come before the conversion type, unlike the field order.
	 */
	public ParentElementInfo(XmlObjectBase.XmlElementGroupType elementGroupType, XmlObjectBase.XmlElementType elementType, String elementName,
			String elementNamespace, boolean hasBaseClasses, boolean fromXmlFailIfAttributeUnknown, Method primitiveValueMethodGet,
			Method primitiveValueMethodSet, Conversions.ConversionType primitiveDataType, String primitiveFormatOverride,
			WhitespaceRule primitiveWhitespaceRule, boolean outputPrimitiveClassAsTextProperty)
	{
		this.ElementGroupType = elementGroupType;
		this.ElementType = elementType;
		this.ElementName = elementName;
		this.ElementNamespace = elementNamespace;
		this.HasBaseClasses = hasBaseClasses;
		this.FromXmlFailIfAttributeUnknown = fromXmlFailIfAttributeUnknown;
		this.PrimitiveValueMethodGet = primitiveValueMethodGet;
		this.PrimitiveValueMethodSet = primitiveValueMethodSet;
		this.PrimitiveDataType = primitiveDataType;
		this.PrimitiveFormatOverride = primitiveFormatOverride;
		this.PrimitiveWhitespaceRule = primitiveWhitespaceRule;
		this.OutputPrimitiveClassAsTextProperty = outputPrimitiveClassAsTextProperty;
	}
}

/*
 * Maps one optional primitive element, passing its conversion type, format, whitespace rule,
 * restrictions, default value and the value, IsValid and nil accessors to the base ElementInfo.
 * Writing and reading go to the inherited primitive helpers, with reading gated by isThisElement.
 */
package com.daltenex.ltxmllib21.data;

import com.daltenex.ltxmllib21.Conversions;
import com.daltenex.ltxmllib21.ElementInfo;
import com.daltenex.ltxmllib21.PrimitiveRestrictions;
import com.daltenex.ltxmllib21.SerializationContext;
import com.daltenex.ltxmllib21.WhitespaceRule;
import com.daltenex.ltxmllib21.XmlObjectBase;
import com.daltenex.ltxmllib21.XmlReturn;
import com.daltenex.ltxmllib21.XmlWriter;
import com.daltenex.ltxmllib21.dom.XmlElement;

import java.lang.reflect.Method;

public class ElementInfoAllPrimOpt extends ElementInfo
{
	public ElementInfoAllPrimOpt(String elementName, String elementNamespace, Method GetValueMethod, Method SetValueMethod, Method IsValidMethod, Method GetIsNilMethod, Method SetIsNilMethod, Conversions.ConversionType conversionType, String format, WhitespaceRule whitespaceRule, PrimitiveRestrictions primitiveRestrictions,  String defaultValue)
	{
		super(elementName, elementNamespace, GetValueMethod, SetValueMethod, IsValidMethod, GetIsNilMethod, SetIsNilMethod, conversionType, format, whitespaceRule, primitiveRestrictions, defaultValue);
	}
	
	protected boolean elementToXml(SerializationContext context, XmlObjectBase cls, XmlWriter xob) throws Exception
	{
		// The writer's boolean is returned as is, and a false result raises nothing, which
		// separates this class from the mandatory variant.
		return elementToXmlPrim(context, cls, xob);
	}

	protected XmlReturn elementFromXml(SerializationContext context, XmlObjectBase cls, XmlElement parentElement, XmlElement currentElement, String parentNamespace, XmlObjectBase.XmlElementType elementType) throws Exception
	{
		if(isThisElement(context, currentElement))
		{
			return elementFromXmlPrim(context, cls, currentElement);
		}
		else
		{
			// An element that does not match is returned untouched with false, so the caller can
			// pass it on.
			return new XmlReturn(currentElement, false);
		}
	}

	protected boolean validate(SerializationContext context, XmlObjectBase cls, boolean foundElement, boolean mandatory) throws Exception
	{
		// Returns true whether or not the element was found and whatever the mandatory flag says.
		return true;
	}
}

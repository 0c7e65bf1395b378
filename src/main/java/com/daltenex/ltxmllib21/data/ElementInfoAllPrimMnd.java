/*
 * Maps one mandatory primitive element between an object property and XML, giving the base a
 * conversion type, format, whitespace rule, restrictions and default value but no IsValid
 * accessor. Writing treats a false result from the inherited primitive writer as a missing value
 * and throws. Reading goes to the inherited primitive reader only when isThisElement accepts the
 * current element. validate throws for a missing element when the caller marks it mandatory.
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
import com.daltenex.ltxmllib21.exceptions.LtInvalidParamException;
import com.daltenex.ltxmllib21.exceptions.LtValidationException;

import java.lang.reflect.Method;

public class ElementInfoAllPrimMnd extends ElementInfo
{
	public ElementInfoAllPrimMnd(String elementName, String elementNamespace, Method GetValueMethod, Method SetValueMethod, Method GetIsNilMethod, Method SetIsNilMethod, Conversions.ConversionType conversionType, String format, WhitespaceRule whitespaceRule, PrimitiveRestrictions primitiveRestrictions,  String defaultValue)
	{
		// Passes null in the slot where the optional variants pass an IsValid accessor.
		super(elementName, elementNamespace, GetValueMethod, SetValueMethod, null, GetIsNilMethod, SetIsNilMethod, conversionType, format, whitespaceRule, primitiveRestrictions, defaultValue);
	}
	
	protected boolean elementToXml(SerializationContext context, XmlObjectBase cls, XmlWriter xob) throws Exception
	{
		boolean result = elementToXmlPrim(context, cls, xob);
		
		if(result)
		{
			return true;
		}
		else
		{
			// Reached whenever elementToXmlPrim returns false, so a mandatory property that
			// produces no output stops serialization, and the message names the element.
			throw new LtInvalidParamException("The Property [" + this.ElementName + "] is mandatory, it may not be null");	
		}
	}
	
	protected XmlReturn elementFromXml(SerializationContext context, XmlObjectBase cls, XmlElement parentElement, XmlElement currentElement, String parentNamespace, XmlObjectBase.XmlElementType elementType) throws Exception
	{
		if(isThisElement(context, currentElement))
		{
			return elementFromXmlPrim(context, cls, currentElement);
		}
		else
		{
			// No match: the current element is returned unchanged with false so later member
			// descriptions can try it.
			return new XmlReturn(currentElement, false);
		}
	}
	
	/**
	 * If the element was found, this returns true. If the element is missing and the caller marks
	 * it mandatory, it throws. Otherwise it returns false, and the caller decides whether the
	 * whole object is absent.
	 */
	protected boolean validate(SerializationContext context, XmlObjectBase cls, boolean foundElement, boolean mandatory) throws Exception
	{
		if(foundElement)
		{
			return true;	
		}
		else if(!foundElement && mandatory)
		{	
			// Only the missing-and-mandatory combination throws; a missing optional use falls to
			// the false return below.
			throw new LtValidationException("Failed to find the mandatory element [" + this.ElementName + "]", null);	
		}
		else
		{	
			return false;
		}
	}
}

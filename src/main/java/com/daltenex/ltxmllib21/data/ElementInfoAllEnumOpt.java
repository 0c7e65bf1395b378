/*
 * Maps one optional enumeration element between an object property and XML, passing the value,
 * IsValid, nil and string conversion accessors to the base ElementInfo. Writing and reading both
 * go to inherited enum helpers, and reading only happens once isThisElement accepts the current
 * element.
 */
package com.daltenex.ltxmllib21.data;

import com.daltenex.ltxmllib21.ElementInfo;
import com.daltenex.ltxmllib21.SerializationContext;
import com.daltenex.ltxmllib21.XmlObjectBase;
import com.daltenex.ltxmllib21.XmlReturn;
import com.daltenex.ltxmllib21.XmlWriter;
import com.daltenex.ltxmllib21.dom.XmlElement;

import java.lang.reflect.Method;

public class ElementInfoAllEnumOpt extends ElementInfo
{

	public ElementInfoAllEnumOpt(String elementName, String elementNamespace, Method GetValueMethod, Method SetValueMethod, Method IsValidMethod, Method GetIsNilMethod, Method SetIsNilMethod, Method FromStringMethod, Method ToStringMethod, String defaultValue)
	{
		super(elementName, elementNamespace, GetValueMethod, SetValueMethod, IsValidMethod, GetIsNilMethod, SetIsNilMethod, FromStringMethod, ToStringMethod, defaultValue);
	}

	/**
	 * Returns the inherited enum writer's result as it is, so a false result is passed back rather
	 * than turned into an exception as the mandatory primitive variant does.
	 */
	protected boolean elementToXml(SerializationContext context, XmlObjectBase cls, XmlWriter xob) throws Exception
	{
		return elementToXmlEnum( context,  cls, xob) ;
	}
	
	protected XmlReturn elementFromXml(SerializationContext context, XmlObjectBase cls, XmlElement parentElement, XmlElement currentElement, String parentNamespace, XmlObjectBase.XmlElementType elementType) throws Exception
	{
		if(isThisElement(context, currentElement))
		{
			return elementFromXmlEnum(context, cls, currentElement);
		}
		else
		{
			// A non-matching element is handed back unchanged with false, so the caller can offer
			// the same element to the next member description.
			return new XmlReturn(currentElement, false);
		}
	}
	
	/**
	 * Always true, so a missing element is accepted even when the caller passes mandatory as true.
	 */
	protected boolean validate(SerializationContext context, XmlObjectBase cls, boolean foundElement, boolean mandatory) throws Exception
	{
		return true;	
	}
}

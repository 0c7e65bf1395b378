/*
 * Maps one optional enumeration element using the value, IsValid, nil and string conversion
 * accessors given to the base ElementInfo. Writing goes to the inherited enum writer, and reading
 * goes to the inherited enum reader only once isThisElement accepts the current element.
 */
package com.daltenex.ltxmllib21.data;

import com.daltenex.ltxmllib21.ElementInfo;
import com.daltenex.ltxmllib21.SerializationContext;
import com.daltenex.ltxmllib21.XmlObjectBase;
import com.daltenex.ltxmllib21.XmlReturn;
import com.daltenex.ltxmllib21.XmlWriter;
import com.daltenex.ltxmllib21.dom.XmlElement;

import java.lang.reflect.Method;

public class ElementInfoChoiceEnumOpt extends ElementInfo
{

	public ElementInfoChoiceEnumOpt(String elementName, String elementNamespace, Method GetValueMethod, Method SetValueMethod, Method IsValidMethod, Method GetIsNilMethod, Method SetIsNilMethod, Method FromStringMethod, Method ToStringMethod, String defaultValue)
	{
		super(elementName, elementNamespace, GetValueMethod, SetValueMethod, IsValidMethod, GetIsNilMethod, SetIsNilMethod, FromStringMethod, ToStringMethod, defaultValue);
	}
	
	protected boolean elementToXml(SerializationContext context, XmlObjectBase cls, XmlWriter xob) throws Exception
	{
		return elementToXmlEnum( context,  cls, xob);
	}
	
	protected XmlReturn elementFromXml(SerializationContext context, XmlObjectBase cls, XmlElement parentElement, XmlElement currentElement, String parentNamespace, XmlObjectBase.XmlElementType elementType) throws Exception
	{
		if(isThisElement(context, currentElement))
		{
			return elementFromXmlEnum(context, cls, currentElement);
		}
		else
		{
			// A non-matching element comes back unchanged with false, so the caller can test it
			// against the next alternative.
			return new XmlReturn(currentElement, false);
		}
	}	
}

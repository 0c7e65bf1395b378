/*
 * Reads and writes a collection property, which is obtained from the parent through the getter; no
 * setter is given. Reading lets fromXml fill that existing collection starting at the current
 * element and counts any advance of the element as a match, and the element type decides how the
 * item count is checked.
 */
package com.daltenex.ltxmllib21.data;

import com.daltenex.ltxmllib21.ElementInfo;
import com.daltenex.ltxmllib21.SerializationContext;
import com.daltenex.ltxmllib21.XmlCollectionBase;
import com.daltenex.ltxmllib21.XmlObjectBase;
import com.daltenex.ltxmllib21.XmlReturn;
import com.daltenex.ltxmllib21.XmlWriter;
import com.daltenex.ltxmllib21.dom.XmlElement;

import java.lang.reflect.Method;

public class ElementInfoChoiceCol extends ElementInfo
{

	public ElementInfoChoiceCol(String elementName, String elementNamespace, Method GetValueMethod)
	{
		// No setter is passed; reading fills the collection object the getter returns.
		super(elementName, elementNamespace, GetValueMethod, null);
	}
	
	protected boolean elementToXml(SerializationContext context, XmlObjectBase cls, XmlWriter xob) throws Exception
	{
		return elementToXmlCol(context, cls, xob) ;
	}

	protected XmlReturn elementFromXml(SerializationContext context, XmlObjectBase cls, XmlElement parentElement, XmlElement currentElement, String parentNamespace, XmlObjectBase.XmlElementType elementType) throws Exception
	{
		XmlCollectionBase valueCollection = (XmlCollectionBase)InvokePropertyGet(cls);
		
		XmlElement nextElement = fromXml(valueCollection, parentElement, currentElement, context, false);
		
		if(currentElement != nextElement)
		{
			// For a real element, validateCount is called on the match. For other element types
			// isValidCount decides, and a failing count falls through to the false return with the
			// original element even though fromXml already advanced.
			if(elementType == XmlObjectBase.XmlElementType.ELEMENT)
			{				
				currentElement = nextElement ;
				
				// the count is not validated inside fromXml,
				// so it has to be validated here
				valueCollection.validateCount(context);
				return new XmlReturn(nextElement, true);
			}
			else
			{
				if(valueCollection.isValidCount(context))
				{
					return new XmlReturn(nextElement, true);
				}
			}
		}
		
		return new XmlReturn(currentElement, false);
	}
}

/*
 * Maps an optional element whose object comes from a reflected factory method that receives the
 * element and the serialization context. Reading checks isThisElement, calls the factory, stores
 * the result on the parent, then parses the new object's children, while writing goes to the
 * inherited class writer. When the attribute class type is PSEUDO_ELEMENT, the stored object's
 * attributes are written onto the enclosing element instead.
 */
package com.daltenex.ltxmllib21.data;

import com.daltenex.ltxmllib21.ElementInfo;
import com.daltenex.ltxmllib21.SerializationContext;
import com.daltenex.ltxmllib21.Util;
import com.daltenex.ltxmllib21.XmlObjectBase;
import com.daltenex.ltxmllib21.XmlReturn;
import com.daltenex.ltxmllib21.XmlWriter;
import com.daltenex.ltxmllib21.dom.XmlElement;

import java.lang.reflect.Method;

public class ElementInfoChoiceAbsClsOpt extends ElementInfo
{
	public XmlObjectBase.XmlElementType AttributeClassElementType ;
	public Method CreateObjectMethodInfo ;
	
	public ElementInfoChoiceAbsClsOpt(String elementName, String elementNamespace, Method GetValueMethod, Method SetValueMethod, XmlObjectBase.XmlElementType attributeClassElementType, Method createObjectMethod)
	{
		super(elementName, elementNamespace, GetValueMethod, SetValueMethod);
		AttributeClassElementType = attributeClassElementType ;
		CreateObjectMethodInfo = createObjectMethod ;
	}

	protected boolean elementToXml(SerializationContext context, XmlObjectBase cls, XmlWriter xob) throws Exception
	{	
		return elementToXmlCls(context, cls, xob, false);
	}

	protected XmlReturn elementFromXml(SerializationContext context, XmlObjectBase cls, XmlElement parentElement, XmlElement currentElement, String parentNamespace, XmlObjectBase.XmlElementType elementType) throws Exception
	{
		if(isThisElement(context, currentElement))
		{
			XmlObjectBase childCls = null ;
			XmlElement newCurrentElement = currentElement ;
			
			Object[] args = new Object[2] ;
			args[0] = currentElement ;
			args[1] = context ;
			
			// The factory may return null; the property is set before the null check, so a null
			// result leaves the property null and falls through to the no-match return.
			childCls = (XmlObjectBase)Util.InvokeMethod( this.CreateObjectMethodInfo, args) ;
			InvokePropertySet(cls, childCls, parentElement) ;
			
			if (childCls != null)
			{
				// consume the element
				fromXml(childCls, currentElement, currentElement.getFirstChildElement(), context, false) ;
				// The whole element is consumed as this object, so the caller continues from its
				// next sibling rather than from what fromXml returned for the children.
				newCurrentElement = currentElement.getNextSiblingElement() ;
			
				return new XmlReturn(newCurrentElement, true);
			}
		}

		// not an element of this type 
		return new XmlReturn(currentElement, false);	
	}

	// Override for the choice pseudo elements, attributes are added to the parent element not to new pseudo elements as this has no meaning
	protected void pseudoChildAttributeToXml(SerializationContext context, XmlObjectBase cls, XmlWriter writer) throws Exception
	{
		if(this.AttributeClassElementType == XmlObjectBase.XmlElementType.PSEUDO_ELEMENT)
		{
			XmlObjectBase valueCls = (XmlObjectBase)InvokePropertyGet(cls);
			// Skips attribute output when the choice property holds no object.
			if (valueCls != null)
			{
				attributesToXml(valueCls, writer, context) ;
			}
		}
	}
}

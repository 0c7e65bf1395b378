package com.daltenex.ltxmllib21.data;

import com.daltenex.ltxmllib21.ElementInfo;
import com.daltenex.ltxmllib21.SerializationContext;
import com.daltenex.ltxmllib21.XmlObjectBase;
import com.daltenex.ltxmllib21.XmlReturn;
import com.daltenex.ltxmllib21.XmlWriter;
import com.daltenex.ltxmllib21.dom.XmlElement;

import java.lang.reflect.Method;

/**
 * Optional class choice member. ELEMENT types match by name and parse their own children. Other
 * types parse directly from the parent's element stream.
 */
public class ElementInfoChoiceClsOpt extends ElementInfo
{
	public XmlObjectBase.XmlElementType AttributeClassElementType ;

	public Class<? extends XmlObjectBase> ClsType ;
	
	public ElementInfoChoiceClsOpt(String elementName, String elementNamespace, Method GetValueMethod, Method SetValueMethod, XmlObjectBase.XmlElementType attributeClassElementType, Class<? extends XmlObjectBase> clsType)
	{
		super(elementName, elementNamespace, GetValueMethod, SetValueMethod);
		AttributeClassElementType = attributeClassElementType;
		ClsType = clsType;
	}
	
	protected boolean elementToXml(SerializationContext context, XmlObjectBase cls, XmlWriter xob) throws Exception
	{			
		return elementToXmlCls(context, cls, xob, true);
	}

	protected XmlReturn elementFromXml(SerializationContext context, XmlObjectBase cls, XmlElement parentElement, XmlElement currentElement, String parentNamespace, XmlObjectBase.XmlElementType elementType) throws Exception
	{
		XmlObjectBase childCls = null ;
		XmlElement nextElement = currentElement ;
		
		if(this.AttributeClassElementType == XmlObjectBase.XmlElementType.ELEMENT)
		{
			// For ELEMENT types the name must match. Children are read from the first child, and
			// parsing resumes at the matched element's next sibling.
			if(isThisElement(context, currentElement))
			{
				childCls = createClass(ClsType, this.ElementName);
				InvokePropertySet(cls, childCls, parentElement);
				fromXml(childCls, currentElement, currentElement.getFirstChildElement(), context, false) ;
				nextElement = currentElement.getNextSiblingElement();
				return new XmlReturn(nextElement, true);
			}
		}
		else
		{
			// For other types the property is set first so fromXml can fill it. It is then cleared
			// to null if no element was consumed.
			if(currentElement != null)
			{
				childCls = createClass(ClsType, this.ElementName);
				InvokePropertySet(cls, childCls, parentElement);
	
				nextElement = fromXml(childCls, parentElement, currentElement, context, false) ;
		
				// fail if not parsed
				if(currentElement != nextElement)
				{
					// we have parsed an element from a non LTXML source
					// so return the  new element
					return new XmlReturn(nextElement, true);
				}
				else
				{
					// we have not parsed an element
					// so clear the property again
					InvokePropertySet(cls, null, parentElement);
					return new XmlReturn(currentElement, false);	
				}
			}
		}

		// not an element of this type 
		return new XmlReturn(currentElement, false);	
	}

	// Override for the choice pseudo elements, attributes are added to the parent element not to new pseudo elements as this has no meaning
	protected void pseudoChildAttributeToXml(SerializationContext context, XmlObjectBase cls, XmlWriter writer) throws Exception
	{
		// For any element type other than PSEUDO_ELEMENT, or when the property is null, nothing is
		// written.
		if(this.AttributeClassElementType == XmlObjectBase.XmlElementType.PSEUDO_ELEMENT)
		{
			XmlObjectBase valueCls = (XmlObjectBase)InvokePropertyGet(cls);
			
			if (valueCls != null)
			{
				attributesToXml(valueCls, writer, context) ;
			}
		}
	}
}

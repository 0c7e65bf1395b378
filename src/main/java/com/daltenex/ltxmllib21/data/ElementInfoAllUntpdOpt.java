package com.daltenex.ltxmllib21.data;

import com.daltenex.ltxmllib21.Element;
import com.daltenex.ltxmllib21.ElementInfo;
import com.daltenex.ltxmllib21.SerializationContext;
import com.daltenex.ltxmllib21.XmlObjectBase;
import com.daltenex.ltxmllib21.XmlReturn;
import com.daltenex.ltxmllib21.XmlWriter;
import com.daltenex.ltxmllib21.dom.XmlElement;

import java.lang.reflect.Method;

/**
 * Optional untyped element inside an all group. It builds a fresh Element for each attempt and
 * assigns it to the property only after input was consumed.
 */
public class ElementInfoAllUntpdOpt extends ElementInfo
{
	public String NamespaceRestriction;
	public String TargetNamespace ;
	
	public ElementInfoAllUntpdOpt(String elementName, String elementNamespace, Method GetValueMethod, Method SetValueMethod, String namespaceRestriction, String targetNamespace)
	{
		super(elementName, elementNamespace, GetValueMethod, SetValueMethod);
		NamespaceRestriction = namespaceRestriction ;
		TargetNamespace = targetNamespace ;
	}
	
	protected boolean elementToXml(SerializationContext context, XmlObjectBase cls, XmlWriter xob) throws Exception
	{
		return elementToXmlCls(context, cls, xob, false);
	}
	
	protected XmlReturn elementFromXml(SerializationContext context, XmlObjectBase cls, XmlElement parentElement, XmlElement currentElement, String parentNamespace, XmlObjectBase.XmlElementType elementType) throws Exception
	{	
		if(currentElement != null)
		{
			// The Element is built before the name check. When nothing matches, it is discarded
			// and the property on cls is left untouched.
			Element childCls = new Element(this.ElementName, getAnyDefaultNamespace(NamespaceRestriction, parentNamespace, TargetNamespace), NamespaceRestriction, TargetNamespace);
			
			XmlElement nextElement = currentElement ;
			
			// "AnyElement" accepts any local name; otherwise the local name must equal ElementName
			// exactly.
			if(currentElement != null && (this.ElementName.equals("AnyElement") || this.ElementName.equals(currentElement.getLocalName())))
			{	
				// Found a match
				nextElement =  fromXml(childCls, parentElement, currentElement, context, false);
			}
			
			// A reference change means fromXml consumed input; only then is the new child stored
			// on cls.
			if(currentElement != nextElement)
			{
				//	Set the property on cls
				this.InvokePropertySet(cls, childCls, parentElement);
				
				// we have found and parsed an element from a non LTXML source
				// so return the new element
				return new XmlReturn(nextElement, true);
			}
			else
			{
				// we have not found an element of this type
				// just return the original element
				return new XmlReturn(currentElement, false);
			}
		}
		else
		{		
			// does not have the expected element so return the original
			return new XmlReturn(currentElement, false);	
		}
	}
	
	/**
	 * Always true, because this element is optional.
	 */
	protected boolean validate(SerializationContext context, XmlObjectBase cls, boolean foundElement, boolean mandatory) throws Exception
	{
		return true;	
	}	
}

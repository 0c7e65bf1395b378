package com.daltenex.ltxmllib21.data;

import com.daltenex.ltxmllib21.ElementInfo;
import com.daltenex.ltxmllib21.SerializationContext;
import com.daltenex.ltxmllib21.XmlObjectBase;
import com.daltenex.ltxmllib21.XmlReturn;
import com.daltenex.ltxmllib21.XmlWriter;
import com.daltenex.ltxmllib21.dom.XmlElement;
import com.daltenex.ltxmllib21.exceptions.LtInvalidParamException;
import com.daltenex.ltxmllib21.exceptions.LtValidationException;

import java.lang.reflect.Method;

/**
 * Mandatory untyped element inside an all group. Parsing fills the object the getter returns; this
 * class never calls the setter, so it never replaces that object.
 */
public class ElementInfoAllUntpdMnd extends ElementInfo
{
	public String NamespaceRestriction;
	public String TargetNamespace ;
	
	public ElementInfoAllUntpdMnd(String elementName, String elementNamespace, Method GetValueMethod, Method SetValueMethod, String namespaceRestriction, String targetNamespace)
	{
		super(elementName, elementNamespace, GetValueMethod, SetValueMethod);
		NamespaceRestriction = namespaceRestriction ;
		TargetNamespace = targetNamespace ;
	}

	protected boolean elementToXml(SerializationContext context, XmlObjectBase cls, XmlWriter xob) throws Exception
	{
		// A false result means there was no value to write, and for a mandatory element that is an
		// exception.
		boolean result = elementToXmlCls(context, cls, xob, false);
		
		if(result)
		{
			return true;
		}
		else
		{
			throw new LtInvalidParamException("The Property [" + this.ElementName + "] is mandatory, it may not be null");	
		}
	}

	protected XmlReturn elementFromXml(SerializationContext context, XmlObjectBase cls, XmlElement parentElement, XmlElement currentElement, String parentNamespace, XmlObjectBase.XmlElementType elementType) throws Exception
	{	
		if(currentElement != null)
		{
			XmlObjectBase childCls = (XmlObjectBase)InvokePropertyGet(cls);
			
			XmlElement nextElement = currentElement ;
			
			// An ElementName of "AnyElement" accepts any local name. Otherwise the local name must
			// equal ElementName exactly, and the namespace is not compared here.
			if(currentElement != null && (this.ElementName.equals("AnyElement") || this.ElementName.equals(currentElement.getLocalName())))
			{	
				// Found a match
				nextElement =  fromXml(childCls, parentElement, currentElement, context, false);
			}
			
			// Progress is detected by reference. A different element back from fromXml means input
			// was consumed; the same reference means nothing was read.
			if(currentElement != nextElement)
			{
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
	 * If the element was found, this returns true. If it is missing and the caller marks it
	 * mandatory, it throws. Otherwise it returns false.
	 */
	protected boolean validate(SerializationContext context, XmlObjectBase cls, boolean foundElement, boolean mandatory) throws Exception
	{
		if(foundElement)
		{
			return true;	
		}
		else if(!foundElement && mandatory)
		{	
			throw new LtValidationException("Failed to find the mandatory element [" + this.ElementName + "]", null);	
		}
		else
		{	
			return false;
		}
	}
}

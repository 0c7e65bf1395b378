/*
 * Handles a mandatory property of a concrete class by filling in the object the getter already
 * returns, rather than creating and setting a new one. Writing throws when elementToXmlCls reports
 * nothing was written. Reading follows the element or pseudo-element path and reports whether any
 * input was consumed. Validation lets a missing pseudo element through when its class holds no
 * mandatory elements.
 */
package com.daltenex.ltxmllib21.data;

import com.daltenex.ltxmllib21.ElementInfo;
import com.daltenex.ltxmllib21.SerializationContext;
import com.daltenex.ltxmllib21.XmlObjectBase;
import com.daltenex.ltxmllib21.XmlObjectBase.XmlElementType;
import com.daltenex.ltxmllib21.XmlReturn;
import com.daltenex.ltxmllib21.XmlWriter;
import com.daltenex.ltxmllib21.dom.XmlElement;
import com.daltenex.ltxmllib21.exceptions.LtInvalidParamException;
import com.daltenex.ltxmllib21.exceptions.LtValidationException;

import java.lang.reflect.Method;

public class ElementInfoAllClsMnd extends ElementInfo {
	
	public XmlElementType AttributeClassElementType;
	/**
	 * Read only by validate, to decide whether a missing pseudo element is still acceptable.
	 */
	public boolean DoesClassContainMandatoryElements;
	public Class<? extends XmlObjectBase> ClsType;
	
	public ElementInfoAllClsMnd(String elementName, String elementNamespace, Method propGet, Method propSet, XmlElementType attributeClassType, Class<? extends XmlObjectBase> clsType, 
			boolean doesClassContainMandatoryElements) {
		super(elementName, elementNamespace, propGet, propSet);
		
		AttributeClassElementType = attributeClassType;
		DoesClassContainMandatoryElements = doesClassContainMandatoryElements;
		ClsType = clsType;
	}
	
    @Override
	protected boolean elementToXml(SerializationContext context, XmlObjectBase parent, XmlWriter writer) throws Exception {
		
		if (elementToXmlCls(context, parent, writer, false) == false) {
			throw new LtInvalidParamException("The Property [" + ElementName + "] is mandatory, it may not be null");
		}
		
		return true;
	}

    @Override
	protected XmlReturn elementFromXml(SerializationContext context, XmlObjectBase parentObject, XmlElement currentParentElement, XmlElement currentElement, String elementNamespace, XmlElementType type) throws Exception {
		XmlObjectBase baseValue;
		boolean matched = false;
		XmlElement rslt;
		
		if (AttributeClassElementType == XmlElementType.ELEMENT) {			
			if (isThisElement(context,currentElement) == true) {
				// The getter's existing object is filled in place and no setter is called, so the
				// getter must return a non-null instance.
				baseValue = (XmlObjectBase) InvokePropertyGet(parentObject);
				fromXml(baseValue, currentElement, currentElement.getFirstChildElement(),context,false);
				currentElement = currentElement.getNextSiblingElement();	
				matched = true;
				
			}
		} else {			
			// In pseudo form, the existing object reads directly from the parent's child sequence
			// at currentElement.
			baseValue = (XmlObjectBase) InvokePropertyGet(parentObject);
			rslt = fromXml(baseValue, currentParentElement,currentElement,context,false);
			// A cursor that did not move means no element belonged to this object, so it stays
			// unmatched.
			if (currentElement != rslt)  {
				matched = true;
			}
			currentElement = rslt;
		}
		
		return new XmlReturn(currentElement,matched);
	}
	
	
    @Override
	protected boolean validate(SerializationContext context, XmlObjectBase parent, boolean elementWasPresent, boolean mandatory) throws Exception {

		if (mandatory) {
			if (elementWasPresent == false) {
				// A pseudo element whose class has no mandatory elements can legitimately produce
				// no XML at all. For example, a class made only of optional children, all absent,
				// passes here instead of throwing.
				if ((AttributeClassElementType == XmlElementType.PSEUDO_ELEMENT) && (DoesClassContainMandatoryElements == false)) {
					return true;
				}
				throw new LtValidationException("Failed to find the mandatory element [" + ElementName + "]", null);
			}
		}
			
		return elementWasPresent;
	}

    @Override
	protected void pseudoChildAttributeToXml(SerializationContext context, XmlObjectBase parent, XmlWriter writer) throws Exception {
		XmlObjectBase childObj;
		
		if (AttributeClassElementType == XmlElementType.PSEUDO_ELEMENT) {
			childObj = (XmlObjectBase)InvokePropertyGet(parent);
			if (childObj != null) {
				attributesToXml(childObj, writer, context);
			}
		}
	}
}

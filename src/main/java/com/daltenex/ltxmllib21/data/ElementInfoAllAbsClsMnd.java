/*
 * Handles a mandatory property whose value is a subclass of an abstract class, so each read builds
 * a concrete instance through CreateObjectMethodInfo. Writing delegates to elementToXmlCls and
 * turns a false result into an exception. Reading follows one of two paths, depending on whether
 * the value is a real element or a pseudo element read straight from the parent's children. Each
 * path returns the advanced cursor and a matched flag, which validate later checks.
 */
package com.daltenex.ltxmllib21.data;

import com.daltenex.ltxmllib21.ElementInfo;
import com.daltenex.ltxmllib21.SerializationContext;
import com.daltenex.ltxmllib21.Util;
import com.daltenex.ltxmllib21.XmlObjectBase;
import com.daltenex.ltxmllib21.XmlObjectBase.XmlElementType;
import com.daltenex.ltxmllib21.XmlReturn;
import com.daltenex.ltxmllib21.XmlWriter;
import com.daltenex.ltxmllib21.dom.XmlElement;
import com.daltenex.ltxmllib21.exceptions.LtInvalidParamException;
import com.daltenex.ltxmllib21.exceptions.LtValidationException;

import java.lang.reflect.Method;

public class ElementInfoAllAbsClsMnd extends ElementInfo {

	public XmlElementType AttributeClassElementType;
	public Method PropInfoSet;
	/**
	 * Reflected factory invoked with the current element and the context, so it can choose which
	 * concrete subclass to create.
	 */
	public Method CreateObjectMethodInfo;
	
	public ElementInfoAllAbsClsMnd(String elementName, String elementNamespace, Method propGet, Method propSet, XmlElementType attributeClassType, 
			Method createObjectMethodInfo) {
		super(elementName, elementNamespace, propGet, propSet);
		AttributeClassElementType = attributeClassType;
		CreateObjectMethodInfo = createObjectMethodInfo;
	}
	
    @Override
	protected boolean elementToXml(SerializationContext context, XmlObjectBase parent, XmlWriter writer) throws Exception {

		// A false result from elementToXmlCls means nothing was written, which a mandatory
		// property cannot allow.
		if (elementToXmlCls(context, parent, writer, false) == false) {
			throw new LtInvalidParamException("The Property [" + ElementName + "] is mandatory, it may not be null");
		}
		
		return true;
	}

    @Override
	protected XmlReturn elementFromXml(SerializationContext context, XmlObjectBase parent, XmlElement currentParentElement, XmlElement currentElement, String elementNamespace, XmlElementType type) throws Exception {
		
		Object value;
		XmlObjectBase baseValue;
		XmlElement rslt;
		boolean matched = false;
		
		// In element form, a match consumes exactly one element: its children fill the new object
		// and the cursor moves to the next sibling.
		if (AttributeClassElementType == XmlElementType.ELEMENT) {			
			if (isThisElement(context, currentElement)) {
				baseValue = (XmlObjectBase) Util.InvokeMethod(CreateObjectMethodInfo, new Object[]{currentElement, context});
				value = baseValue;
				fromXml(baseValue, currentElement, currentElement.getFirstChildElement(), context, false);
				currentElement = currentElement.getNextSiblingElement();
				// The property is set only after the object is fully read.
				InvokePropertySet(parent, value, currentParentElement);
				matched = true;
			}
		} else {
			// In pseudo form, the object is created before it is known whether any content
			// matches. It is read from the parent's child sequence starting at currentElement.
			baseValue = (XmlObjectBase) Util.InvokeMethod(CreateObjectMethodInfo, new Object[]{currentElement, context});
			value = baseValue;
			rslt = fromXml(baseValue, currentParentElement, currentElement, context, false);				
			// The returned cursor only moves when fromXml consumed at least one element; an
			// unchanged cursor leaves the property unset and unmatched.
			if (currentElement != rslt) {
				InvokePropertySet(parent, value, currentParentElement);
				matched = true;
			}
			
			currentElement = rslt;
		}
		
		return new XmlReturn(currentElement, matched);
	}
	
    @Override
	protected boolean validate(SerializationContext context, XmlObjectBase parentObject, boolean elementWasRead, boolean mandatory) throws LtValidationException {

		// Absence is only an error when the caller marks the element mandatory; the read flag is
		// returned either way.
		if (mandatory) {
			if (elementWasRead == false) {
				throw new LtValidationException("Failed to find the mandatory element [" + ElementName + "]", null);
			}
		}
		
		return elementWasRead;
	}

    @Override
	protected void pseudoChildAttributeToXml(SerializationContext context, XmlObjectBase parent, XmlWriter writer) throws Exception {
		XmlObjectBase childObj;
		
		// Only a pseudo element writes its attributes onto the parent, and a null value writes
		// nothing.
		if (AttributeClassElementType == XmlElementType.PSEUDO_ELEMENT) {
			childObj = (XmlObjectBase)InvokePropertyGet(parent);
			if (childObj != null) {
				attributesToXml(childObj, writer, context);
			}
		}
	}
}

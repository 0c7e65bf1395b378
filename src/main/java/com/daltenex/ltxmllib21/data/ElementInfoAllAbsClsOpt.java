/*
 * Handles an optional property whose value is a subclass of an abstract class, creating a concrete
 * instance for each read through CreateObjectMethodInfo. Writing returns whatever elementToXmlCls
 * reports, so a missing value is not an error. Reading mirrors the mandatory variant's element and
 * pseudo-element paths and returns the new cursor with a matched flag. Validation never fails.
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

import java.lang.reflect.Method;

public class ElementInfoAllAbsClsOpt extends ElementInfo {

	public XmlElementType AttributeClassElementType;
	/**
	 * Reflected factory invoked with the current element and the context, so it can choose the
	 * concrete subclass to create.
	 */
	public Method CreateObjectMethodInfo;
	
	public ElementInfoAllAbsClsOpt(String elementName, String elementNamespace, Method propGet, Method propSet, XmlElementType attributeClassType, Method createObjectMethodInfo) {
		super(elementName, elementNamespace, propGet, propSet);
		AttributeClassElementType = attributeClassType;
		CreateObjectMethodInfo = createObjectMethodInfo;
	}
	
    @Override
	protected boolean elementToXml(SerializationContext context, XmlObjectBase parent, XmlWriter writer) throws Exception {		
		// A false result simply reports that nothing was written.
		return elementToXmlCls(context, parent, writer, false);
	}

    @Override
	protected XmlReturn elementFromXml(SerializationContext context, XmlObjectBase parent, XmlElement currentParentElement, XmlElement currentElement, String elementNamespace, XmlElementType type) throws Exception {
		
		Object value;
		XmlObjectBase baseValue;
		XmlElement rslt;
		boolean matched = false;
		
		if (AttributeClassElementType == XmlElementType.ELEMENT) {
			if (isThisElement(context, currentElement) == true) {
				baseValue = (XmlObjectBase) Util.InvokeMethod(CreateObjectMethodInfo, new Object[]{currentElement, context});
				value = baseValue;
				// Children are read starting from the matched element's first child, and the
				// cursor then moves past the matched element.
				fromXml(baseValue, currentElement, currentElement.getFirstChildElement(), context, false);
				currentElement = currentElement.getNextSiblingElement();
				InvokePropertySet(parent, value, currentParentElement);
				matched = true;
			}
		} else if (currentElement != null) {
			baseValue = (XmlObjectBase) Util.InvokeMethod(CreateObjectMethodInfo, new Object[]{currentElement, context});
			value = baseValue;
			rslt = fromXml(baseValue, currentParentElement,currentElement, context,false);				
			// A cursor that did not move means the new object consumed nothing; it is dropped and
			// the property is left as it was.
			if (currentElement != rslt) {
				InvokePropertySet(parent, value, currentParentElement);
				matched = true;
			}
			
			currentElement = rslt;
		}
		
		return new XmlReturn(currentElement, matched);
	}
	
    @Override
	protected boolean validate(SerializationContext context, XmlObjectBase parent, boolean matched, boolean mandatory) throws Exception {
		// An optional element is valid whether or not it was read.
		return true;  // optional
	}

    @Override
	protected void pseudoChildAttributeToXml(SerializationContext context, XmlObjectBase parent, XmlWriter writer) throws Exception {
		XmlObjectBase childObj;
		
		// Pseudo-element attributes are written onto the parent only when the property holds an
		// object.
		if (AttributeClassElementType == XmlElementType.PSEUDO_ELEMENT) {
			childObj = (XmlObjectBase)InvokePropertyGet(parent);
			if (childObj != null) {
				attributesToXml(childObj, writer, context);
			}
		}
	}
}

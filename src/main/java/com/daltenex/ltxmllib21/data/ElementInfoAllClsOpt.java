/*
 * Handles an optional property of a concrete class, creating a fresh ClsType instance on each read
 * and setting it on the parent only when input matched. Writing reports through elementToXmlCls
 * whether anything was written, without throwing. Validation always succeeds.
 */
package com.daltenex.ltxmllib21.data;

import com.daltenex.ltxmllib21.ElementInfo;
import com.daltenex.ltxmllib21.SerializationContext;
import com.daltenex.ltxmllib21.XmlObjectBase;
import com.daltenex.ltxmllib21.XmlObjectBase.XmlElementType;
import com.daltenex.ltxmllib21.XmlReturn;
import com.daltenex.ltxmllib21.XmlWriter;
import com.daltenex.ltxmllib21.dom.XmlElement;

import java.lang.reflect.Method;

public class ElementInfoAllClsOpt extends ElementInfo {

	public XmlElementType AttributeClassElementType;
	public Class<? extends XmlObjectBase> ClsType;
	
	public ElementInfoAllClsOpt(String elementName, String elementNamespace, Method propGet, Method propSet, XmlElementType attributeClassType, Class<? extends XmlObjectBase> clsType) {
		super(elementName, elementNamespace, propGet, propSet);
		AttributeClassElementType = attributeClassType;
		ClsType = clsType;
	}
	
	@Override
	protected boolean elementToXml(SerializationContext context, XmlObjectBase parent, XmlWriter writer) throws Exception {		
		return elementToXmlCls(context, parent, writer, false);
	}

	@Override
	protected XmlReturn elementFromXml(SerializationContext context, XmlObjectBase parentObject, XmlElement currentParentElement, XmlElement currentElement, String elementNamespace, XmlElementType type) throws Exception {
		XmlObjectBase value;
		XmlElement rslt;
		boolean matched = false;
		
		if (AttributeClassElementType == XmlElementType.ELEMENT) {
		

			if (isThisElement(context,currentElement) == true) {
				// A new instance is made with createClass from ClsType and ElementName, then
				// filled from the matched element's children.
				value = createClass(ClsType, ElementName);
				fromXml(value, currentElement, currentElement.getFirstChildElement(), context,false);
				currentElement = currentElement.getNextSiblingElement();
				InvokePropertySet(parentObject, value, currentParentElement);	
				matched = true;
			}
		} else if (currentElement != null) {
			value = createClass(ClsType, ElementName);
			rslt = fromXml(value, currentParentElement, currentElement, context, false);
			// The new object is set on the parent only if reading moved the cursor; otherwise it
			// is dropped.
			if (currentElement != rslt) {
				InvokePropertySet(parentObject, value, currentParentElement);
				matched = true;
			}
			currentElement = rslt;
		}
		
		return new XmlReturn(currentElement, matched);
	}
	
	@Override
	protected boolean validate(SerializationContext context, XmlObjectBase parent, boolean elementWasRead, boolean mandatory) throws Exception {
		// Missing input is always acceptable here.
		return true; // is optional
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

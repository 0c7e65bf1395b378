/*
 * Base handling for collection properties. The collection is always obtained from the getter and
 * read or written in place, and its item count is checked against the collection's own limits
 * unless the context says to ignore them. The count check runs before writing and again in
 * validate, where a failure is thrown for mandatory elements and reported as false for optional
 * ones.
 */
package com.daltenex.ltxmllib21.data;

import com.daltenex.ltxmllib21.ElementInfo;
import com.daltenex.ltxmllib21.SerializationContext;
import com.daltenex.ltxmllib21.XmlCollectionBase;
import com.daltenex.ltxmllib21.XmlObjectBase;
import com.daltenex.ltxmllib21.XmlObjectBase.XmlElementType;
import com.daltenex.ltxmllib21.XmlReturn;
import com.daltenex.ltxmllib21.XmlWriter;
import com.daltenex.ltxmllib21.dom.XmlElement;

import java.lang.reflect.Method;

public class ElementInfoAllCol extends ElementInfo {

	/**
	 * Stored here as well as passed to the base constructor.
	 */
	public Method PropInfoSet;
	
	public ElementInfoAllCol(String elementName, String elementNamespace, Method propGet, Method propSet) {
		super(elementName, elementNamespace, propGet, propSet);
		this.PropInfoSet = propSet;
	}

    @Override
	protected boolean elementToXml(SerializationContext context, XmlObjectBase parent, XmlWriter writer) throws Exception {
		XmlCollectionBase value;
		
		// With count checks enabled, validateCount runs before any output, so an out-of-range
		// collection throws without writing anything.
		if (context.getIgnoreInvalidCollectionCounts() == false) {
			value = (XmlCollectionBase)InvokePropertyGet(parent);
			
			value.validateCount(context);
		}
		
		return elementToXmlCol(context, parent, writer);
	}

    @Override
	protected XmlReturn elementFromXml(SerializationContext context, XmlObjectBase parentObject, XmlElement currentParentElement, XmlElement currentElement, String elementNamespace, XmlElementType type) throws Exception {
		XmlElement result;
		XmlCollectionBase value;
		
		// The existing collection is filled in place, and the getter must return it non-null.
		value = (XmlCollectionBase) InvokePropertyGet(parentObject);
		
		result = fromXml(value, currentParentElement, currentElement, context, false);			
		// The matched flag is always false; presence is judged in validate by the collection's
		// count instead.
		return new XmlReturn(result, false);
	}

    @Override
	protected boolean validate(SerializationContext context, XmlObjectBase parentObject, boolean elementWasPresent, boolean isMandatory) throws Exception {
		XmlCollectionBase baseValue;
		boolean result;
		result = true;
		
		baseValue = (XmlCollectionBase) InvokePropertyGet(parentObject);
		
		if (context.getIgnoreInvalidCollectionCounts() == false) {
			
			result = true;
			try {
				baseValue.validateCount(context);
			} catch (Exception ex) {
				// For example, if validateCount throws because too few items were read, a
				// mandatory element rethrows that exception while an optional one returns false.
				if (isMandatory) {								
					throw ex;
				} else {
					result = false;
				}					
			}
		}
		
		return result;
	}
}

/*
 * Handles a mandatory enumerated element through the base class's enum helpers, passing reflected
 * is-valid, set-nil, from-string and to-string methods and a default value to it. Writing throws
 * when elementToXmlEnum writes nothing. Reading converts only a matching element, and validate
 * requires that it was read when the caller marks it mandatory.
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

public class ElementInfoAllEnumMnd extends ElementInfo {

	public ElementInfoAllEnumMnd(String elementName, String elementNamespace, Method propGet, Method propSet, Method isValidMethod, Method setIsNilMethod, 
			Method fromStringMethod, Method toStringMethod, String defaultVal) {
		
		super(elementName, elementNamespace,propGet, propSet, isValidMethod, null, setIsNilMethod, fromStringMethod, toStringMethod, defaultVal);
	}
	
    @Override
	protected boolean elementToXml(SerializationContext context, XmlObjectBase parent, XmlWriter writer) throws Exception {
 
		// A false result from the enum writer means the property had no value to write, which is
		// not allowed here.
		if (elementToXmlEnum(context, parent, writer) == false) {
			throw new LtInvalidParamException("The Property [" + ElementName + "] is mandatory, it may not be null");
		}
		
		return true;
	}

    @Override
	protected XmlReturn elementFromXml(SerializationContext context, XmlObjectBase parent, XmlElement currentParentElement, XmlElement currentElement, String elementNamespace, XmlElementType type) throws Exception {

		XmlReturn result;
		
		if (isThisElement(context, currentElement)) {			
			
			// The enum helper produces both the advanced cursor and the matched flag.
			result = elementFromXmlEnum(context, parent, currentElement);
		} else {
			// A non-matching element is left for other handlers, with the cursor unchanged and the
			// flag unmatched.
			return new XmlReturn(currentElement, false);
		}
		
		return result;
	}

    @Override
	protected boolean validate(SerializationContext context, XmlObjectBase parent, boolean elementWasRead, boolean mandatory) throws Exception {
		
		// Missing input only throws when the caller passes mandatory; otherwise the read flag is
		// returned as is.
		if (mandatory) {
			if (elementWasRead == false) {
				throw new LtValidationException("Failed to find the mandatory element [" + ElementName + "]", null);
			}
			
		}
		
		return elementWasRead;
	}
}

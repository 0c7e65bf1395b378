package com.daltenex.ltxmllib21.data;

import com.daltenex.ltxmllib21.ElementInfo;
import com.daltenex.ltxmllib21.SerializationContext;
import com.daltenex.ltxmllib21.XmlObjectBase;
import com.daltenex.ltxmllib21.XmlReturn;
import com.daltenex.ltxmllib21.XmlWriter;
import com.daltenex.ltxmllib21.dom.XmlElement;
import com.daltenex.ltxmllib21.exceptions.LtInvalidParamException;
import com.daltenex.ltxmllib21.exceptions.LtValidationException;

/**
 * Mandatory enumeration element in a sequence. Writing fails if no value is written, and reading
 * may search forward through later siblings for the element.
 */
public class ElementInfoSeqEnumMnd extends ElementInfo {

	public ElementInfoSeqEnumMnd(String elementName, String elementNamespace, java.lang.reflect.Method pGetMethod,
			java.lang.reflect.Method pSetMethod, java.lang.reflect.Method pGetIsNilMethod,
			java.lang.reflect.Method pSetIsNilMethod, java.lang.reflect.Method pFromStringMethod,
			java.lang.reflect.Method pToStringMethod, String defaultValue) {
		super(elementName, elementNamespace, pGetMethod, pSetMethod, null,
				pGetIsNilMethod, pSetIsNilMethod, pFromStringMethod, pToStringMethod, defaultValue);
	}

	@Override
	protected boolean elementToXml(SerializationContext sc, XmlObjectBase ele, XmlWriter xw)
			throws Exception {

		// A false result from elementToXmlEnum means nothing was written. For a mandatory property
		// that is an error rather than a silent omission.
		if	(	elementToXmlEnum(sc, ele, xw) == false) {
			// we didn't find the element we were looking for
			throw new LtInvalidParamException("The Property ["+ElementName+"] is mandatory, it may not be null");
		}
		return true;
	}

	@Override
	protected XmlReturn elementFromXml(SerializationContext sc, XmlObjectBase ele, XmlElement parentNode, XmlElement pChild, String pParentDefaultNamespace, XmlObjectBase.XmlElementType pType) throws Exception {

		XmlElement workingChild = pChild;

		// Only the ELEMENT type searches past other siblings. Any other type tests just the
		// current child.
		if	(pType == XmlObjectBase.XmlElementType.ELEMENT) {
			// Try to find the element in the document (it may not be the next element)
			while  (	isThisElement(sc, workingChild) == false) {
				// This setting is checked before the unknown-elements setting, so it wins. The
				// position is returned unchanged and no value is read.
				if	(	sc.getIgnoreMissingMandatoryElements() == true) {
					// ignore the mandatory but do not mark that we found ourself.
					return new XmlReturn(workingChild, true);
				}
				else if (sc.getIgnoreUnknownElements() == false || workingChild == null) {
					// we were fussy and we did not find MY element so error.
					throw new LtValidationException("Failed to find the required child element ["+ElementName+"].", parentNode.getXPath());
				}
				// This is reached only when unknown elements are ignored and workingChild is not
				// null, so the search never dereferences null.
				workingChild = workingChild.getNextSiblingElement();
			}	// while trying to find the right element
		}	// it was a mandatory property, so there should be something here
		else	// OPTIONAL so only do something if we found ourselves
		{
			if	(isThisElement(sc, workingChild) == false) {
				// we were not replicating this element, this is not ours, skip it
				return new XmlReturn(workingChild, false);
			}
		}

		// If we reach here then we found the element we are looking for, so now do a "read" on it.
		return elementFromXmlEnum(sc, ele, workingChild);
	}
}

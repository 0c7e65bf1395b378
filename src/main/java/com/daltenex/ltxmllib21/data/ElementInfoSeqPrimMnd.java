package com.daltenex.ltxmllib21.data;

import com.daltenex.ltxmllib21.Conversions;
import com.daltenex.ltxmllib21.ElementInfo;
import com.daltenex.ltxmllib21.PrimitiveRestrictions;
import com.daltenex.ltxmllib21.SerializationContext;
import com.daltenex.ltxmllib21.WhitespaceRule;
import com.daltenex.ltxmllib21.XmlObjectBase;
import com.daltenex.ltxmllib21.XmlReturn;
import com.daltenex.ltxmllib21.XmlWriter;
import com.daltenex.ltxmllib21.dom.XmlElement;
import com.daltenex.ltxmllib21.exceptions.LtInvalidParamException;
import com.daltenex.ltxmllib21.exceptions.LtValidationException;

/**
 * Mandatory primitive element in a sequence, converted using the given conversion type, whitespace
 * rule and restrictions.
 */
public class ElementInfoSeqPrimMnd extends ElementInfo {

	public ElementInfoSeqPrimMnd(String elementName, String elementNamespace, java.lang.reflect.Method pGetMethod,
			java.lang.reflect.Method pSetMethod, Conversions.ConversionType pConv, String xsdType, WhitespaceRule wsRule,
			PrimitiveRestrictions pr, String defaultValue) {
		// Same as the longer constructor, with null nil getter and setter methods.
		super(elementName, elementNamespace, pGetMethod, pSetMethod, null, null,
				null, pConv, xsdType, wsRule, pr, defaultValue);
	}

	public ElementInfoSeqPrimMnd(String elementName, String elementNamespace,
			java.lang.reflect.Method pGetMethod, java.lang.reflect.Method pSetMethod,
			java.lang.reflect.Method pGetIsNilMethod, java.lang.reflect.Method pSetIsNilMethod, Conversions.ConversionType pConv,
			String xsdType, WhitespaceRule wsRule, PrimitiveRestrictions pr, String defaultValue) {
		super(elementName, elementNamespace, pGetMethod, pSetMethod, null, pGetIsNilMethod,
				pSetIsNilMethod, pConv, xsdType, wsRule, pr, defaultValue);
	}

	@Override
	protected boolean elementToXml(SerializationContext sc, XmlObjectBase ele, XmlWriter xw)
			throws Exception {

		// A false result from elementToXmlPrim means nothing was written, which a mandatory
		// property rejects.
		if	(	elementToXmlPrim(sc, ele, xw) == false) {
			// we didn't find the element we were looking for
			throw new LtInvalidParamException("The Property ["+ElementName+"] is mandatory, it may not be null");
		}
		return true;
	}

	@Override
	protected XmlReturn elementFromXml(SerializationContext sc, XmlObjectBase ele, XmlElement parentNode, XmlElement pChild, String pParentDefaultNamespace, XmlObjectBase.XmlElementType pType) throws Exception {

		XmlElement workingChild = pChild;

		// For the ELEMENT type the element must appear, unless missing mandatory elements are
		// ignored. Unrecognised siblings are skipped only when unknown elements are ignored;
		// otherwise reading fails.
		if  (pType == XmlObjectBase.XmlElementType.ELEMENT) {
			// Try to find the element in the document (it may not be the next element)
			while  (	isThisElement(sc, workingChild) == false) {
				if	(	sc.getIgnoreMissingMandatoryElements() == true) {
					// ignore the mandatory but do not mark that we found ourself.
					return new XmlReturn(workingChild, true);
				}
				// The null test stops the search at the end of the siblings, so the next-sibling
				// call never runs on null.
				else if (sc.getIgnoreUnknownElements() == false || workingChild == null) {
					// we were fussy and we did not find MY element so error.
					throw new LtValidationException("Failed to find the required child element ["+ElementName+"].", parentNode.getXPath());
				} 
				workingChild = workingChild.getNextSiblingElement();
			}	// while trying to find the right element
		} else {
			// Other types skip siblings under the same setting. When no match is found they return
			// false with the current position, which may be past skipped siblings or null.
			while  (	isThisElement(sc, workingChild) == false) {
				if  (sc.getIgnoreUnknownElements() == true && workingChild != null) {
					workingChild = workingChild.getNextSiblingElement();
				} else {
					// we were not replicating this element, this is not ours, skip it
					return new XmlReturn(workingChild, false);
				}
			}
		}

		// If we reach here then we found the element we are looking for, so now do a "read" on it.
		return elementFromXmlPrim(sc, ele, workingChild);
	}
}

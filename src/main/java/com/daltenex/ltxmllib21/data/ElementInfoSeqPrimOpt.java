/*
 * Maps an optional primitive-valued child element of a sequence. The value is converted using the
 * given conversion type, XSD type, whitespace rule and restrictions. Writing hands off to the base
 * primitive writer, so an absent value is not an error. Reading checks only the current child: a
 * match is parsed by the base primitive reader, and anything else is handed back unconsumed,
 * flagged true.
 */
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

public class ElementInfoSeqPrimOpt extends ElementInfo {

	public ElementInfoSeqPrimOpt(String elementName, String elementNamespace, java.lang.reflect.Method pGetMethod,
			java.lang.reflect.Method pSetMethod,
			java.lang.reflect.Method pIsValidMethod, java.lang.reflect.Method pGetIsNilMethod,
			java.lang.reflect.Method pSetIsNilMethod, Conversions.ConversionType pConv,
			String xsdType, WhitespaceRule wsRule, PrimitiveRestrictions pr, String defaultValue) {
		super(elementName, elementNamespace, pGetMethod, pSetMethod, pIsValidMethod,
				pGetIsNilMethod, pSetIsNilMethod, pConv, xsdType, wsRule, pr, defaultValue);
	}

	public ElementInfoSeqPrimOpt(String elementName, String elementNamespace,
			java.lang.reflect.Method pGetMethod, java.lang.reflect.Method pSetMethod,
			java.lang.reflect.Method pIsValidMethod, Conversions.ConversionType pConv,
			String xsdType, WhitespaceRule wsRule, PrimitiveRestrictions pr, String defaultValue) {
		// Shorter constructor, with null nil getter and setter methods.
		super(elementName, elementNamespace, pGetMethod, pSetMethod, pIsValidMethod,
				null, null, pConv, xsdType, wsRule, pr, defaultValue);
	}

	@Override
	protected boolean elementToXml(SerializationContext sc, XmlObjectBase ele, XmlWriter xw)
			throws Exception {
		// A false result from the base writer is passed up rather than raising the
		// mandatory-property error.
		return elementToXmlPrim(sc, ele, xw);
	}

	@Override
	protected XmlReturn elementFromXml(SerializationContext sc, XmlObjectBase ele, XmlElement parentNode, XmlElement pChild, String pParentDefaultNamespace, XmlObjectBase.XmlElementType pType) throws Exception
	{
		// Unlike the mandatory primitive reader, neither pType nor the ignore-unknown setting is
		// consulted, so unrecognised siblings are never skipped here.
		if	(	isThisElement(sc, pChild) == true) {
			// we found what we expected, let us read it
			return elementFromXmlPrim(sc, ele, pChild);
		} else {
			// we were not replicating this element, this is not ours, skip it. we are finished with this property.
			return new XmlReturn(pChild, true);
		}
	}
}

/*
 * Maps an optional enumerated child element of a sequence onto a property of the owning object.
 * Writing hands off to the base enum writer. Reading consumes the current child only when it is
 * this element; otherwise it returns that child unconsumed, with the flag set true.
 */
package com.daltenex.ltxmllib21.data;

import com.daltenex.ltxmllib21.ElementInfo;
import com.daltenex.ltxmllib21.SerializationContext;
import com.daltenex.ltxmllib21.XmlObjectBase;
import com.daltenex.ltxmllib21.XmlReturn;
import com.daltenex.ltxmllib21.XmlWriter;
import com.daltenex.ltxmllib21.dom.XmlElement;

public class ElementInfoSeqEnumOpt extends ElementInfo {

	public ElementInfoSeqEnumOpt(String elementName, String elementNamespace, java.lang.reflect.Method pGetMethod,
			java.lang.reflect.Method pSetMethod, java.lang.reflect.Method pIsValidMethod,
			java.lang.reflect.Method pGetIsNilMethod, java.lang.reflect.Method pSetIsNilMethod,
			java.lang.reflect.Method pFromStringMethod, java.lang.reflect.Method pToStringMethod, String defaultValue) {
		// Unlike the mandatory enum variant, the validity getter is passed through to the base
		// here rather than null.
		super(elementName, elementNamespace, pGetMethod, pSetMethod, pIsValidMethod,
				pGetIsNilMethod, pSetIsNilMethod, pFromStringMethod, pToStringMethod, defaultValue);
	}

	@Override
	protected boolean elementToXml(SerializationContext sc, XmlObjectBase ele, XmlWriter xw)
			throws Exception {
		// A false result from the base writer is returned as is instead of raising the
		// mandatory-property error.
		return elementToXmlEnum(sc, ele, xw);
	}

	@Override
	protected XmlReturn elementFromXml(SerializationContext sc, XmlObjectBase ele, XmlElement parentNode, XmlElement pChild, String pParentDefaultNamespace, XmlObjectBase.XmlElementType pType) throws Exception 
	{
		// Only the current child is tested and siblings are never scanned, so a non-matching child
		// is left for the next property.
		if (isThisElement(sc, pChild) == true) {
			return elementFromXmlEnum(sc, ele, pChild);
		} else {
			// we were not replicating this element, this is not ours, skip it. We didn't find ourselves, but thats OK cause we are optional.
			return new XmlReturn(pChild, true);
		}
	}
}

/*
 * Reads untyped child elements into the collection returned by the owner's getter. The name
 * AnyElement takes children through the generic reader, while any other name locks reading to that
 * name through ElementCol. A required property then has its count validated; otherwise the flag
 * reports whether the count is valid.
 */
package com.daltenex.ltxmllib21.data;

import com.daltenex.ltxmllib21.ElementCol;
import com.daltenex.ltxmllib21.SerializationContext;
import com.daltenex.ltxmllib21.XmlCollectionBase;
import com.daltenex.ltxmllib21.XmlObjectBase;
import com.daltenex.ltxmllib21.XmlReturn;
import com.daltenex.ltxmllib21.dom.XmlElement;

public class ElementInfoSeqUntpdCol  extends ElementInfoSeqCol {

	public ElementInfoSeqUntpdCol(String elementName, String elementNamespace, java.lang.reflect.Method pGetMethod) {
		super(elementName, elementNamespace, pGetMethod);
	}

	@Override
	protected XmlReturn elementFromXml(SerializationContext sc, XmlObjectBase ele, XmlElement parentNode, XmlElement pChild, String pParentDefaultNamespace, XmlObjectBase.XmlElementType pType) throws Exception 
	{
		XmlCollectionBase col = (XmlCollectionBase) InvokePropertyGet(ele);
		XmlElement workingChild = null;

		if	(ElementName.equals("AnyElement") == true) {
			workingChild = fromXml(col, parentNode, pChild, sc, false);
		} else {
			// The lock uses the current child's namespace, or an empty one when there is no child
			// left; the cast requires the collection to be an ElementCol.
			workingChild = ((ElementCol)col).fromXmlLockElementName(ElementName, (pChild != null ? pChild.getNamespaceURI() : ""), parentNode, pChild, sc);
		}

		if	(pType == XmlObjectBase.XmlElementType.ELEMENT) {
			col.validateCount(sc);
			return new XmlReturn(workingChild, true); // we must have done the element by failing if the count was not good and its a single required element
		} else {
			return new XmlReturn(workingChild, col.isValidCount(sc));
		}
	}
}

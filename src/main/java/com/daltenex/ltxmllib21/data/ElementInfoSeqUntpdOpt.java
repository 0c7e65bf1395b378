package com.daltenex.ltxmllib21.data;

import com.daltenex.ltxmllib21.Element;
import com.daltenex.ltxmllib21.ElementInfo;
import com.daltenex.ltxmllib21.SerializationContext;
import com.daltenex.ltxmllib21.XmlObjectBase;
import com.daltenex.ltxmllib21.XmlReturn;
import com.daltenex.ltxmllib21.XmlWriter;
import com.daltenex.ltxmllib21.dom.XmlElement;

/**
 * Optional untyped element in a sequence. A new Element is built for each read, and it is set on
 * the owner only if the read consumed a child.
 */
public class ElementInfoSeqUntpdOpt  extends ElementInfo {
	public String NamespaceRestriction;
	public String TargetNamespace;

	public ElementInfoSeqUntpdOpt(String elementName, String elementNamespace,
			java.lang.reflect.Method pGetMethod, java.lang.reflect.Method pSetMethod,
			String pNamespaceRestrictions, String pTargetNamespace) {
		super(elementName, elementNamespace, pGetMethod, pSetMethod);

		NamespaceRestriction = pNamespaceRestrictions;
		TargetNamespace = pTargetNamespace;
	}

	@Override
	protected boolean elementToXml(SerializationContext sc, XmlObjectBase ele, XmlWriter xw)
			throws Exception {
		return elementToXmlCls(sc, ele, xw, false);
	}

	@Override
	protected XmlReturn elementFromXml(SerializationContext sc, XmlObjectBase ele, XmlElement parentNode, XmlElement pChild, String pParentDefaultNamespace, XmlObjectBase.XmlElementType pType) throws Exception
	{
		// A null child means there are no siblings left. Nothing is read, and true is still
		// returned.
		if	(	pChild != null) {
			// The new Element's namespace comes from getAnyDefaultNamespace, using the
			// restriction, the parent's default namespace and the target namespace.
			Element workingEle = new Element(ElementName, getAnyDefaultNamespace(NamespaceRestriction, pParentDefaultNamespace, TargetNamespace), NamespaceRestriction, TargetNamespace);
			XmlElement workingChild = pChild;  // we will reassign the child as we happily take "generics"

			// As we literally could have a union of  ,any but wont support that yet
			// see if we need to do a generic
			if	(pChild != null && (ElementName.equals("AnyElement") || ElementName.equals(pChild.getLocalName())) == true) {
				workingChild = fromXml(workingEle, parentNode, pChild, sc, false);
			}

			// If we found "our" element (if its nillable it could be null)
			if	(workingChild != pChild) {
				// we found ourself, add it to the class
				InvokePropertySet(ele, workingEle, parentNode);
				// pChild is advanced only after the set. The return below therefore gives the next
				// position after a read, and the original child otherwise, always with true.
				pChild = workingChild;
			}
		}

		// Return whether we actually did the read
		return new XmlReturn(pChild, true);
	}
}

/*
 * Reads and writes an optional untyped ('any') element property held as an Element grouper.
 * Writing goes through the shared class writer with no mandatory check. Reading builds a fresh
 * grouper, stores it through the setter, lets fromXml fill it, and clears the property again when
 * no source element was consumed, so the property ends up holding either read content or null.
 */
package com.daltenex.ltxmllib21.data;

import com.daltenex.ltxmllib21.Element;
import com.daltenex.ltxmllib21.ElementInfo;
import com.daltenex.ltxmllib21.SerializationContext;
import com.daltenex.ltxmllib21.XmlObjectBase;
import com.daltenex.ltxmllib21.XmlReturn;
import com.daltenex.ltxmllib21.XmlWriter;
import com.daltenex.ltxmllib21.dom.XmlElement;

import java.lang.reflect.Method;

/**
 * @exclude
 * <p>
 * An element info lookup that can be contained with a choice element info. This represents an 'ANY' element
 * 
 */
public class ElementInfoChoiceUntpdOpt extends ElementInfo {

	/**
	 * Namespace restriction, passed unchanged to the new Element and to getAnyDefaultNamespace
	 * when choosing the grouper's default namespace.
	 */
	public String NamespaceRestriction;
	public String TargetNamespace;

	public ElementInfoChoiceUntpdOpt(String elementName, String namespace, Method getMethodInfo, Method setMethodInfo, String namespaceRestriction, String targetNamespace) {

		super(elementName, namespace, getMethodInfo, setMethodInfo);
		NamespaceRestriction = namespaceRestriction;
		TargetNamespace = targetNamespace;

	}

	@Override
	protected boolean elementToXml(SerializationContext context, XmlObjectBase parentObject, XmlWriter writer) throws Exception {

		return elementToXmlCls(context, parentObject, writer, false);

	}

	@Override
	protected XmlReturn elementFromXml(SerializationContext context, XmlObjectBase parentObject, XmlElement parentElement, XmlElement currentElement,
	        String parentNamespace, XmlObjectBase.XmlElementType elementType) throws Exception {

		XmlElement newElement;

		// A null currentElement means no siblings remain, so the property is left untouched and a
		// non-match is returned.
		if (currentElement != null) {

			// create a grouper for the child elements
			Element xmlChildElements = new Element(ElementName, getAnyDefaultNamespace(NamespaceRestriction, parentNamespace, TargetNamespace), NamespaceRestriction, TargetNamespace);

			// The grouper is stored before reading and is undone below if nothing turns out to be
			// read.
			InvokePropertySet(parentObject, xmlChildElements, parentElement);

			newElement = currentElement;

			// "AnyElement" accepts a source element of any local name; any other ElementName only
			// reads a source element whose local name equals it.
			if (currentElement != null && (ElementName.equals("AnyElement") || ElementName.equals(currentElement.getLocalName()))) {

				newElement = fromXml(xmlChildElements, parentElement, currentElement, context, false);

			}
			// if nothing was found, null the object out again
			if (newElement == currentElement) {

				InvokePropertySet(parentObject, null, parentElement);

				return new XmlReturn(currentElement, false);

			} else {

				return new XmlReturn(newElement, true);
			}

		} else {

			return new XmlReturn(currentElement, false);
		}
	}

}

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
	 * Passed with TargetNamespace to getAnyDefaultNamespace and to the Element grouper built for
	 * each read.
	 */
	public String NamespaceRestriction;
	public String TargetNamespace;

	public ElementInfoChoiceUntpdOpt(String elementName, String namespace, Method getMethodInfo, Method setMethodInfo, String namespaceRestriction, String targetNamespace) {

		super(elementName, namespace, getMethodInfo, setMethodInfo);
		NamespaceRestriction = namespaceRestriction;
		TargetNamespace = targetNamespace;

	}

	@Override
	protected boolean elementToXml(SerializationContext context, XmlObjectBase parentObject, XmlWriter newXmlElement) throws Exception {

		return elementToXmlCls(context, parentObject, newXmlElement, false);

	}

	@Override
	protected XmlReturn elementFromXml(SerializationContext context, XmlObjectBase parentObject, XmlElement currentElement, XmlElement theSourceElement,
	        String cachedObjectVersion, XmlObjectBase.XmlElementType elementType) throws Exception {

		XmlElement newElement;

		// A null source element means the input is exhausted, so nothing is set and no match is
		// reported.
		if (theSourceElement != null) {

			// create a grouper for the child elements
			Element xmlChildElements = new Element(ElementName, getAnyDefaultNamespace(NamespaceRestriction, cachedObjectVersion, TargetNamespace), NamespaceRestriction, TargetNamespace);

			// The grouper is set on the parent before it is filled, and is reset to null below if
			// nothing is read into it.
			InvokePropertySet(parentObject, xmlChildElements, currentElement);

			newElement = theSourceElement;

			// Only "AnyElement" or a matching local name is read; otherwise newElement stays equal
			// to the source and the property is cleared.
			if (theSourceElement != null && (ElementName.equals("AnyElement") || ElementName.equals(theSourceElement.getLocalName()))) {

				newElement = fromXml(xmlChildElements, currentElement, theSourceElement, context, false);

			}
			// if nothing was found, null the object out again
			if (newElement == theSourceElement) {

				InvokePropertySet(parentObject, null, currentElement);

				return new XmlReturn(theSourceElement, false);

			} else {

				// The property keeps the grouper and the position moves past the consumed
				// elements.
				return new XmlReturn(newElement, true);
			}

		} else {

			return new XmlReturn(theSourceElement, false);
		}
	}

}

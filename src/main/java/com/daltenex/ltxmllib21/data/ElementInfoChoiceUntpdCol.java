package com.daltenex.ltxmllib21.data;

import com.daltenex.ltxmllib21.ElementCol;
import com.daltenex.ltxmllib21.SerializationContext;
import com.daltenex.ltxmllib21.XmlCollectionBase;
import com.daltenex.ltxmllib21.XmlObjectBase;
import com.daltenex.ltxmllib21.XmlReturn;
import com.daltenex.ltxmllib21.dom.XmlElement;

import java.lang.reflect.Method;

/**
 * @exclude
 * <p>
 * An element info lookup that can be contained with a choice element info. This represents an 'ANY' element
 */
public class ElementInfoChoiceUntpdCol extends ElementInfoChoiceCol {

	public ElementInfoChoiceUntpdCol(String elementName, String namespace, Method getMethodInfo) {

		super(elementName, namespace, getMethodInfo);

	}

	@Override
	protected XmlReturn elementFromXml(SerializationContext context, XmlObjectBase parentObject, XmlElement parentElement, XmlElement currentElement, String parentNamespace, XmlObjectBase.XmlElementType elementType)
	        throws Exception {

		// The getter must return an XmlCollectionBase; any other property type fails this cast
		// with a ClassCastException.
		XmlCollectionBase childPropertyClassObject = (XmlCollectionBase) InvokePropertyGet(parentObject);
		XmlElement newElement;
		// "AnyElement" takes elements of any name; any other name is passed to the collection with
		// the source element's own namespace, so the list keeps to the first element's name and
		// namespace.
		if (ElementName.equals("AnyElement")) {
			newElement = fromXml(childPropertyClassObject, parentElement, currentElement, context, false);
		} else {
			newElement = ((ElementCol) childPropertyClassObject).fromXmlLockElementName(ElementName, (currentElement != null ? currentElement.getNamespaceURI() : ""), parentElement, currentElement, context);
		}
		// An unchanged source element means nothing was consumed, so the choice is reported as not
		// matched.
		if (newElement != currentElement) {

			// ELEMENT types always accept the match and leave count checking to validateCount.
			if (elementType == XmlObjectBase.XmlElementType.ELEMENT) {
				childPropertyClassObject.validateCount(context);
				return new XmlReturn(newElement, true);
			} else {

				// For other types a bad count becomes a no-match rather than an error, and the
				// original source element is returned.
				if (childPropertyClassObject.isValidCount(context)) {

					return new XmlReturn(newElement, true);

				} else {

					return new XmlReturn(currentElement, false);
				}

			}

		} else {

			return new XmlReturn(currentElement, false);
		}
	}

}

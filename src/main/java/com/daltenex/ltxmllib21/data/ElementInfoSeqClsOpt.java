/*
 * Maps an optional sequence property of a fixed class, creating a new instance with createClass on
 * each read. ELEMENT classes are read from the children of a matching wrapper element, while other
 * classes are read in place among the parent's children starting at currentElement. The new object
 * is stored through the setter only when something was consumed, so an absent element leaves the
 * property as it was. Every read reports success, because the element is optional.
 */
package com.daltenex.ltxmllib21.data;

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
 * An element info type that describes a sequence reflection lookup for an optional class object
 */
public class ElementInfoSeqClsOpt extends ElementInfo {

	public XmlObjectBase.XmlElementType AttributeClassElementType;
	/**
	 * Concrete class passed to createClass for each read.
	 */
	public Class<? extends XmlObjectBase> ClsType;

	public ElementInfoSeqClsOpt(String elementName, String namespaceUri, Method getPropertyMethod, Method setPropertyMethod, XmlObjectBase.XmlElementType attributeClassElementType, Class<? extends XmlObjectBase> clsType) {

		super(elementName, namespaceUri, getPropertyMethod, setPropertyMethod);

		AttributeClassElementType = attributeClassElementType;
		ClsType = clsType;

	}

	@Override
	protected boolean elementToXml(SerializationContext context, XmlObjectBase parentObject, XmlWriter writer) throws Exception {

		return elementToXmlCls(context, parentObject, writer, false);
	}

	@Override
	protected XmlReturn elementFromXml(SerializationContext context, XmlObjectBase parentObject, XmlElement parentElement, XmlElement currentElement, String parentNamespace, XmlObjectBase.XmlElementType elementType)
	        throws Exception {

		XmlObjectBase childClass;

		if (AttributeClassElementType == XmlObjectBase.XmlElementType.ELEMENT) {

			// A non-matching current element leaves both the property and the cursor unchanged.
			if (isThisElement(context, currentElement) == true) {

				childClass = createClass(ClsType, ElementName);
				fromXml(childClass, currentElement, currentElement.getFirstChildElement(), context, false);
				currentElement = currentElement.getNextSiblingElement();

				// only set the object if we found something to set!
				InvokePropertySet(parentObject, childClass, parentElement);

			}

		} else {
			// With no sibling left there is nothing to read in place, so no instance is created.
			if (currentElement != null) {

				childClass = createClass(ClsType, ElementName);
				XmlElement returnedElement = fromXml(childClass, parentElement, currentElement, context, false);

				// Comparing the returned element with currentElement shows whether fromXml
				// consumed any source element; when it returns the same element, the fresh
				// instance is dropped without being stored.
				if (currentElement != returnedElement) {
					// only set the object if we found something to set!
					InvokePropertySet(parentObject, childClass, parentElement);
				}

				// Assigned on both paths; an unchanged element keeps the cursor where it was.
				currentElement = returnedElement;
			}
		}

		return new XmlReturn(currentElement, true);
	}

	@Override
	protected void pseudoChildAttributeToXml(SerializationContext context, XmlObjectBase parentObject, XmlWriter writer) throws Exception {

		if (AttributeClassElementType == XmlObjectBase.XmlElementType.PSEUDO_ELEMENT) {

			XmlObjectBase tempObject = (XmlObjectBase) InvokePropertyGet(parentObject);

			if (tempObject != null) {
				attributesToXml(tempObject, writer, context);
			}
		}
	}
}

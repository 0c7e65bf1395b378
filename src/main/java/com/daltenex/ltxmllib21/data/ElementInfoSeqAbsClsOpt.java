/*
 * Maps an optional sequence property whose concrete class comes from CreateObjectMethodInfo at
 * read time. Reading acts only when the current element matches and the factory returns an object:
 * it fills that object from the element's children, stores it, and moves to the next sibling.
 * Every path returns success, so a missing or unbuildable element leaves the property and the
 * cursor unchanged without error. Pseudo-element attributes are written only when the property
 * holds a value.
 */
package com.daltenex.ltxmllib21.data;

import com.daltenex.ltxmllib21.ElementInfo;
import com.daltenex.ltxmllib21.SerializationContext;
import com.daltenex.ltxmllib21.Util;
import com.daltenex.ltxmllib21.XmlObjectBase;
import com.daltenex.ltxmllib21.XmlReturn;
import com.daltenex.ltxmllib21.XmlWriter;
import com.daltenex.ltxmllib21.dom.XmlElement;

import java.lang.reflect.Method;

/**
 * @exclude
 * <p>
 * An element info type that describes a sequence reflection lookup
 */
public class ElementInfoSeqAbsClsOpt extends ElementInfo {

	public XmlObjectBase.XmlElementType AttributeClassElementType;
	public Method CreateObjectMethodInfo;

	public ElementInfoSeqAbsClsOpt(String elementName, String namespaceUri, Method getPropertyMethod, Method setPropertyMethod, XmlObjectBase.XmlElementType attributeClassElementType,
	        Method createObjectMethodInfo) {

		super(elementName, namespaceUri, getPropertyMethod, setPropertyMethod);

		AttributeClassElementType = attributeClassElementType;
		CreateObjectMethodInfo = createObjectMethodInfo;

	}

	@Override
	protected boolean elementToXml(SerializationContext context, XmlObjectBase parentObject, XmlWriter writer) throws Exception {

		return elementToXmlCls(context, parentObject, writer, false);
	}

	@Override
	protected XmlReturn elementFromXml(SerializationContext context, XmlObjectBase parentObject, XmlElement parentElement, XmlElement currentElement,
	        String parentNamespace, XmlObjectBase.XmlElementType elementType) throws Exception {

		if (isThisElement(context, currentElement) == true) {

			XmlObjectBase childClass = (XmlObjectBase) Util.InvokeMethod(CreateObjectMethodInfo, new Object[] { currentElement, context });

			// A null factory result skips reading instead of failing, leaving currentElement for
			// the next element info.
			if (childClass != null) {

				fromXml(childClass, currentElement, currentElement.getFirstChildElement(), context, false);

				InvokePropertySet(parentObject, childClass, parentElement);
				currentElement = currentElement.getNextSiblingElement();

			}
		}

		// Reported as a match even when nothing was read, because the element is optional.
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

/*
 * Maps a mandatory sequence property whose concrete class is chosen at read time by invoking
 * CreateObjectMethodInfo with the source element and context. Writing must output something or it
 * throws. When reading in ELEMENT mode, a non-matching element or a null factory result throws
 * LtValidationException; other modes report a non-match instead. A matched element's children fill
 * the new object, which is then stored through the setter, and the cursor moves to the next
 * sibling. Pseudo-element attributes are written from the current property value.
 */
package com.daltenex.ltxmllib21.data;

import com.daltenex.ltxmllib21.ElementInfo;
import com.daltenex.ltxmllib21.SerializationContext;
import com.daltenex.ltxmllib21.Util;
import com.daltenex.ltxmllib21.XmlObjectBase;
import com.daltenex.ltxmllib21.XmlReturn;
import com.daltenex.ltxmllib21.XmlWriter;
import com.daltenex.ltxmllib21.dom.XmlElement;
import com.daltenex.ltxmllib21.exceptions.LtInvalidParamException;
import com.daltenex.ltxmllib21.exceptions.LtValidationException;

import java.lang.reflect.Method;

/**
 * @exclude
 * <p>
 * An element info type that describes a sequence reflection lookup for a class object
 */
public class ElementInfoSeqAbsClsMnd extends ElementInfo {

	public XmlObjectBase.XmlElementType AttributeClassElementType;
	/**
	 * Factory invoked reflectively with (currentElement, context); a null result means no suitable
	 * substitution class was found.
	 */
	public Method CreateObjectMethodInfo;

	public ElementInfoSeqAbsClsMnd(String elementName, String namespaceUri, Method getPropertyMethod, Method setPropertyMethod, XmlObjectBase.XmlElementType attributeClassElementType,
	        Method createObjectMethodInfo) {

		super(elementName, namespaceUri, getPropertyMethod, setPropertyMethod);

		AttributeClassElementType = attributeClassElementType;
		CreateObjectMethodInfo = createObjectMethodInfo;

	}

	@Override
	protected boolean elementToXml(SerializationContext context, XmlObjectBase parentObject, XmlWriter writer) throws Exception {

		// A false result means nothing was written, which the error message treats as a null
		// mandatory property.
		boolean outputted = elementToXmlCls(context, parentObject, writer, false);

		if (outputted == false) {
			throw new LtInvalidParamException("The Property [" + ElementName + "] is mandatory, it may not be null");
		}

		return true;

	}

	@Override
	protected XmlReturn elementFromXml(SerializationContext context, XmlObjectBase parentObject, XmlElement parentElement, XmlElement currentElement,
	        String parentNamespace, XmlObjectBase.XmlElementType elementType) throws Exception {

		// ELEMENT mode makes a missing or unbuildable child an error, while the other element
		// types leave the cursor in place and report a non-match.
		if (elementType == XmlObjectBase.XmlElementType.ELEMENT) {

			// there should be an element of this name but there is not!
			if (!isThisElement(context, currentElement) == true) {

				String errorText = "Failed to find a suitable substitution element for [" + ElementName + "]";
				throw new LtValidationException(errorText, parentElement.getXPath());

			}
			XmlObjectBase childClass = (XmlObjectBase) Util.InvokeMethod(CreateObjectMethodInfo, new Object[] { currentElement, context });

			if (childClass == null) {

				String errorText = "Failed to find an suitable substitution element for [" + ElementName + "]";
				throw new LtValidationException(errorText, parentElement.getXPath());

			}

			// The object is read from the matched element's own first child, because its content
			// is nested inside that element.
			fromXml(childClass, currentElement, currentElement.getFirstChildElement(), context, false);
			InvokePropertySet(parentObject, childClass, parentElement);
			// Moving past the consumed element hands the next sibling back to the caller as the
			// new cursor.
			currentElement = currentElement.getNextSiblingElement();

			return new XmlReturn(currentElement, true);

		} else {

			if (isThisElement(context, currentElement) == true) {

				XmlObjectBase childClass = (XmlObjectBase) Util.InvokeMethod(CreateObjectMethodInfo, new Object[] { currentElement, context });

				if (childClass == null) {

					// Outside ELEMENT mode an unknown substitution counts as a non-match, and the
					// cursor stays on the same element.
					return new XmlReturn(currentElement, false);
				}

				fromXml(childClass, currentElement, currentElement.getFirstChildElement(), context, false);
				InvokePropertySet(parentObject, childClass, parentElement);
				currentElement = currentElement.getNextSiblingElement();

				return new XmlReturn(currentElement, true);

			} else {

				return new XmlReturn(currentElement, false);
			}
		}
	}

	@Override
	protected void pseudoChildAttributeToXml(SerializationContext context, XmlObjectBase parentObject, XmlWriter writer) throws Exception {

		// Only pseudo-elements write the child object's attributes onto the parent's writer; a
		// null property writes nothing.
		if (AttributeClassElementType == XmlObjectBase.XmlElementType.PSEUDO_ELEMENT) {

			XmlObjectBase tempObject = (XmlObjectBase) InvokePropertyGet(parentObject);

			if (tempObject != null) {
				attributesToXml(tempObject, writer, context);
			}
		}
	}
}

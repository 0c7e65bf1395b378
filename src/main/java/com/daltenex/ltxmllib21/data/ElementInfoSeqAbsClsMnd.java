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
	 * Invoked with the source element and the context to build the concrete child; a null result
	 * means no suitable substitution class exists.
	 */
	public Method CreateObjectMethodInfo;

	public ElementInfoSeqAbsClsMnd(String elementName, String namespaceUri, Method getPropertyMethod, Method setPropertyMethod, XmlObjectBase.XmlElementType attributeClassElementType,
	        Method createObjectMethodInfo) {

		super(elementName, namespaceUri, getPropertyMethod, setPropertyMethod);

		AttributeClassElementType = attributeClassElementType;
		CreateObjectMethodInfo = createObjectMethodInfo;

	}

	@Override
	protected boolean elementToXml(SerializationContext context, XmlObjectBase parentObject, XmlWriter newXmlElement) throws Exception {

		// A false result from elementToXmlCls is treated as a null property, which a mandatory
		// element may not be, so this throws instead of omitting it.
		boolean outputted = elementToXmlCls(context, parentObject, newXmlElement, false);

		if (outputted == false) {
			throw new LtInvalidParamException("The Property [" + ElementName + "] is mandatory, it may not be null");
		}

		return true;

	}

	@Override
	protected XmlReturn elementFromXml(SerializationContext context, XmlObjectBase parentObject, XmlElement currentElement, XmlElement theSourceElement,
	        String cachedObjectVersion, XmlObjectBase.XmlElementType elementType) throws Exception {

		// ELEMENT types must find the element here; a mismatch or a null from the factory throws,
		// while other types report no match and leave the position unchanged.
		if (elementType == XmlObjectBase.XmlElementType.ELEMENT) {

			// there should be an element of this name but there is not!
			if (!isThisElement(context, theSourceElement) == true) {

				String errorText = "Failed to find a suitable substitution element for [" + ElementName + "]";
				throw new LtValidationException(errorText, currentElement.getXPath());

			}
			XmlObjectBase childClass = (XmlObjectBase) Util.InvokeMethod(CreateObjectMethodInfo, new Object[] { theSourceElement, context });

			if (childClass == null) {

				String errorText = "Failed to find an suitable substitution element for [" + ElementName + "]";
				throw new LtValidationException(errorText, currentElement.getXPath());

			}

			// The child is read from the matched element's own children; the returned position is
			// not used because exactly one sibling is consumed below.
			fromXml(childClass, theSourceElement, theSourceElement.getFirstChildElement(), context, false);
			// The property is set only after the child has been populated.
			InvokePropertySet(parentObject, childClass, currentElement);
			// Step past the one consumed element.
			theSourceElement = theSourceElement.getNextSiblingElement();

			return new XmlReturn(theSourceElement, true);

		} else {

			if (isThisElement(context, theSourceElement) == true) {

				XmlObjectBase childClass = (XmlObjectBase) Util.InvokeMethod(CreateObjectMethodInfo, new Object[] { theSourceElement, context });

				if (childClass == null) {

					// A null from the factory is a no-match for non-ELEMENT types, not an error.
					return new XmlReturn(theSourceElement, false);
				}

				fromXml(childClass, theSourceElement, theSourceElement.getFirstChildElement(), context, false);
				InvokePropertySet(parentObject, childClass, currentElement);
				theSourceElement = theSourceElement.getNextSiblingElement();

				return new XmlReturn(theSourceElement, true);

			} else {

				return new XmlReturn(theSourceElement, false);
			}
		}
	}

	@Override
	protected void pseudoChildAttributeToXml(SerializationContext context, XmlObjectBase parentObject, XmlWriter newXmlElement) throws Exception {

		if (AttributeClassElementType == XmlObjectBase.XmlElementType.PSEUDO_ELEMENT) {

			// A null property writes no attributes.
			XmlObjectBase tempObject = (XmlObjectBase) InvokePropertyGet(parentObject);

			if (tempObject != null) {
				attributesToXml(tempObject, newXmlElement, context);
			}
		}
	}
}

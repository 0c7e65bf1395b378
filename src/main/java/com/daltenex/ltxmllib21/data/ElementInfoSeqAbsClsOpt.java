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
	protected boolean elementToXml(SerializationContext context, XmlObjectBase parentObject, XmlWriter newXmlElement) throws Exception {

		return elementToXmlCls(context, parentObject, newXmlElement, false);
	}

	@Override
	protected XmlReturn elementFromXml(SerializationContext context, XmlObjectBase parentObject, XmlElement currentElement, XmlElement theSourceElement,
	        String cachedObjectVersion, XmlObjectBase.XmlElementType elementType) throws Exception {

		// Optional: a non-matching element leaves the property unset and the position unchanged.
		if (isThisElement(context, theSourceElement) == true) {

			XmlObjectBase childClass = (XmlObjectBase) Util.InvokeMethod(CreateObjectMethodInfo, new Object[] { theSourceElement, context });

			// A null from the factory is skipped silently; the property stays unset and the
			// element is not consumed.
			if (childClass != null) {

				// The child is read from the matched element's own children, then exactly one
				// sibling is consumed.
				fromXml(childClass, theSourceElement, theSourceElement.getFirstChildElement(), context, false);

				InvokePropertySet(parentObject, childClass, currentElement);
				theSourceElement = theSourceElement.getNextSiblingElement();

			}
		}

		// Always reports success, since an absent optional element is valid; whether anything was
		// consumed shows only in the returned element.
		return new XmlReturn(theSourceElement, true);
	}

	@Override
	protected void pseudoChildAttributeToXml(SerializationContext context, XmlObjectBase parentObject, XmlWriter newXmlElement) throws Exception {

		if (AttributeClassElementType == XmlObjectBase.XmlElementType.PSEUDO_ELEMENT) {

			XmlObjectBase tempObject = (XmlObjectBase) InvokePropertyGet(parentObject);

			if (tempObject != null) {
				attributesToXml(tempObject, newXmlElement, context);
			}
		}
	}
}

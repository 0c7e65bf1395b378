/*
 * Maps a mandatory sequence property of a fixed class whose instance comes from the getter and is
 * filled in place; reading never calls the setter. Reading branches first on
 * AttributeClassElementType: ELEMENT classes match one wrapper element and read its children,
 * while other classes are read directly among the parent's children starting at currentElement.
 * DoesClassContainMandatoryElements decides whether consuming nothing is an error. The elementType
 * argument then decides whether a miss throws LtValidationException or is reported as a non-match.
 * Writing throws LtInvalidParamException when nothing is output.
 */
package com.daltenex.ltxmllib21.data;

import com.daltenex.ltxmllib21.ElementInfo;
import com.daltenex.ltxmllib21.SerializationContext;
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
 * An element info type that describes a sequence reflection lookup for a mandatory class object
 */
public class ElementInfoSeqClsMnd extends ElementInfo {

	public XmlObjectBase.XmlElementType AttributeClassElementType;
	public Class<? extends XmlObjectBase> ClsType;

	/**
	 * When true, a read that consumes no source element is treated as the element being missing.
	 */
	public boolean DoesClassContainMandatoryElements;

	public ElementInfoSeqClsMnd(String elementName, String namespaceUri, Method getPropertyMethod, Method setPropertyMethod, XmlObjectBase.XmlElementType attributeClassElementType, Class<? extends XmlObjectBase> clsType,
	        boolean doesClassContainMandatoryElements) {

		super(elementName, namespaceUri, getPropertyMethod, setPropertyMethod);

		AttributeClassElementType = attributeClassElementType;
		DoesClassContainMandatoryElements = doesClassContainMandatoryElements;
		ClsType = clsType;

	}

	@Override
	protected boolean elementToXml(SerializationContext context, XmlObjectBase parentObject, XmlWriter writer) throws Exception {

		// A false result means nothing was written, which a mandatory property does not allow.
		boolean outputted = elementToXmlCls(context, parentObject, writer, false);

		if (outputted == false) {
			throw new LtInvalidParamException("The Property [" + ElementName + "] is mandatory, it may not be null");
		}

		return true;

	}

	@Override
	protected XmlReturn elementFromXml(SerializationContext context, XmlObjectBase parentObject, XmlElement parentElement, XmlElement currentElement, String parentNamespace, XmlObjectBase.XmlElementType elementType)
	        throws Exception {

		XmlObjectBase childClass;
		XmlElement returnedElement;

		/*
		 * Pseudo Elements have their attributes as their children
		 */
		if (AttributeClassElementType == XmlObjectBase.XmlElementType.ELEMENT) {

			// -----------------------------------------------------------------------------------------------------------
			// For 'element' types we want to look for the first different element that would find it's childern in us
			// ----------------------------------------------------------------------------------------------------------
			if (elementType == XmlObjectBase.XmlElementType.ELEMENT) {

				// Each non-matching element is skipped only while IgnoreUnknownElements is set.
				// IgnoreMissingMandatoryElements returns success at the current position without
				// reading anything, and without either flag a non-match throws. For example, with
				// siblings X, Y and then the target, and only IgnoreUnknownElements set, X and Y
				// are skipped and the target is read.
				while (isThisElement(context, currentElement) == false) {

					if (context.getIgnoreMissingMandatoryElements() == true) {

						return new XmlReturn(currentElement, true);
					}

					if (context.getIgnoreUnknownElements() == true && currentElement != null) {

						// skip ahead
						currentElement = currentElement.getNextSiblingElement();

					} else {

						String errorText = "Failed to find the required child element [" + ElementName + "].";
						throw new LtValidationException(errorText, parentElement.getXPath());
					}
				}

				// The getter supplies the existing child object, which is filled from the matched
				// element's children.
				childClass = (XmlObjectBase) InvokePropertyGet(parentObject);
				fromXml(childClass, currentElement, currentElement.getFirstChildElement(), context, false);
				currentElement = currentElement.getNextSiblingElement();

			} else {

				/*
				 * For attribute / PsuedoElements
				 */

				/* if it's not our element type then continue */
				if (isThisElement(context, currentElement) == false) {
					// Outside ELEMENT mode a missing wrapper element is a non-match, and the
					// cursor is left unchanged.
					return new XmlReturn(currentElement, false);
				}
				childClass = (XmlObjectBase) InvokePropertyGet(parentObject);

				fromXml(childClass, currentElement, currentElement.getFirstChildElement(), context, false);
				currentElement = currentElement.getNextSiblingElement();

			}

		} else {
			//
			// ----------------------------------------------------------------------------------------------------------
			// For non-element dervived types we don't advance the source element unless we match something in the tree
			// ----------------------------------------------------------------------------------------------------------
			if (DoesClassContainMandatoryElements == true) {

				// The class content sits directly among the parent's children, so it is read in
				// place starting at currentElement.
				if (elementType == XmlObjectBase.XmlElementType.ELEMENT) {
					// With mandatory content, an exhausted sibling list in ELEMENT mode means the
					// content is absent.
					if (currentElement == null) {
						String errorText = "Failed to find the required child element [" + ElementName + "].";
						throw new LtValidationException(errorText, parentElement.getXPath());
					} else {

						childClass = (XmlObjectBase) InvokePropertyGet(parentObject);
						// The parent element is passed as the container, so the class reads its
						// members from currentElement onward; the returned element is the first
						// sibling it did not consume.
						returnedElement = fromXml(childClass, parentElement, currentElement, context, false);

						// An unchanged cursor means the class matched nothing: if currentElement
						// is A and fromXml returns A, the required content is missing.
						if (currentElement == returnedElement) {
							String errorText = "Failed to find the required child element [" + ElementName + "].";
							throw new LtValidationException(errorText, parentElement.getXPath());
						}
						currentElement = returnedElement;
					}
				} else {

					// In non-ELEMENT modes absence is reported as a non-match rather than thrown.
					if (currentElement == null) {
						return new XmlReturn(currentElement, false);
					}

					childClass = (XmlObjectBase) InvokePropertyGet(parentObject);
					returnedElement = fromXml(childClass, parentElement, currentElement, context, false);

					if (currentElement == returnedElement) {
						return new XmlReturn(currentElement, false);
					}

					currentElement = returnedElement;
				}

			} else {

				if (AttributeClassElementType == XmlObjectBase.XmlElementType.ELEMENT) {

					if (currentElement != null) {
						childClass = (XmlObjectBase) InvokePropertyGet(parentObject);
						returnedElement = fromXml(childClass, parentElement, currentElement, context, false);

						if (currentElement == returnedElement) {
							return new XmlReturn(currentElement, false);
						}

						currentElement = returnedElement;

					}

				} else {

					// A class without mandatory elements may consume nothing, so it is read even
					// when currentElement is null.
					childClass = (XmlObjectBase) InvokePropertyGet(parentObject);
					// currentElement may be null here, in which case fromXml receives a null start
					// element.
					returnedElement = fromXml(childClass, parentElement, currentElement, context, false);

					// A read that does not advance is a non-match only for an ELEMENT-mode caller
					// with IgnoreUnknownElements set and a non-null cursor; otherwise it succeeds
					// with nothing consumed.
					if (currentElement != null && currentElement == returnedElement && context.getIgnoreUnknownElements() && elementType == XmlObjectBase.XmlElementType.ELEMENT) {
						return new XmlReturn(currentElement, false);
					}

					currentElement = returnedElement;

				}
			}
		}

		// Success is reported with the cursor placed after whatever was consumed, which may be
		// nothing on the paths that accept an empty read.
		return new XmlReturn(currentElement, true);
	}

	@Override
	protected void pseudoChildAttributeToXml(SerializationContext context, XmlObjectBase parentObject, XmlWriter writer) throws Exception {

		// Only pseudo-elements write the child's attributes onto the parent's writer; a null child
		// writes nothing.
		if (AttributeClassElementType == XmlObjectBase.XmlElementType.PSEUDO_ELEMENT) {

			XmlObjectBase tempObject = (XmlObjectBase) InvokePropertyGet(parentObject);

			if (tempObject != null) {
				attributesToXml(tempObject, writer, context);
			}
		}
	}
}

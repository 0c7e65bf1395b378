/*
 * Maps a collection property that is read only through its getter, with the collection object
 * filled in place. Writing validates the element count first unless IgnoreInvalidCollectionCounts
 * is set, then writes the collection. Reading fills the collection from currentElement onward and
 * then checks its count: ELEMENT mode passes the result to validateCount, while other modes report
 * isValidCount as whether the entry matched.
 */
package com.daltenex.ltxmllib21.data;

import com.daltenex.ltxmllib21.ElementInfo;
import com.daltenex.ltxmllib21.SerializationContext;
import com.daltenex.ltxmllib21.XmlCollectionBase;
import com.daltenex.ltxmllib21.XmlObjectBase;
import com.daltenex.ltxmllib21.XmlReturn;
import com.daltenex.ltxmllib21.XmlWriter;
import com.daltenex.ltxmllib21.dom.XmlElement;

import java.lang.reflect.Method;

/**
 * @exclude
 * <p>
 * An element info type that describes a sequence reflection lookup for a collection object
 */
public class ElementInfoSeqCol extends ElementInfo {

	public ElementInfoSeqCol(String elementName, String namespaceUri, Method getPropertyMethod) {

		// Null setter: the collection instance belongs to the parent and is only reached through
		// the getter.
		super(elementName, namespaceUri, getPropertyMethod, null);
	}

	@Override
	protected boolean elementToXml(SerializationContext context, XmlObjectBase parentObject, XmlWriter writer) throws Exception {

		if (context.getIgnoreInvalidCollectionCounts() == false) {
			// get the collection class
			XmlCollectionBase generalCollection = (XmlCollectionBase) InvokePropertyGet(parentObject);

			generalCollection.validateCount(context);

		}
		return elementToXmlCol(context, parentObject, writer);

	}

	@Override
	protected XmlReturn elementFromXml(SerializationContext context, XmlObjectBase parentObject, XmlElement parentElement, XmlElement currentElement, String parentNamespace, XmlObjectBase.XmlElementType elementType)
	        throws Exception {

		// get the collection class
		XmlCollectionBase generalCollection = (XmlCollectionBase) InvokePropertyGet(parentObject);

		// parentElement is the container, so items are read from the parent's children starting at
		// currentElement; the returned element becomes the new cursor.
		XmlElement returnedElement = fromXml(generalCollection, parentElement, currentElement, context, false);

		if (elementType == XmlObjectBase.XmlElementType.ELEMENT) {
			// this is an element naming type
			// validate it
			generalCollection.validateCount(context);

			return new XmlReturn(returnedElement, true);

		} else {

			// A count that isValidCount rejects is reported as a non-match instead of going
			// through validateCount.
			return new XmlReturn(returnedElement, generalCollection.isValidCount(context));
		}

	}

}

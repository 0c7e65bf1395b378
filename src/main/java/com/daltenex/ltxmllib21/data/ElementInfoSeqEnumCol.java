package com.daltenex.ltxmllib21.data;

import java.lang.reflect.Method;

/**
 * @exclude
 * <p>
 * An element info type that describes a sequence reflection lookup for a collection contains enum objects
 */
public class ElementInfoSeqEnumCol extends ElementInfoSeqCol {

	/**
	 * Behaves exactly as ElementInfoSeqCol; only the type marks an enum collection.
	 */
	public ElementInfoSeqEnumCol(String elementName, String namespaceUri, Method getPropertyMethod) {

		super(elementName, namespaceUri, getPropertyMethod);
	}

}

/*
 * Collection of primitives in a sequence, with all behaviour inherited unchanged from
 * ElementInfoSeqCol.
 */
package com.daltenex.ltxmllib21.data;

public class ElementInfoSeqPrimCol  extends ElementInfoSeqCol {

	public ElementInfoSeqPrimCol(String elementName, String elementNamespace, java.lang.reflect.Method pGetMethod) {
		super(elementName, elementNamespace, pGetMethod);
	}

}

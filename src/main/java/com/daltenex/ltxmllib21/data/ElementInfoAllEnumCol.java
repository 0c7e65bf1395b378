/*
 * Enumerated-value collection that adds no behaviour of its own; count checks, reading and writing
 * all come from ElementInfoAllCol.
 */
package com.daltenex.ltxmllib21.data;

import java.lang.reflect.Method;

public class ElementInfoAllEnumCol extends ElementInfoAllCol {

	public ElementInfoAllEnumCol(String elementName, String elementNamespace, Method propGet, Method propSet) {
		super(elementName, elementNamespace, propGet, propSet);
	}
}

/*
 * Adds no behaviour: the constructor forwards name, namespace and both accessors to
 * ElementInfoAllCol.
 */
package com.daltenex.ltxmllib21.data;

import java.lang.reflect.Method;

public class ElementInfoAllUntpdCol extends ElementInfoAllCol
{

	public ElementInfoAllUntpdCol(String elementName, String elementNamespace, Method GetValueMethod, Method SetValueMethod)
	{
		super(elementName, elementNamespace, GetValueMethod, SetValueMethod);
	}
}

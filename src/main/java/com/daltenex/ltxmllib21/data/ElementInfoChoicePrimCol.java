/*
 * Adds nothing beyond forwarding name, namespace and getter to ElementInfoChoiceCol.
 */
package com.daltenex.ltxmllib21.data;

import java.lang.reflect.Method;

public class ElementInfoChoicePrimCol extends ElementInfoChoiceCol
{

	public ElementInfoChoicePrimCol(String elementName, String elementNamespace, Method GetValueMethod)
	{
		super(elementName, elementNamespace, GetValueMethod);
	}

}

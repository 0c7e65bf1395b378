/*
 * Adds nothing beyond forwarding name, namespace and getter to ElementInfoChoiceCol.
 */
package com.daltenex.ltxmllib21.data;

import java.lang.reflect.Method;

public class ElementInfoChoiceEnumCol extends ElementInfoChoiceCol
{

	public ElementInfoChoiceEnumCol(String elementName, String elementNamespace, Method GetValueMethod)
	{
		super(elementName, elementNamespace, GetValueMethod);
	}

}

package com.daltenex.ltxmllib21.data;

import java.lang.reflect.Method;

/**
 * Adds nothing to ElementInfoChoiceCol; it only forwards the names and getter.
 */
public class ElementInfoChoiceEnumCol extends ElementInfoChoiceCol
{

	public ElementInfoChoiceEnumCol(String PropertyName, String ElementName, Method GetValueMethod)
	{
		super(PropertyName, ElementName, GetValueMethod);
	}

}

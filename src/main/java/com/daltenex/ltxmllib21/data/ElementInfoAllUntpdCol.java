package com.daltenex.ltxmllib21.data;

import java.lang.reflect.Method;

/**
 * Adds nothing to ElementInfoAllCol; it only forwards the names, getter and count methods.
 */
public class ElementInfoAllUntpdCol extends ElementInfoAllCol
{

	public ElementInfoAllUntpdCol(String PropertyName, String ElementName, Method GetValueMethod, Method GetValueCountMethod)
	{
		super(PropertyName, ElementName, GetValueMethod, GetValueCountMethod);
	}
}

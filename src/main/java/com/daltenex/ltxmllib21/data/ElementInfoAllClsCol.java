/*
 * Describes a collection property of concrete class items. It relies on ElementInfoAllCol for
 * count checks, reading and writing, and adds one step: when the items are pseudo elements, the
 * collection's attributes are written onto the parent element.
 */
package com.daltenex.ltxmllib21.data;

import com.daltenex.ltxmllib21.SerializationContext;
import com.daltenex.ltxmllib21.XmlCollectionBase;
import com.daltenex.ltxmllib21.XmlObjectBase;
import com.daltenex.ltxmllib21.XmlObjectBase.XmlElementType;
import com.daltenex.ltxmllib21.XmlWriter;

import java.lang.reflect.Method;

public class ElementInfoAllClsCol extends ElementInfoAllCol {
	public XmlElementType AttributeClassElementType;
	
	public ElementInfoAllClsCol(String elementName, String elementNamespace, Method propGet, Method propSet, XmlElementType attributeClassType) {
		super(elementName, elementNamespace, propGet, propSet);
		AttributeClassElementType = attributeClassType;
	}
	
    @Override
	protected void pseudoChildAttributeToXml(SerializationContext context, XmlObjectBase parent, XmlWriter writer) throws Exception {
		XmlCollectionBase col;
		
		// Only the pseudo-element form adds attributes to the parent; the collection is passed on
		// without a null check.
		if (AttributeClassElementType == XmlElementType.PSEUDO_ELEMENT) {
			col = (XmlCollectionBase) InvokePropertyGet(parent);
			attributesToXml(col, writer, context);
		}
	}
}

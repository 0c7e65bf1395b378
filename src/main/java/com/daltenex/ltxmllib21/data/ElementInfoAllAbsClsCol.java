/*
 * Describes a collection property whose items are instances of subclasses of an abstract class. It
 * inherits count validation, reading and writing from ElementInfoAllCol and adds one extra step:
 * when the items are pseudo elements, the collection's attributes are written onto the parent
 * element.
 */
package com.daltenex.ltxmllib21.data;

import com.daltenex.ltxmllib21.SerializationContext;
import com.daltenex.ltxmllib21.XmlCollectionBase;
import com.daltenex.ltxmllib21.XmlObjectBase;
import com.daltenex.ltxmllib21.XmlObjectBase.XmlElementType;
import com.daltenex.ltxmllib21.XmlWriter;

import java.lang.reflect.Method;

public class ElementInfoAllAbsClsCol extends ElementInfoAllCol {

	/**
	 * Tells whether the collection is written as its own element or as a pseudo element that
	 * merges into the parent.
	 */
	public XmlElementType AttributeClassElementType;

	// **************************************************************
	// Element Collection where the contents are classes that are
	// sub classed from an abstract class
	// i.e. match all <element> cls <collection>
	// **************************************************************

	public ElementInfoAllAbsClsCol(String elementName, String elementNamespace, Method propGet, Method propSet,
			XmlElementType attributeClassType) {
		super(elementName, elementNamespace, propGet, propSet);
		AttributeClassElementType = attributeClassType;
	}

	@Override
    protected void pseudoChildAttributeToXml(SerializationContext context, XmlObjectBase parent, XmlWriter writer) throws Exception {

		// Only the pseudo-element form contributes attributes to the parent. Unlike the
		// single-object variants, the collection fetched here is not checked for null.
		if (AttributeClassElementType == XmlElementType.PSEUDO_ELEMENT) {
			XmlCollectionBase col = (XmlCollectionBase) InvokePropertyGet(parent);
			attributesToXml(col, writer, context);
		}
	}
}

package com.daltenex.ltxmllib21.data;

import com.daltenex.ltxmllib21.SerializationContext;
import com.daltenex.ltxmllib21.XmlCollectionBase;
import com.daltenex.ltxmllib21.XmlObjectBase;
import com.daltenex.ltxmllib21.XmlWriter;

import java.lang.reflect.Method;

/**
 * @exclude
 * <p>
 * An element info type that describes a sequence reflection lookup for a collection object
 */
public class ElementInfoSeqAbsClsCol extends ElementInfoSeqCol {

	/**
	 * Decides whether the collection's attributes are written onto the enclosing element.
	 */
	public XmlObjectBase.XmlElementType AttributeClassElementType;

	public ElementInfoSeqAbsClsCol(String elementName, String namespaceUri, Method getPropertyMethod, XmlObjectBase.XmlElementType attributeClassElementType) {

		super(elementName, namespaceUri, getPropertyMethod);

		AttributeClassElementType = attributeClassElementType;

	}

	@Override
	protected void pseudoChildAttributeToXml(SerializationContext context, XmlObjectBase parentObject, XmlWriter writer) throws Exception {

		// Only PSEUDO_ELEMENT collections write attributes onto writer; other types write
		// nothing here.
		if (AttributeClassElementType == XmlObjectBase.XmlElementType.PSEUDO_ELEMENT) {
			// cast the class to a collection exposing the attributes
			XmlCollectionBase tempObject = (XmlCollectionBase) InvokePropertyGet(parentObject);
			attributesToXml(tempObject, writer, context);
		}

	}

	
}

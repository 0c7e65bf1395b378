package com.daltenex.ltxmllib21.data;

import com.daltenex.ltxmllib21.SerializationContext;
import com.daltenex.ltxmllib21.XmlCollectionBase;
import com.daltenex.ltxmllib21.XmlObjectBase;
import com.daltenex.ltxmllib21.XmlWriter;

import java.lang.reflect.Method;

/**
 * Collection of abstract-class choice members. It differs from ElementInfoChoiceCol only in how
 * attributes of pseudo elements are written.
 */
public class ElementInfoChoiceAbsClsCol extends ElementInfoChoiceCol
{
	public XmlObjectBase.XmlElementType AttributeClassElementType ;
		
	public ElementInfoChoiceAbsClsCol(String elementName, String elementNamespace, Method GetValueMethod, XmlObjectBase.XmlElementType attributeClassElementType)
	{
		super(elementName, elementNamespace, GetValueMethod);
		AttributeClassElementType = attributeClassElementType ;
	}

	// Override for the choice pseudo elements, attributes are added to the parent element not to new pseudo elements as this has no meaning
	protected void pseudoChildAttributeToXml(SerializationContext context, XmlObjectBase cls, XmlWriter writer) throws Exception
	{
		// For any element type other than PSEUDO_ELEMENT this method writes nothing.
		if(this.AttributeClassElementType == XmlObjectBase.XmlElementType.PSEUDO_ELEMENT)
		{
			XmlCollectionBase valueCls = (XmlCollectionBase)InvokePropertyGet(cls);
			attributesToXml(valueCls, writer, context) ;
		}
	}
}

/*
 * Holds repeated elements whose text is an enum value, converted through two reflected methods.
 * One turns a String into a value and the other turns a value back into a String. Writing emits
 * one element per value, named after the collection in its target namespace, between
 * startCollection and endCollection. Reading consumes consecutive siblings with that local name.
 * Writing attributes is not supported and throws.
 */
package com.daltenex.ltxmllib21;

import com.daltenex.ltxmllib21.dom.XmlElement;
import com.daltenex.ltxmllib21.exceptions.LtException;
import com.daltenex.ltxmllib21.exceptions.LtInvalidStateException;
import com.daltenex.ltxmllib21.exceptions.LtValidationException;

import java.io.IOException;
import java.lang.reflect.Method;

/**
 * An xml collection of repeating elements whose text values are enums, converted to and from strings
 * through the supplied methods
 * 
 * 
 */
public class XmlEnumCollection<T extends Object> extends XmlTemplatedCollectionBase<T>
{
	private static final long serialVersionUID = 16L;

	private Method fromStringMethod;

	private Method toStringMethod;

	/**
	 * Both methods are invoked with no target object, so they must be static; the to-string method
	 * takes the enum class as its single parameter. A failed lookup is only printed and leaves the
	 * field null.
	 */
	public XmlEnumCollection(String elementName, String targetNamespace, int minOccurs, int maxOccurs, Class<?> enumClass,
	        String fromStringMethodName, String toStringMethodName)
	{
		super(elementName, targetNamespace, minOccurs, maxOccurs);

		try
		{
			// methods used to convert the enum from and to its string form
			fromStringMethod = enumClass.getMethod(fromStringMethodName, new Class<?>[]  { String.class });
			toStringMethod = enumClass.getMethod(toStringMethodName, new Class<?>[]  { enumClass });
		}
		catch (SecurityException e)
		{
			e.printStackTrace();
		}
		catch (NoSuchMethodException e)
		{
			e.printStackTrace();
		}
	}

	public XmlEnumCollection(String elementName, String targetNamespace, int minOccurs, int maxOccurs,
	        Method fromStringMethod, Method toStringMethod)
	{
		super(elementName, targetNamespace, minOccurs, maxOccurs);

		this.fromStringMethod = fromStringMethod;
		this.toStringMethod = toStringMethod;
	}

	@Override
	public void attributesToXml(XmlWriter writer, SerializationContext context) throws LtInvalidStateException
	{
		throw new LtInvalidStateException("AttributesToXml should not be called on non XmlObjectBase collections.");
	}

	@Override
	public void toXml(XmlWriter writer, boolean isRoot, String parentNameSpace, SerializationContext context,
	        boolean writeDefaultValues) throws LtException, IOException
	{
		// This is checked even when the collection is empty, so one below minOccurs throws unless
		// the context ignores invalid collection counts.
		validateCount(context);

		if (size() == 0)
		{
			return;
		}

		writer.startCollection();
		for (final Object obj : this)
		{
			String targetElementName = _elementName;

			writer.writeStartElement(targetElementName, _targetNamespace);

			String outStr;
			try
			{
				// The converted text is written as a plain string value. Any failure, including a
				// validation exception from the conversion, is rethrown as an
				// LtValidationException naming the namespace and element.
				outStr = (String) Util.InvokeMethod(toStringMethod, new Object[]  { obj });

				// xml encode
				writer.writeString(outStr, Conversions.ConversionType.TYPE_STRING, false);
			}
			catch (Exception e)
			{
				throw new LtValidationException(
				        "Failed to invoke method to convert enum to string for element ["
				                + _targetNamespace + " :" + targetElementName + "]", null, e);
			}

			writer.writeEndElement();
		}
		writer.endCollection();
	}

	@Override
	public XmlElement fromXml(XmlElement parentXElement, XmlElement currentElement, SerializationContext context,
	        boolean isRootObject) throws LtValidationException
	{
		// Only the local name is compared, so a matching name in any namespace is read. The first
		// non-matching sibling, or null, is returned to the caller.
		while ((currentElement != null) && (currentElement.getLocalName().equals(_elementName)))
		{
			final String xmlVal = currentElement.getElementText(context);

			Object enumValue = null;
			try
			{
				enumValue = Util.InvokeMethod(fromStringMethod, new Object[]  { xmlVal });
			}
			catch (Exception e)
			{
				throw new LtValidationException(
				        "Failed to invoke method to convert enum from string for element ["
				                + _targetNamespace + " :" + _elementName + "]", parentXElement.getXPath(), e);
			}

			add((T) enumValue);

			currentElement = currentElement.getNextSiblingElement();
		}
		return currentElement;
	}

	/*
	 * clone - method to create new object instance all with attributes and elements copied from this instance
	 * 
	 * @see com.daltenex.ltxmllib21.XmlObjectBase#clone()
	 */
	@Override
	public Object clone()
	{
		final XmlEnumCollection<T> copy = new XmlEnumCollection<T>(this._elementName, this._targetNamespace,
		        _minOccurs, _maxOccurs, fromStringMethod, toStringMethod);

		for (final T obj : this)
		{
			// Values are added by reference rather than cloned, and the copy shares both
			// conversion methods.
			copy.add(obj);
		}
		return copy;
	}
}

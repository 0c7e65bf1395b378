/*
 * Holds repeated child elements whose items come from a factory method looked up by reflection, so
 * each element can yield a different class. Reading walks sibling elements while their name
 * matches the collection. For each one it asks the factory for an item, fills the item from the
 * element's children and adds it. Writing checks the occurrence bounds and wraps each item's
 * output between startCollection and endCollection. Every add or set stamps the collection's
 * element name on the item, so that name is used when it is written.
 */
package com.daltenex.ltxmllib21;

import com.daltenex.ltxmllib21.dom.XmlElement;
import com.daltenex.ltxmllib21.exceptions.LtException;
import com.daltenex.ltxmllib21.exceptions.LtInvalidStateException;
import com.daltenex.ltxmllib21.exceptions.LtValidationException;

import java.io.IOException;
import java.lang.reflect.Method;

/**
 * A concrete instance of an abstract class based collection <T>
 * basically same as XmlCollection except the objects are created through a
 * factory method, so they can be of alternate class types
 *
 */
public class XmlAbstractCollection<T extends XmlObjectInterface> extends XmlTemplatedCollectionBase<T>
{
	private static final long serialVersionUID = 16L;

	protected Method _createObjectMethodInfo;

	/**
	 * The factory must be a public method taking an XmlElement and a SerializationContext. fromXml
	 * invokes it with no target object, so it has to be static. If the lookup fails, the exception
	 * is only printed and the field stays null.
	 */
	protected XmlAbstractCollection(String elementName, String targetNamespace, int minOccurs, int maxOccurs,
	        Class<?> factoryClass, String factoryMethodName)
	{
		super(elementName, targetNamespace, minOccurs, maxOccurs);

		try
		{
			// factory method used to create each item from its XML element
			_createObjectMethodInfo = factoryClass.getMethod(factoryMethodName,
			        new Class<?>[]  {  XmlElement.class, SerializationContext.class });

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

	protected XmlAbstractCollection(String elementName, String targetNamespace, int minOccurs, int maxOccurs,
	        Method createObjectMethod)
	{
		super(elementName, targetNamespace, minOccurs, maxOccurs);

		_createObjectMethodInfo = createObjectMethod;
	}

	@Override
	protected void attributesToXml(XmlWriter writer, SerializationContext context) throws LtException, IOException
	{
		throw new LtInvalidStateException("AttributesToXml should not be called on non XmlObjectBase collections.");
	}

	@Override
	protected void toXml(XmlWriter writer, boolean isRoot, String parentNameSpace, SerializationContext context,
	        boolean writeDefaultValues) throws LtException, IOException
	{
		// This runs before the empty check, so an empty collection whose minOccurs is above zero
		// still throws unless the context ignores invalid collection counts.
		validateCount(context);

		if (size() == 0)
		{
			return;
		}

		writer.startCollection();
		for (final T obj : this)
		{
			toXml(obj.getBase(), writer, false, _targetNamespace, context, writeDefaultValues);
		}
		writer.endCollection();
	}

	@Override
	protected XmlElement fromXml(XmlElement parentXElement, XmlElement currentElement, SerializationContext context, boolean isInCollection)
	        throws LtException
	{
		while (currentElement != null
		        && doesElementNameMatch(context, currentElement, _elementName, _targetNamespace) == true)
		{
			XmlObjectInterface newItem = null;
			try
			{

				// Any failure, including an LtValidationException thrown by the factory itself, is
				// wrapped in a new LtValidationException carrying the parent's XPath.
				newItem = (XmlObjectInterface) Util.InvokeMethod(_createObjectMethodInfo, new Object[] { currentElement, context });
			}
			catch (Exception e)
			{
				throw new LtValidationException(
				        "Failed to invoke method to create object for element [" + currentElement.getLocalName()
				                + "]", parentXElement.getXPath(), e);
			}

			// A null item ends reading and leaves currentElement unconsumed, so the caller
			// receives it as the next element to handle.
			if (newItem == null)
			{
				break;
			}

			// The new item is filled from the matched element's own children, starting at its
			// first child element.
			fromXml(newItem.getBase(), currentElement, currentElement.getFirstChildElement(), context);

			add((T) newItem);

			currentElement = currentElement.getNextSiblingElement();
		}
		return currentElement;

	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		// The copy shares the same factory Method but holds a clone of each item.
		final XmlAbstractCollection<T> newCloned = new XmlAbstractCollection<T>(_elementName, _targetNamespace,
		        _minOccurs, _maxOccurs, _createObjectMethodInfo);

		for (final T obj : this)
		{
			newCloned.add((T) obj.clone());
		}
		return newCloned;
	}

	// The following 3 methods mirror functionality in ArrayList when adding/setting objects, with the
	// addition of also setting the base name of the object to this collection's base name
	@Override
	public boolean add(T xmlObject)
	{
		setElementName(xmlObject.getBase(), _elementName);

		return super.add(xmlObject);
	}

	@Override
	public void add(int index, T xmlObject)
	{
		setElementName(xmlObject.getBase(), _elementName);
		super.add(index, xmlObject);
	}

	@Override
	public T set(int index, T xmlObject)
	{
		setElementName(xmlObject.getBase(), _elementName);
		return super.set(index, xmlObject);
	}
}

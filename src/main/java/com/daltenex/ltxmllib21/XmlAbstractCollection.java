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
	private static final long serialVersionUID = (long) 16;

	/**
	 * Invoked with a null target and (XmlElement, SerializationContext) arguments, so it must be a
	 * static factory returning the item for each element.
	 */
	protected Method _createObjectMethodInfo;

	protected XmlAbstractCollection(String elementName, String targetNamespace, int minOccurs, int maxOccurs,
	        Class<?> sc, String uniqueName)
	{
		super(elementName, targetNamespace, minOccurs, maxOccurs);

		// Lookup failures are only printed. The field then stays null, and each later fromXml call
		// fails with a validation exception.
		try
		{
			// factory method used to create each item from its XML element
			_createObjectMethodInfo = sc.getMethod(uniqueName,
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
	        Method mi)
	{
		super(elementName, targetNamespace, minOccurs, maxOccurs);

		_createObjectMethodInfo = mi;
	}

	@Override
	protected void attributesToXml(XmlWriter writer, SerializationContext context) throws LtException, IOException
	{
		// This collection writes no attributes of its own; reaching here is treated as a state
		// error.
		throw new LtInvalidStateException("AttributesToXml should not be called on non XmlObjectBase collections.");
	}

	@Override
	protected void toXml(XmlWriter writer, boolean isRoot, String parentNameSpace, SerializationContext context,
	        boolean writeDefaultValues) throws LtException, IOException
	{
		// The count is checked before the empty return, so an empty collection with minOccurs
		// above zero still fails unless counts are ignored.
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
	protected XmlElement fromXml(XmlElement parentXElement, XmlElement xbno, SerializationContext context, boolean b)
	        throws LtException
	{
		// Consumes consecutive matching siblings and returns the first one that does not match, or
		// null, so the caller resumes from there.
		while (xbno != null
		        && doesElementNameMatch(context, xbno, _elementName, _targetNamespace) == true)
		{
			XmlObjectInterface xbnoo = null;
			try
			{

				Object[] parms = new Object[]
				{ xbno, context
                };

				xbnoo = (XmlObjectInterface) Util.InvokeMethod(_createObjectMethodInfo, parms);
			}
			catch (Exception e)
			{
				throw new LtValidationException(
				        "Failed to invoke method to create object for element [" + xbno.getLocalName()
				                + "]", parentXElement.getXPath(), e);
			}

			// A null from the factory stops reading, and this element is returned unconsumed.
			if (xbnoo == null)
			{
				break;
			}

			// Each item is filled from its element's children before being added; add also sets
			// its element name.
			fromXml(xbnoo.getBase(), xbno, xbno.getFirstChildElement(), context);

			add((T) xbnoo);

			xbno = xbno.getNextSiblingElement();
		}
		return xbno;

	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		// The clone shares the factory method but clones every item.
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
		// Renaming on insert makes each item serialise under the collection's element name.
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

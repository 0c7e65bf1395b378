package com.daltenex.ltxmllib21;

import com.daltenex.ltxmllib21.dom.XmlElement;
import com.daltenex.ltxmllib21.exceptions.LtException;

import java.io.IOException;

/**
 * A special collection class used to hold one or more occurs of a child element which would use <code>T</code>
 *
 * @param <T>
 *            The type of object that the collection will be able to hold
 *
 */
public class XmlCollection<T extends XmlObjectBase> extends XmlTemplatedCollectionBase<T>
{
	private static final long serialVersionUID = 16L;

	/**
	 * If true, the items have no element of their own; their content is read
	 * directly from the parent's child elements.
	 * <p>
	 * If false, each item is read from its own element named after this collection
	 */
	private boolean _sharedParent;

	/**
	 * Items are created with newInstance, so this class needs an accessible no-argument
	 * constructor.
	 */
	private Class<? extends XmlObjectBase> _elementClazz;

	protected XmlCollection(String elementName, String targetNamespace, int minOccurs, int maxOccurs,
	        boolean sharedParent, Class<? extends XmlObjectBase> elementClazz)
	{
		super(elementName, targetNamespace, minOccurs, maxOccurs);

		_elementClazz = elementClazz;
		_sharedParent = sharedParent;
	}

	@Override
	protected void attributesToXml(XmlWriter writer, SerializationContext context) throws LtException, IOException
	{
		// Delegates to each item in list order.
		for (final T obj : this)
		{
			attributesToXml(obj, writer, context);
		}
	}

	/*
	 * clone - method to create new object instance all with attributes and elements copied from this instance
	 */
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		// A deep copy: every item is cloned, and the element class and shared-parent flag are
		// carried over.
		final XmlCollection<T> copy = new XmlCollection<T>(_elementName, _targetNamespace, _minOccurs, _maxOccurs,
		        _sharedParent, _elementClazz);

		for (final T obj : this)
		{
			copy.add((T) obj.clone());
		}
		return copy;
	}

	@Override
	protected void toXml(XmlWriter writer, boolean isRoot, String parentNameSpace, SerializationContext context,
	        boolean writeDefaultValues) throws LtException, IOException
	{
		// As in the other collections, the count is checked even when the collection is empty.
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
		try
		{
			while (currentElement != null)
			{
				// Stops at the first sibling whose name does not match and returns it so the
				// caller can continue.
				if (_sharedParent == false)
				{
					// each item is read from its own element, which must be named as the collection
					if (doesElementNameMatch(context, currentElement, _elementName, _targetNamespace) == false)
					{
						break;
					}

					final XmlObjectBase newChild = (_elementClazz.newInstance());

					fromXml(newChild.getBase(), currentElement, currentElement.getFirstChildElement(), context);

					add((T) newChild);
					currentElement = currentElement.getNextSiblingElement();
				}
				else
				{

					final XmlObjectBase newChild = (_elementClazz.newInstance());
                    setElementName(newChild,_elementName );
					
					final XmlElement lastElement = currentElement;

					// Reads the item from the parent's element sequence starting at currentElement and
					// returns the next unread element.
					final XmlElement newpos = fromXml(newChild.getBase(), parentXElement, currentElement, context);

					if (newpos == lastElement)
					{
						// nothing was consumed - stop, otherwise the loop would never end
						break;
					}

					add((T) newChild);

					currentElement = newpos;
				}
			}

		}
		catch (InstantiationException e)
		{
			// Instantiation failures are only printed. Items already read stay added, and the
			// position reached so far is returned.
			e.printStackTrace();
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}
		return currentElement;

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

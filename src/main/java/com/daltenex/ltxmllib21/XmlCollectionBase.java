package com.daltenex.ltxmllib21;

import com.daltenex.ltxmllib21.exceptions.LtValidationException;

import java.util.ArrayList;

/**
 * The base class for all collection objects which need to be serializable to and from XML.
 * Typically the collection class will hold one or more objects which
 * derive from {@link XmlObjectBase} and contain a collection of methods they
 * can call to populate them selfs with data to/from XML
 *
 */
public abstract class XmlCollectionBase extends XmlObjectBase
{
	private static final long serialVersionUID = 16L;
	protected int _minOccurs = 0;
	/**
	 * -1 means unbounded; any other value caps size().
	 */
	protected int _maxOccurs = -1;
	protected String _targetNamespace;

	/**
	 * Objects notified when the collection changes
	 **/
	protected ArrayList<XmlObjectBase> _eventSinks = new ArrayList<XmlObjectBase>();

	/**
	 * Creates a collection for the repeating element with the given name, namespace and occurrence bounds
	 */
	protected XmlCollectionBase(String elementName, String targetNamespace, int minOccurs, int maxOccurs)
	{
		super();
		_elementName = elementName;
		_targetNamespace = targetNamespace;
		_minOccurs = minOccurs;
		_maxOccurs = maxOccurs;
	}

	/**
	 *
	 * @return the number of elements in this collection
	 */
	public abstract int size();

	/**
	 * Verify if the number of elements in the collections are within
	 * the bounds set by the schema
	 */
	public void validateCount(SerializationContext context) throws LtValidationException
	{
		// When counts are ignored, both this method and isValidCount accept any size.
		if (context.getIgnoreInvalidCollectionCounts())
		{
			return;
		}
		// Max is checked before min. With min 1 and max 3, size 4 fails on max and size 0 fails on
		// min; max -1 never fails.
		if (size() > _maxOccurs && _maxOccurs != -1)
		{
			throw new LtValidationException(
			        "The Maximum number of [" + getElementName() + "] elements allowed in this collection is "
			                + _maxOccurs, null);
		}
		if (size() < _minOccurs)
		{
			throw new LtValidationException(
			        "The Minimum number of [" + getElementName() + "] elements allowed in this collection is "
			                + _minOccurs, null);
		}
	}

	/**
	 * Verify if the number of elements in the collections are within
	 * the bounds set by the schema
	 *
	 * @see #validateCount(SerializationContext)
	 * @return boolean, true if this collection is within the occurrance boundaries,
	 *         false otherwise
	 */
	public boolean isValidCount(SerializationContext context)
	{
		if (context.getIgnoreInvalidCollectionCounts())
		{
			return true;
		}
		// Same bounds as validateCount, but returns false instead of throwing.
		if ((size() > _maxOccurs && _maxOccurs != -1) || (size() < _minOccurs))
			return false;
		else
			return true;
	}

	/**
	 *
	 * @return the minimum number of child nodes required to be valid
	 *         for this collection e.g. 0, 1, 1234 etc.
	 */
	public int getMinOccurs()
	{
		return _minOccurs;
	}

	/**
	 *
	 * @return the maximum number of child nodes allowed for this
	 *         collection e.g. 0, 1, 1234, or -1 for unbounded
	 */
	public int getMaxOccurs()
	{
		return _maxOccurs;
	}

	/**
	 *
	 * @return The namespace these XML classes will use when serialized
	 */
	@Override
	public String getTargetNamespace()
	{
		return _targetNamespace;
	}

	/**
	 *
	 * @see #getTargetNamespace()
	 */
	@Override
	public String getNamespace()
	{
		return _targetNamespace;
	}

	@Override
	public XmlObjectBase getBase()
	{
		return this;
	}

	protected void fireOnCollectionChange()
	{
		// Listeners are notified in the order they were added, and one added twice is notified
		// twice.
		for (int i = 0; i < _eventSinks.size(); i++)
		{
			raiseCollectionEvent(_eventSinks.get(i), this);
		}
	}

	/**
	 * Add listener if you wish to know when collection of children is changed
	 *
	 * @param xmlObjectBase
	 */
	public void addEventListener(XmlObjectBase xmlObjectBase)
	{
		_eventSinks.add(xmlObjectBase);
	}

	/**
	 * Remove a listener previously added with {@link #addEventListener(XmlObjectBase)}
	 * 
	 * @param xmlObjectBase
	 */
	public void removeEventListener(XmlObjectBase xmlObjectBase)
	{
		// Removes only the first occurrence, so a listener added twice stays registered once.
		_eventSinks.remove(xmlObjectBase);
	}

}

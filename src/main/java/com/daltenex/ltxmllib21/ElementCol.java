package com.daltenex.ltxmllib21;

import com.daltenex.ltxmllib21.dom.XmlElement;
import com.daltenex.ltxmllib21.exceptions.LtException;
import com.daltenex.ltxmllib21.exceptions.LtInvalidNamespaceException;
import com.daltenex.ltxmllib21.exceptions.LtInvalidParamException;
import com.daltenex.ltxmllib21.exceptions.LtInvalidStateException;

import java.io.IOException;
import java.util.Iterator;

/**
 * {List} specialization to hold Elements
 */
@SuppressWarnings("serial")
public final class ElementCol extends XmlTemplatedCollectionBase<Element>
{
	private static final long serialVersionUID = 0x10L;
	protected String _namespaceRestriction;
	protected String _defaultNamespace;

	/** Constructs a new ElementCol */
	public ElementCol(String defaultNamespace, String namespaceRestriction, String targetNamespace, int minOccurs, int maxOccurs)
	{
		super(null, targetNamespace, minOccurs, maxOccurs);

		// Both arguments must be non-null, since length() is called on each. If no default
		// namespace is given and the first space-separated token of the restriction is a concrete
		// namespace rather than a "##" keyword, that namespace becomes the default. For example,
		// restriction "urn:a urn:b" gives default "urn:a", while "##any" leaves the default empty.
		String firstNamespace = namespaceRestriction.indexOf(' ') == -1 ? namespaceRestriction : namespaceRestriction.substring(0, namespaceRestriction.indexOf(' '));
		if (defaultNamespace.length() == 0 && firstNamespace.length() >= 2 && firstNamespace.substring(0, 2).equals("##") == false)
			defaultNamespace = firstNamespace;

		this._defaultNamespace = defaultNamespace;
		this._namespaceRestriction = namespaceRestriction;
	}

	@Override
	public final String getNamespace()
	{
		return this._defaultNamespace;
	}

	public final Element add(String elementName, String namespace) throws LtInvalidNamespaceException
	{
		return add(size(), elementName, namespace);
	}

	public final Element add(int atIndex, String elementName, String elementNamespace) throws LtInvalidNamespaceException
	{
		// TODO Should we also check that the elements name is valid

		// Test the incoming item for validity
		Element.testNamespace(elementNamespace, _namespaceRestriction, _targetNamespace);

		// The namespace test comes first, so a rejected namespace adds nothing. This item is
		// stored as is, not cloned, so the caller can edit the returned element in place.
		Element item = new Element(elementName, elementNamespace, _namespaceRestriction, _targetNamespace);

		super.add(atIndex, item);

		return item;
	}

	public final Element add(String elementName) throws LtInvalidStateException
	{
		// Without a default namespace there is nothing to give the new element, so the name-only
		// form is refused.
		if (_defaultNamespace.length() == 0)
			throw new LtInvalidStateException("A Namespace has not been set for this Collection");

		Element item = new Element(elementName, _defaultNamespace, _namespaceRestriction, _targetNamespace);

		super.add(item);

		return item;
	}

	@Override
	public final boolean add(Element value)
	{
		// Test the incoming item for validity
		try
		{
			// List.add cannot declare checked exceptions, so a rejected namespace is rethrown as
			// IllegalArgumentException.
			Element.testNamespace(value._namespace, _namespaceRestriction, _targetNamespace);
		}
		catch (LtInvalidNamespaceException e)
		{
			throw new IllegalArgumentException(e);
		}

		// A clone is stored, so later changes to the caller's object do not reach the collection.
		value = (Element) value.clone();

		return super.add(value);
	}

	@Override
	public final void add(int index, Element value)
	{
		// Test the incoming item for validity
		try
		{
			// Same rule as add(Element): a rejected namespace surfaces as
			// IllegalArgumentException.
			Element.testNamespace(value._namespace, _namespaceRestriction, _targetNamespace);
		}
		catch (LtInvalidNamespaceException e)
		{
			throw new IllegalArgumentException(e);
		}

		value = (Element) value.clone();

		super.add(index, value);
	}

	@Override
	public final Element remove(int index)
	{
		// Valid indexes run from 0 to size()-1. Anything else raises IllegalArgumentException
		// wrapping LtInvalidParamException, not IndexOutOfBoundsException.
		if ((index <= size() - 1) && (index >= 0))
			return super.remove(index);
		else
			try
			{
				throw new LtInvalidParamException("index " + index + "is out of range, use 0 - " + size());
			}
			catch (LtInvalidParamException e)
			{
				throw new IllegalArgumentException(e);
			}
	}

	// ICloneable
	@Override
	public final Object clone()
	{
		ElementCol collection = new ElementCol(_defaultNamespace, _namespaceRestriction, _targetNamespace, _minOccurs, _maxOccurs);

		Iterator<Element> enumerator = iterator();
		// Elements are cloned here and add(Element) clones again, so the copy shares no Element
		// with this collection.
		while (enumerator.hasNext())
			collection.add((Element) enumerator.next().clone());

		return collection;
	}

	// IXmlSerializable
	@Override
	protected final void toXml(XmlWriter writer, boolean writeHeader, String namespace, SerializationContext context, boolean writeInstanceNamespace) throws LtException, IOException
	{
		/**
		 * Element Collections have an implied Namespace based on their
		 * _targetNamespace. Also if this list is in a sequence we have to
		 * honor any minOccurs or maxOccurs values that might have been
		 * set
		 */

		// Validate the correct number of items are present
		validateCount(context);

		// Each item is a class so we just have to ask them to write themselves out
		Iterator<Element> i = iterator();
		while (i.hasNext())
		{
			Element item = i.next();

			/*
			 * Note we do Not write headers for each of these, This is why we call element.GetBase.ToXml,
			 * and do not call (IXmlSerializable)element.ToXml(...).
			 */
			toXml(item.getBase(), writer, false, namespace, context, writeInstanceNamespace);
		}
	}

	@Override
	protected final XmlElement fromXml(XmlElement parentElement, XmlElement firstElement, SerializationContext context, boolean processWhiteSpace) throws LtException
	{
		/**
		 * Repeatedly look for elements with the current local name
		 */

		XmlElement currentElement = firstElement;

		// Consumes consecutive sibling elements until one falls outside the namespace restriction,
		// the item reader consumes nothing, or the siblings run out.
		while (currentElement != null)
		{
			// Make sure the namespace is suitable
			String elementNamespace = currentElement.getNamespaceURI();
			// A missing namespace URI is tested as the empty namespace.
			if (elementNamespace == null)
				elementNamespace = "";

			// The first element outside the restriction ends this collection and is left for the
			// caller to handle.
			if (!Element.isNamespaceValid(elementNamespace, _namespaceRestriction, _targetNamespace))
				break;

			/* We don't have a name to use so just make up something */
			Element item = new Element(currentElement.getLocalName(), (currentElement.getNamespaceURI() == null ? "" : currentElement.getNamespaceURI()), _namespaceRestriction, _targetNamespace);

			/*
			 * We do Not call (IXmlSerializable)item.ReadXml this would write 
			 * headers for each one. This is why we call item's base's ReadXml directly
			 */
			XmlElement nextElement = fromXml(item.getBase(), parentElement, currentElement, context);
			// If nothing was consumed, stop without adding the item; otherwise the loop would
			// revisit the same element forever.
			if (nextElement == currentElement)
				break;

			// add(Element) stores a clone, so the item read here is not itself kept.
			add(item);
			currentElement = nextElement;
		}

		/*
		 * Return the current Element which will be one that does not match,
		 * or null if no Element could be found
		 */
		return currentElement;
	}

	/**
	 * Specific parsing routine for Choice type lists that have been fixed to a specific
	 * element name
	 * 
	 * @param elementName
	 * @param elementNamespace
	 * @param parentNode
	 * @param currentElement
	 * @param context
	 * @return the first element that was not consumed, or null
	 * @throws LtException
	 */
	public final XmlElement fromXmlLockElementName(String elementName, String elementNamespace, XmlElement parentNode, XmlElement currentElement, SerializationContext context) throws LtException
	{
		/**
		 * Repeatedly look for elements with the choice's Element name
		 */

		while (currentElement != null)
		{
			// The list is locked to the element name and to the namespace it was handed.
			if (currentElement.getLocalName().equals(elementName) == false || java.util.Objects.equals(elementNamespace, currentElement.getNamespaceURI()) == false)
				break;

			/* We don't have a name to use so just make up something */
			Element item = new Element(currentElement.getLocalName(), (currentElement.getNamespaceURI() == null ? "" : currentElement.getNamespaceURI()), _namespaceRestriction, _targetNamespace);

			/*
			 * We do Not call (IXmlSerializable)item.ReadXml this would write 
			 * headers for each one. This is why we call items base .ReadXml which builds 
			 * up the class's contents. 
			 */
			XmlElement nextElement = fromXml(item.getBase(), parentNode, currentElement, context);
			// A read that consumes nothing ends the loop, and the item is dropped.
			if (nextElement == currentElement)
				break;

			this.add(item);
			currentElement = nextElement;
		}

		/*
		 * Return the current Element which will be one that does not match,
		 * or null if no Element could be found
		 */
		return currentElement;
	}
}

package com.daltenex.ltxmllib21;

import com.daltenex.ltxmllib21.dom.XmlAttribute;
import com.daltenex.ltxmllib21.dom.XmlElement;
import com.daltenex.ltxmllib21.exceptions.LtException;
import com.daltenex.ltxmllib21.exceptions.LtValidationException;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Describes one child element of a generated class: its name and namespace, plus the reflected
 * getter and setter used to write it to XML and read it back.
 */
public abstract class ElementInfo
{

	public String ElementName;
	public String ElementNamespace;

	private Method nilGetter;
	private Method nilSetter;
	private Method getter;
	private Method setter;
	private boolean hasRestrictions;
	private PrimitiveRestrictions restrictions;
	private Conversions.ConversionType conversionType;
	private String format;
	private WhitespaceRule whitespaceRule;
	private String defaultValue;
	private Method enumFromString;
	private Method enumToString;

	private Method shouldSerialize;

	// Base version
	public ElementInfo(String elementName, String elementNamespace, Method getter, Method setter)
	{
		// Every ElementInfo constructed counts once toward LicenseManager usage.
		Initializer.incrementUsage();

		this.ElementName = elementName;
		this.ElementNamespace = elementNamespace;
		this.getter = getter;
		this.setter = setter;
		// Only the primitive constructor enables restrictions, so checkRestriction throws for
		// infos built by the other two constructors.
		this.hasRestrictions = false;
	}

	// Enum
	public ElementInfo(String elementName, String elementNamespace, Method getter, Method setter, Method shouldSerialize, Method nilGetter,
			Method nilSetter, Method enumFromString, Method enumToString, String defaultValue)
	{
		Initializer.incrementUsage();

		this.ElementName = elementName;
		this.ElementNamespace = elementNamespace;
		this.getter = getter;
		this.setter = setter;
		this.shouldSerialize = shouldSerialize;
		this.nilGetter = nilGetter;
		this.nilSetter = nilSetter;
		this.enumFromString = enumFromString;
		this.enumToString = enumToString;
		this.hasRestrictions = false;
		this.defaultValue = defaultValue;
	}

	// Primitive
	public ElementInfo(String elementName, String elementNamespace, Method getter, Method setter, Method shouldSerialize, Method nilGetter,
			Method nilSetter, Conversions.ConversionType conversionType, String format, WhitespaceRule whitespaceRule, PrimitiveRestrictions restrictions,
			String defaultValue)
	{
		Initializer.incrementUsage();

		this.ElementName = elementName;
		this.ElementNamespace = elementNamespace;
		this.getter = getter;
		this.setter = setter;
		this.shouldSerialize = shouldSerialize;
		this.nilGetter = nilGetter;
		this.nilSetter = nilSetter;
		this.hasRestrictions = true;
		this.restrictions = restrictions;
		this.conversionType = conversionType;
		this.format = format;
		this.whitespaceRule = whitespaceRule;
		this.defaultValue = defaultValue;
	}

	public void checkRestriction(Object value) throws LtException
	{
		// Restrictions exist only for primitive infos. Calling this on any other kind is an error,
		// not a pass.
		if (hasRestrictions == false)
			throw new LtException("Cannot CheckRestriction for type: " + this.getClass().getName());

		NamespaceValidator.validateValue(this.ElementName, value, conversionType, this.restrictions);
	}

	protected Object InvokePropertyGet(Object base) throws LtValidationException
	{
		Object result = null;

		try
		{
			result = Util.InvokeMethod(getter, base);
		}
		catch (InvocationTargetException ex)
		{
			// Unwrapping reports the getter's own exception rather than the reflection wrapper. No
			// XPath is available here, hence the null.
			throw new LtValidationException("Failed to get the property value for [" + this.ElementName + "].", null, ex.getCause());
		}
		catch (Exception ex)
		{
			throw new LtValidationException("Failed to get the property value for [" + this.ElementName + "].", null, ex);
		}

		return result;
	}

	protected void InvokePropertySet(XmlObjectBase base, Object value, XmlElement currentElement) throws LtValidationException
	{
		try
		{
			Util.InvokeMethod(setter, base, new Object[] {value});
		}
		catch (InvocationTargetException ex)
		{
			// currentElement must be non-null, because its XPath is used in the error.
			throw new LtValidationException("Failed to set the property value.", currentElement.getXPath(), ex.getCause());
		}
		catch (Exception ex)
		{
			throw new LtValidationException("Failed to set the property value.", currentElement.getXPath(), ex);
		}
	}

	protected abstract boolean elementToXml(SerializationContext context, XmlObjectBase obj, XmlWriter writer) throws Exception;

	/**
	 * Does nothing by default. Subclasses whose value is an attribute that behaves like a child
	 * element override it.
	 */
	protected void pseudoChildAttributeToXml(SerializationContext context, XmlObjectBase obj, XmlWriter writer) throws Exception
	{
		// handle the case where the ElementInfo has the behvoir of a child element
		// but is really an attribute
	}

	protected abstract XmlReturn elementFromXml(SerializationContext context, XmlObjectBase obj, XmlElement parentElement, XmlElement currentElement,
			String parentNamespace, XmlObjectBase.XmlElementType elementType) throws Exception;

	/**
	 * deep validity check for the given object. Overridden in base classes appropriately
	 * 
	 * @param context
	 * @param obj
	 * @param elementWasPresent
	 * @return true if valid, false otherwise
	 * @throws Exception
	 */
	protected boolean validate(SerializationContext context, XmlObjectBase obj, boolean elementWasPresent, boolean mandatory) throws Exception
	{
		// The base version always throws, so any info that is validated must override this.
		throw new Exception("Not implemented, should never be called");
	}

	protected boolean isThisElement(SerializationContext context, XmlElement currentElement)
	{
		boolean isMatch = true;

		// An element without a local name never matches. Under a DTD, getName() is compared and
		// namespaces are not checked. Otherwise the local name must match. The namespace must then
		// match too unless namespaces are ignored, with null and "" treated as the same namespace.
		if (currentElement == null)
			isMatch = false;
		else if (currentElement.getLocalName() == null)
			isMatch = false;
		else if (context.getSchemaType() == SchemaType.DTD)
			isMatch = currentElement.getName().equals(this.ElementName);
		else
			// strict match
			if (currentElement.getLocalName().equals(this.ElementName) == false)
			isMatch = false;

		// check namespace
		else if (!context.getIgnoreNamespaces() && (currentElement.getNamespaceURI() != null || this.ElementNamespace != null)
				&& !(this.ElementNamespace == null && currentElement.getNamespaceURI().equals(""))
				&& !((currentElement.getNamespaceURI() == null && this.ElementNamespace.equals("")))
				&& java.util.Objects.equals(this.ElementNamespace, currentElement.getNamespaceURI()) == false)
			isMatch = false;
		else
		{
			// Assume match
		}

		return isMatch;
	}

	/**
	 * classType needs a public constructor taking a single String, because elementName.getClass() is
	 * used for the lookup. elementName must be non-null.
	 */
	protected static XmlObjectBase createClass(Class<?> classType, String elementName) throws NoSuchMethodException, InvocationTargetException,
			IllegalAccessException, InstantiationException
	{
		return (XmlObjectBase) classType.getConstructor(elementName.getClass()).newInstance(elementName);
	}

	/**
	 * Unlike isThisElement, an element with a null namespace URI matches only when
	 * elementNamespace is "". elementNamespace must be non-null whenever namespaces are checked.
	 */
	static boolean isElementMatch(SerializationContext context, XmlElement currentElement, String elementName, String elementNamespace)
	{
		boolean isMatch = false;

		if (currentElement == null || currentElement.getLocalName() == null)
			isMatch = false;
		else if (context.getSchemaType() == SchemaType.DTD)
			isMatch = currentElement.getName().equals(elementName);
		else
			// strict match
			if (currentElement.getLocalName().equals(elementName) == false)
			isMatch = false;
		else if (currentElement.getNamespaceURI() == null) // null namespace
			if (!context.getIgnoreNamespaces())
				isMatch = elementNamespace.equals("");
			else
				isMatch = true;
		else if (!context.getIgnoreNamespaces())
			isMatch = currentElement.getNamespaceURI().equals(elementNamespace);
		else
			isMatch = true;

		return isMatch;
	}

	/**
	 * Helper version of CalcAnyDefaultNamespace for anonymous types. Specifies the implied base namespace and returns the implied default one.
	 * 
	 * @param namespaceRestriction
	 * @param defaultNamespace
	 * @param targetNamespace
	 * @return the implied default namespace
	 */
	protected static String getAnyDefaultNamespace(String namespaceRestriction, String defaultNamespace, String targetNamespace)
	{
		// "##any" returns defaultNamespace unchanged. "##other" turns "" into "DefaultNamespace"
		// and any other value into "". "##local" gives "", and "##targetNamespace" gives
		// targetNamespace. A list such as "##targetNamespace ##local" is retried with its first
		// token, so it gives targetNamespace. A first token that is a plain URI gives "".
		while (!namespaceRestriction.equals("##any"))
		{
			if (namespaceRestriction.equals("##other"))
			{
				if (defaultNamespace.equals(""))
					defaultNamespace = "DefaultNamespace";
				else
					defaultNamespace = "";
				break;
			}
			else if (namespaceRestriction.equals("##local"))
			{
				defaultNamespace = "";
				break;
			}
			else if (namespaceRestriction.equals("##targetNamespace"))
			{
				defaultNamespace = targetNamespace;
				break;
			}
			else
			{
				// need to present restriction again in case of multiple namespaces
				// ie. targetNamespace local
				String[] ns = namespaceRestriction.split(" ");
				String restriction = ns[0];

				if (restriction.length() > 2 && restriction.substring(0, 2).equals("##"))
				{
					// check again with the first restriction only
					namespaceRestriction = restriction;
				}
				else
				{
					defaultNamespace = "";
					break;
				}
			}
		}

		return defaultNamespace;
	}

	protected boolean elementToXmlCol(SerializationContext context, XmlObjectBase obj, XmlWriter writer) throws IllegalAccessException,
			IllegalArgumentException, InvocationTargetException, IOException, LtException
	{
		boolean didExist = false;

		// get value
		XmlCollectionBase collection = (XmlCollectionBase) Util.InvokeMethod(getter, obj);

		// An empty collection writes nothing and reports that nothing was written.
		if (collection.size() > 0)
		{
			// Items are written with this element's namespace and without an XML header.
			collection.toXml(writer, false, this.ElementNamespace, context, false);

			didExist = true;
		}

		return didExist;
	}

	/**
	 * A null child writes nothing and returns false.
	 */
	protected boolean elementToXmlCls(SerializationContext context, XmlObjectBase obj, XmlWriter writer, boolean writeInstanceNamespace)
			throws IllegalAccessException, IllegalArgumentException, InvocationTargetException, IOException, LtException
	{
		boolean didExist = false;

		// get value
		XmlObjectBase child = (XmlObjectBase) Util.InvokeMethod(getter, obj);

		// Don't write it at all if it's null
		if (child == null)
			return didExist;

		didExist = true;

		// write the element with its attributes and sub elements
		child.toXml(writer, false, this.ElementNamespace, context, writeInstanceNamespace);

		return didExist;
	}

	protected boolean elementToXmlPrim(SerializationContext context, XmlObjectBase obj, XmlWriter writer) throws IllegalAccessException,
			IllegalArgumentException, InvocationTargetException, IOException, LtException
	{
		boolean isNil = false;

		// Nil is checked first, so a nil element is written as an empty element with the nil
		// attribute, regardless of shouldSerialize or the value.
		if (nilGetter != null)
			isNil = ((Boolean) Util.InvokeMethod(nilGetter, obj)).booleanValue();

		if (isNil)
		{
			writer.writeStartElement(this.ElementName, this.ElementNamespace);
			writer.writeAttributeNil();
			writer.writeEndElement();
		}
		else
		{
			// When shouldSerialize returns false, the element is omitted entirely.
			if (shouldSerialize != null)
			{
				Boolean shouldSerializeObj = (Boolean) Util.InvokeMethod(shouldSerialize, obj);
				if (!shouldSerializeObj.booleanValue())
					// Make sure to return false to indicate it was not written
					return false;
			}

			Object value = Util.InvokeMethod(getter, obj);

			String tempStr = Conversions.toString(this.conversionType, value, this.format);

			// Text equal to defaultValue is written without checkRestriction; any other value must
			// pass the restrictions before anything is written.
			if (defaultValue != null && tempStr.equals(defaultValue))
			{
				writer.writeStartElement(this.ElementName, this.ElementNamespace);
				writer.writeString(tempStr, this.conversionType, true);
				writer.writeEndElement();
			}
			else
			{
				// throws an exception if not passed
				this.checkRestriction(value);

				writer.writeStartElement(this.ElementName, this.ElementNamespace);
				writer.writeString(tempStr, this.conversionType, false);
				writer.writeEndElement();
			}
		}

		return true;
	}

	protected boolean elementToXmlEnum(SerializationContext context, XmlObjectBase obj, XmlWriter writer) throws IllegalAccessException,
			IllegalArgumentException, InvocationTargetException, IOException, LtException
	{
		boolean isNil = false;

		if (nilGetter != null)
			isNil = ((Boolean) Util.InvokeMethod(nilGetter, obj)).booleanValue();

		if (isNil)
		{
			writer.writeStartElement(this.ElementName, this.ElementNamespace);
			writer.writeAttributeNil();
			writer.writeEndElement();
		}
		else
		{
			if (shouldSerialize != null)
			{
				Boolean shouldSerializeObj = (Boolean) Util.InvokeMethod(shouldSerialize, obj);
				if (!shouldSerializeObj.booleanValue())
					// Make sure to return false to indicate it was not
					// written
					return false;
			}

			Object value = Util.InvokeMethod(getter, obj);

			// Enum values are written as strings and are never checked against restrictions.
			String tempStr = (String) Util.InvokeMethod(this.enumToString, new Object[] {value});

			if (defaultValue != null && tempStr.equals(defaultValue))
			{
				writer.writeStartElement(this.ElementName, this.ElementNamespace);
				writer.writeString(tempStr, Conversions.ConversionType.TYPE_STRING, true);
				writer.writeEndElement();
			}
			else
			{
				writer.writeStartElement(this.ElementName, this.ElementNamespace);
				writer.writeString(tempStr, Conversions.ConversionType.TYPE_STRING, false);
				writer.writeEndElement();
			}
		}

		return true;
	}

	protected XmlReturn elementFromXmlPrim(SerializationContext context, XmlObjectBase obj, XmlElement currentElement) throws Exception
	{
		boolean foundNil = false;

		// ////////////////////////////////////////////////////
		// Check the attributes; unknown ones are only allowed if the context ignores them

		for (int i = 0; i < currentElement.getAttributes().getLength(); i++)
		{
			XmlAttribute current = currentElement.getAttributes().getItem(i);

			// Ignore namespace declarations
			if (current.isNamespaceAttribute(context))
				continue;

			// "false" or "0" (any case) is accepted even on a non-nillable element, because that
			// check comes before the nilSetter test. "true" or "1" sets nil, and any other value
			// throws.
			if (current.isNilAttribute(context))
			{
				// If the value has been set to false, then we can ignore this
				if (current.getValue().equalsIgnoreCase("false") || current.getValue().equalsIgnoreCase("0"))
				{
					foundNil = false;
					continue;
				}

				foundNil = true;

				if (this.nilSetter == null)
				{
					throw new LtValidationException("Invalid use of 'nil' attibute in non-nillable element.", currentElement.getXPath());
				}

				if (current.getValue().equalsIgnoreCase("true") || current.getValue().equalsIgnoreCase("1"))
				{
					Util.InvokeMethod(this.nilSetter, obj, new Object[] {true});
				}
				else
				{
					throw new LtValidationException("Unexpected Value [" + current.getValue() + "] for 'nil' Attribute found.", currentElement.getXPath());
				}
			}
			else if (context.getIgnoreUnknownAttributes() == false)
			{
				// Unknown attributes are an error unless the context says to ignore them.
				throw new LtValidationException("Unexpected Attribute found.", current.getXPath());
			}
		}

		// /////////////////////////////////////////////////
		// We ignore any sub elements even valid ones (since we have no other way
		// of validating this)

		if (foundNil == true)
		{
			// Nil's are treated as basically being a null of that type
			// Note: We don't call the set method
		}
		else
		{
			// Grab the element text, and set this as the property
			String tempStr = currentElement.getElementText(context);
			// Empty text falls back to defaultValue when one exists. Without a default, the empty
			// string itself goes to the conversion.
			if (tempStr.length() == 0 && this.defaultValue != null)
				tempStr = this.defaultValue;

			Object val = Conversions.fromString(this.conversionType, tempStr, this.whitespaceRule);

			// Call the set method
			Util.InvokeMethod(this.setter, obj, new Object[] {val});
		}

		// Get the next sibling after this
		XmlElement nextElement = currentElement.getNextSiblingElement();

		// Child elements of currentElement are never read; parsing resumes at its next sibling.
		return new XmlReturn(nextElement, true);
	}

	protected XmlReturn elementFromXmlEnum(SerializationContext context, XmlObjectBase obj, XmlElement currentElement) throws Exception
	{
		boolean foundNil = false;

		// ////////////////////////////////////////////////////
		// Check the attributes; unknown ones are only allowed if the context ignores them

		for (int i = 0; i < currentElement.getAttributes().getLength(); i++)
		{
			XmlAttribute current = currentElement.getAttributes().getItem(i);

			// Ignore namespace declarations
			if (current.isNamespaceAttribute(context))
				continue;

			// Same nil rules as the primitive reader: false/0 is ignored, true/1 sets nil,
			// anything else throws.
			if (current.isNilAttribute(context))
			{
				// If the value has been set to false, then we can ignore this
				if (current.getValue().equalsIgnoreCase("false") || current.getValue().equalsIgnoreCase("0"))
				{
					foundNil = false;
					continue;
				}

				foundNil = true;

				if (this.nilSetter == null)
				{
					throw new LtValidationException("Invalid use of 'nil' attibute in non-nillable element.", currentElement.getXPath());
				}

				if (current.getValue().equalsIgnoreCase("true") || current.getValue().equalsIgnoreCase("1"))
				{
					Util.InvokeMethod(this.nilSetter, obj, new Object[] {true});
				}
				else
				{
					throw new LtValidationException("Unexpected Value [" + current.getValue() + "] for 'nil' Attribute found.", currentElement.getXPath());
				}
			}
			else if (context.getIgnoreUnknownAttributes() == false)
			{
				throw new LtValidationException("Unexpected Attribute found.", current.getXPath());
			}
		}

		// /////////////////////////////////////////////////
		// We ignore any sub elements even valid ones (since we have no other way
		// of validating this)

		if (foundNil == true)
		{
			// Nil's are treated as basically being a null of that type
			// Note: We don't call the set method
		}
		else
		{
			// Grab the element text, and set this as the property
			String tempStr = currentElement.getElementText(context);

			// Check for a default value to use if we found one
			if (tempStr.length() == 0 && this.defaultValue != null)
				tempStr = this.defaultValue;

			// The converted text, or the default if the text is empty, is mapped through
			// enumFromString before the setter is called.
			Object val = Util.InvokeMethod(this.enumFromString, new Object[] {tempStr});

			// Finally call the set method
			Util.InvokeMethod(this.setter, obj, new Object[] {val});
		}

		// Get the next sibling after this
		XmlElement nextElement = currentElement.getNextSiblingElement();

		return new XmlReturn(nextElement, true);
	}

	/**
	 * Gives access to the direct <see cref="AttributesToXml"/> method of an object. This is useful when outputting a list etc.
	 * 
	 * <p>
	 * <b>ONLY USE THIS METHOD IF YOU KNOW WHAT YOU ARE DOING.</b>
	 * </p>
	 * 
	 * @param obj
	 * @param writer
	 * @param context
	 * @throws LtException
	 * @throws IOException
	 */
	protected final void attributesToXml(XmlObjectBase obj, XmlWriter writer, SerializationContext context) throws LtException, IOException
	{
		obj.getBase().attributesToXml(writer, context);
	}

	/**
	 * Gives access to the direct fromXml method of an object. This is useful when working with lists etc.
	 * 
	 * <p>
	 * <b>ONLY USE THIS METHOD IF YOU KNOW WHAT YOU ARE DOING.</b>
	 * </p>
	 * 
	 * @param obj
	 * @param parentNode
	 * @param currentElement
	 * @param context
	 * @param processWhiteSpace
	 * @throws LtException
	 */
	protected static final XmlElement fromXml(XmlObjectBase obj, XmlElement parentNode, XmlElement currentElement, SerializationContext context,
			boolean processWhiteSpace) throws LtException
	{
		return obj.fromXml(parentNode, currentElement, context, processWhiteSpace);
	}

	/**
	 * Gives access to the direct <see cref="IXmlSerializable.ToXml"/> method of an object. This is useful when outputting a list etc.
	 * 
	 * <p>
	 * <b>ONLY USE THIS METHOD IF YOU KNOW WHAT YOU ARE DOING.</b>
	 * </p>
	 * 
	 * @param obj
	 * @param writer
	 * @param isRoot
	 * @param namespace
	 * @param context
	 * @param writeInstanceNamespace
	 * @throws LtException
	 * @throws IOException
	 */
	protected final void toXml(XmlObjectBase obj, XmlWriter writer, boolean isRoot, String namespace, SerializationContext context,
			boolean writeInstanceNamespace) throws LtException, IOException
	{
		obj.toXml(writer, isRoot, namespace, context, writeInstanceNamespace);
	}

}

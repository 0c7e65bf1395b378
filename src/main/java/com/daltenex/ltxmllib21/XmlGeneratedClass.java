package com.daltenex.ltxmllib21;

import com.daltenex.ltxmllib21.dom.XmlAttribute;
import com.daltenex.ltxmllib21.dom.XmlElement;
import com.daltenex.ltxmllib21.exceptions.LtException;
import com.daltenex.ltxmllib21.exceptions.LtValidationException;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ListIterator;

/**
 * Base for generated classes. The metadata from getClassInfo, getClassElementInfo and
 * getClassAttributeInfo drives both writing and reading.
 */
public abstract class XmlGeneratedClass extends XmlObjectBase {

	private static final long serialVersionUID = 16;

	
	
	protected abstract ParentElementInfo getClassInfo() throws Exception;

	protected abstract ElementInfo[] getClassElementInfo() throws Exception;

	protected abstract AttributeInfo[] getClassAttributeInfo() throws Exception;



	/**
	 * Called first in fromXml so parsing starts from a reset object rather than values from an
	 * earlier read.
	 */
	protected abstract void init();

	
	
	
	// WRITE ATTS TO XML
	@Override
	protected void attributesToXml(final XmlWriter writer, final SerializationContext context) throws LtException, IOException  {
		try
		{
			if (context.getWriteTypeAttribute())
			{
				// is this a base class
				if (this.getClassInfo().HasBaseClasses)
				{
					// if the actual class name does not match the class we are actually serialising then we need to 
					// write the type attribute.
					String localName = this.getElementName();
					String expectedName = this.getClassInfo().ElementName;
					// A type attribute is written only when enabled, the class has base classes,
					// and the element name differs from the class's own element name.
					if (!localName.equals(expectedName))
						writer.writeAttributeType(this.getClassInfo().ElementNamespace, expectedName, Conversions.ConversionType.TYPE_STRING);
				}
			}

			// Element infos are passed too, because some child elements are written as attributes.
			this.processAttributesToXml(context, this.getClassElementInfo(), this.getClassAttributeInfo(), writer);
		}
		catch (final LtException e)
		{
			// LtException and IOException are rethrown unchanged; only other exceptions get
			// wrapped.
			throw e;
		}
		catch (final IOException e)
		{
			throw e;
		}
		catch (final Exception e)
		{
			throw new LtException("Failed to convert attributes to XML", e);
		}
	}


	

	@Override
	protected void toXml(final XmlWriter writer, final boolean writeRoot, final String nspace, final SerializationContext context, final boolean choice) throws LtException,
			IOException 
	{
		try
		{
			// Only a real element writes its own tags. Other element types only add their
			// attributes and children to the enclosing element.
			if (this.getClassInfo().ElementType == XmlElementType.ELEMENT)// may
																			// just
																			// serialise	// the attributes
																			// and
																			// child
			{
				// elements of a pseudo element
				if (writeRoot)
				{
					// Write any processing instructions
					for(int x = 0; x < context.getProcessingInstructions().size(); x++) 
					{
						// Processing instructions come before the root start tag.
						writer.writePI(context.getProcessingInstructions().get(x));
					}
				
					// Write the namespace aliases
					ListIterator<AliasNamespaceDictionary.NamespaceAliasEntry> iter = context.getNamespaceAliases().entryIterator();
					while (iter.hasNext())
					{
						AliasNamespaceDictionary.NamespaceAliasEntry entry = iter.next();
						// In root-only mode every alias is declared on the root. Otherwise an
						// alias not marked for the root is only registered as a preferred prefix.
						if (!writer.getRootOnlyNamespaces() && !entry.getWriteInRootElement())
						{
							writer.addPreferredPrefix(entry.getAlias(), entry.getNamespaceUri());
						}
						else
						{
							writer.addNamespace(entry.getAlias(), entry.getNamespaceUri());
						}
					}
					
					String defaultNamespace = context.getDefaultNamespaceURI();
					// An empty default namespace is not set here; writing a blank one is
					// controlled separately below.
					if (defaultNamespace != null && !defaultNamespace.equals(""))
					{						writer.setDefaultNamespace(defaultNamespace);
					}
					writer.setWriteDefaultNamespaceEvenIfBlank(context.getWriteDefaultNamespaceEvenIfBlank());

				}

				// Namespaces are registered before the start tag so they can be declared on it.
				writer.writeStartElement(getElementName(), nspace);

				// Extra root attributes are written before the class's own attributes.
				if (writeRoot)
				{
			        // write any additional root attributes
					this.toXml(context.getAdditionalRootAttributes(), writer, false, nspace, context, choice);
				}


				this.attributesToXml(writer, context);
				
				// Write the inline schema for root element
				if (writeRoot && context.getInLineSchema() != null) {
					writer.writeInlineSchema(context.getInLineSchema());
				}
			}

			boolean isNil = false;
			if (this instanceof INillable)
				isNil = ((INillable) this).getIsNil();

			// The nil attribute follows any attributes already written, and no children or text
			// are written after it.
			if (isNil)
			{
				// XSD rules state that if a nil attribute is written out then
				// NO other data should exists in the element
				writer.writeAttributeNil();
			}
			else
			{
				if (this.getClassInfo().ElementGroupType == XmlElementGroupType.SEQUENCE)
					this.processElementSeqToXml(context, this.getClassElementInfo(), writer);
				else if (this.getClassInfo().ElementGroupType == XmlElementGroupType.CHOICE)
					this.processElementChoiceToXml(context, this.getClassElementInfo(), writer, choice);
				else if (this.getClassInfo().ElementGroupType == XmlElementGroupType.ALL)
					this.processElementAllToXml(context, this.getClassElementInfo(), writer);
				else
					throw new Exception("Unknown Group Type " + this.getClassInfo().ElementGroupType.toString());
	
				// Primitive text is written after any child elements.
				if (this.getClassInfo().PrimitiveValueMethodGet != null && this.getClassInfo().PrimitiveDataType != Conversions.ConversionType.TYPE_NONE)
				{
					// do it the simple way
					if (this.getClassInfo().OutputPrimitiveClassAsTextProperty)
					{
						// As a text property the getter's value is written as a string without
						// conversion; otherwise it is converted using PrimitiveDataType and the
						// format override.
						String val = (String) Util.InvokeMethod(this.getClassInfo().PrimitiveValueMethodGet, this);
						writer.writeString(val, Conversions.ConversionType.TYPE_STRING, false);
					}
					else
					{
						String val = Conversions.toString(this.getClassInfo().PrimitiveDataType, Util.InvokeMethod(this.getClassInfo().PrimitiveValueMethodGet,
								this), this.getClassInfo().PrimitiveFormatOverride);
						writer.writeString(val, this.getClassInfo().PrimitiveDataType, false);
					}
				}
			}


			// The end tag is written only for a real element, matching the start tag above.
			if (this.getClassInfo().ElementType == XmlElementType.ELEMENT)
				writer.writeEndElement();
		}
		catch (final Exception e)
		{
			// Every failure, LtException included, is rethrown as a validation exception naming
			// this element, with no path.
			throw new LtValidationException("Failed to convert the element [" + this.getElementName() + "] to XML", null, e);
		}

	}

	
	
	
	
	// Parse FROM XML

	@Override
	protected XmlElement fromXml(final XmlElement item, final XmlElement startElement, final SerializationContext context, final boolean choice) throws LtException 
	{
		XmlElement iteratingElement = startElement;
		try
		{
			this.init();

			if (this.getClassInfo().ElementType == XmlElementType.ELEMENT)
			{
				// With a DTD the full name is kept, prefix included; otherwise only the local
				// name.
				if (context.getSchemaType() == SchemaType.DTD)
					this._elementName = item.getName();
				else
					this._elementName = item.getLocalName();
			}

			// Attributes are read before children because a nil attribute sets IsNil, and IsNil
			// decides below whether child elements and text are read at all.
			this.processAttributesFromXml(context, this.getClassAttributeInfo(), item, this.getClassInfo().FromXmlFailIfAttributeUnknown);

			boolean isNil = false;
			if (this instanceof INillable)
				isNil = ((INillable) this).getIsNil();

			// A nil element reads neither child elements nor text.
			if (!isNil)
			{
				if (this.getClassInfo().ElementGroupType == XmlElementGroupType.SEQUENCE)
					iteratingElement = this.processElementSeqFromXml(context, item, iteratingElement, this.getClassInfo().ElementType);
				else if (this.getClassInfo().ElementGroupType == XmlElementGroupType.CHOICE)
					iteratingElement = this.processElementChoiceFromXml(context, item, iteratingElement, this.getClassInfo().ElementType, choice);
				else if (this.getClassInfo().ElementGroupType == XmlElementGroupType.ALL)
					iteratingElement = this.processElementAllFromXml(context, item, iteratingElement, this.getClassInfo().ElementType);
				else
					throw new Exception("Unknow Group Type " + this.getClassInfo().ElementGroupType.toString());
	
				if (this.getClassInfo().PrimitiveValueMethodSet != null && this.getClassInfo().PrimitiveDataType != Conversions.ConversionType.TYPE_NONE)
				{
					if (this.getClassInfo().OutputPrimitiveClassAsTextProperty)
					{
						// As a text property the raw element text is passed to the setter
						// unconverted.
						Util.InvokeMethod(this.getClassInfo().PrimitiveValueMethodSet, this, new Object[] { item.getElementText(context) });
					}
					else
					{
						Util.InvokeMethod(
								this.getClassInfo().PrimitiveValueMethodSet,
								this,
								new Object[] { Conversions.fromString(this.getClassInfo().PrimitiveDataType, item.getElementText(context),
										this.getClassInfo().PrimitiveWhitespaceRule) });
					}
				}
			}
		}
		catch (final LtValidationException e)
		{
			// Only a validation exception that has no path yet is wrapped with this element's
			// XPath, so the innermost failing location is kept as the error bubbles up.
			if (e.getPath() == null || e.getPath().length() == 0)
				throw new LtValidationException("Failed to process the element.", item.getXPath(), e);
			else
				throw e;
		}
		catch (final Exception e)
		{
			throw new LtValidationException("Failed to process the element.", item.getXPath(), e);
		}
		// This is the position after what this object consumed, so the caller can continue from
		// here.
		return iteratingElement;
	}

	// HELPER METHODS
	protected static Method findSetterMethod(final String className, final String methodName, final String parameterClassName) throws Exception {
		try
		{
			Class clazz = Class.forName(className);
			Class parameterClass;
			// Primitive type names are mapped directly because Class.forName cannot load
			// primitives; "int" gives int.class, so setX(int) is found rather than setX(Integer).
			if (parameterClassName.equals("boolean"))
			{
				parameterClass = boolean.class;
			}
			else if (parameterClassName.equals("byte"))
			{
				parameterClass = byte.class;
			}
			else if (parameterClassName.equals("short"))
			{
				parameterClass = short.class;
			}
			else if (parameterClassName.equals("int"))
			{
				parameterClass = int.class;
			}
			else if (parameterClassName.equals("long"))
			{
				parameterClass = long.class;
			}
			else if (parameterClassName.equals("float"))
			{
				parameterClass = float.class;
			}
			else if (parameterClassName.equals("double"))
			{
				parameterClass = double.class;
			}
			else
				parameterClass = Class.forName(parameterClassName);

			return clazz.getMethod(methodName, new Class[] { parameterClass });
		}
		catch (Exception e)
		{
			// Any lookup failure is reported with the full method signature.
			throw new LtException("Fatal Error - Failed to find the method " + className + "." + methodName + "(" + parameterClassName + ")", e);
		}
	}

	protected static Method findGetterMethod(final String className, final String methodName) throws Exception {
		try
		{
			Class clazz = Class.forName(className);
			return clazz.getMethod(methodName);
		}
		catch (Exception e)
		{
			throw new LtException("Fatal Error - Failed to find the method " + className + "." + methodName + "()", e);
		}
	}

	protected static Method getEnumFromString(final String className, final String enumName) throws Exception {
		try
		{
			Class clazz = Class.forName(className);
			// The method name is enumName plus "FromString" and takes a String; an enumName of
			// "Colour" looks up ColourFromString(String).
			return clazz.getMethod(enumName + "FromString", new Class[] { String.class });
		}
		catch (Exception e)
		{
			throw new LtException("Fatal Error - Failed to find the method " + enumName + "FromString", e);
		}
	}

	protected static Method getEnumToString(final String className, final String enumName) throws Exception {
		try
		{
			Class clazz = Class.forName(className);
			// The ToString method takes the enum class itself as its parameter.
			return clazz.getMethod(enumName + "ToString", new Class[] { clazz });
		}
		catch (Exception e)
		{
			throw new LtException("Fatal Error - Failed to find the method " + enumName + "ToString", e);
		}
	}

	protected static Method getClassFactoryCreateMethod(final String className, final String methodName) throws Exception {
		try
		{
			Class clazz = Class.forName(className);
			// The factory method must take an XmlElement and a SerializationContext.
			return clazz.getMethod(methodName, new Class[] { Class.forName("com.daltenex.ltxmllib21.dom.XmlElement"), SerializationContext.class });
		}
		catch (Exception e)
		{
			throw new LtException("Fatal Error - Failed to find the method " + className + "." + methodName + "(com.daltenex.ltxmllib21.dom.XmlElement)", e);
		}
	}

	// GROUP PROCESSING
	protected final void processAttributesFromXml(final SerializationContext context, final AttributeInfo[] atts, final XmlElement item, final boolean fail) throws Exception {
		// One flag per AttributeInfo records whether any attribute matched it.
		boolean[] bAttMatchArray = new boolean[atts.length];

		for (int x = 0; x < item.getAttributes().getLength(); x++)
		{
			XmlAttribute att = item.getAttributes().getItem(x);
			boolean found = false;

			// Namespace declarations are not data attributes and are skipped.
			if (!att.isNamespaceAttribute(context))
			{
				if (att.isNilAttribute(context))
				{
					// if this is a nil attribute and the current class
					// represents a nillabe
					// then set the value
					if (!(this instanceof INillable))
						throw new LtValidationException("Invalid use of 'nil' attribute in non-nillable element.", item.getXPath());

					boolean isNil;
					// A nil value of "true", "1", "false" or "0" is accepted in any case; anything
					// else is rejected.
					if (att.getValue().equalsIgnoreCase("true") || att.getValue().equalsIgnoreCase("1"))
						isNil = true;
					else if (att.getValue().equalsIgnoreCase("false") || att.getValue().equalsIgnoreCase("0"))
						isNil = false;
					else
						throw new LtValidationException("Unexpected Value [" + att.getValue() + "] for 'nil' Attribute found.", att.getXPath());

					((INillable) this).setIsNil(isNil);
				}
				else
				{
					// loop over all ATT info classes and see if 
					// one of them matches this element
					for (int i = 0; i < atts.length; i++)
					{
						// The first AttributeInfo that accepts the attribute claims it, and the
						// remaining infos never see that attribute.
						found = atts[i].attributeFromXml(context, this, att);
						if(found)
						{
							bAttMatchArray[i] = true;
							break;
						}
					}

					// if none matched, then it may be because this element
					// has been setup
					// to ignore or fail these unexpected attributes
					if (!found && fail)
					{
						// An unmatched attribute is rejected only when this class fails on unknown
						// attributes and the context does not ignore them.
						if (!context.getIgnoreUnknownAttributes())
							throw new LtValidationException("Unexpected Attribute found.", att.getXPath());
					}
				}
			}
		}

		// allow each child att to receive a reference to the attribute
		for (int i = 0; i < atts.length; i++)
		{
			// Every AttributeInfo is validated, including ones that matched nothing, so each can
			// report its own absence, for example a required attribute.
			atts[i].validate(context, bAttMatchArray[i]);
		}
	}

	protected final XmlElement processElementChoiceFromXml(final SerializationContext context, XmlElement parent, XmlElement curItem, XmlElementType elementType,
			final boolean allowZeroChoices) throws Exception {
		boolean found = false;
		XmlElement startItem = curItem;

		do
		{
			// Loop over all child element info objects
			for (int i = 0; i < this.getClassElementInfo().length; i++)
			{
				ElementInfo childObj = this.getClassElementInfo()[i];

				// Each info gets the current position and hands back a position, which may have
				// moved even when it did not match.
				XmlReturn result = childObj.elementFromXml(context, this, parent, curItem, this.getNamespace(), elementType);

				curItem = result.XmlChild;
				if (result.Result)
				{
					found = true;
					break;
				}
			}

			// An unknown element is only skipped inside a real element while unknowns are ignored;
			// the do-while then retries every choice member at the next sibling.
			if (curItem != null && context.getIgnoreUnknownElements() && !found && elementType == XmlElementType.ELEMENT)
			{
				curItem = curItem.getNextSiblingElement();
			}

		}
		while (context.getIgnoreUnknownElements() && !found && curItem != null && elementType == XmlElementType.ELEMENT);

		// check to see if we got the choice
		if (!found && allowZeroChoices == false)
		{
			// because elements if the element is a pseudo then it may
			// not advance the curItem to the next element

			// so this will ensure that it doesn't advance
			if (elementType == XmlElementType.PSEUDO_ELEMENT && context.getIgnoreUnknownElements())
			{
				// An unmatched pseudo-element choice restores the starting position, so it
				// consumes nothing from the parent's remaining elements.
				curItem = startItem;
			}
			// A missing choice is an error only for a real element whose members are all mandatory
			// and when the context does not ignore missing choices.
			if (elementType == XmlElementType.ELEMENT && !this.hasOptionalElements(this.getClassElementInfo()) && !context.getIgnoreMissingChoice())// could
																																						// be
																																						// no
																																						// choice
																																						// if
																																						// it
																																						// contains
																																						// no
																																						// optional
																																						// elements
			{
				throw new LtValidationException("No child elements within the element [" + parent.getLocalName()
						+ "] were populated. The element represents a choice, so one and only one element should be populated. The element contained no sutable child elements",
						parent.getXPath());
			}
		}

		// check elements remaining in parent unless pseudo group
		if (elementType == XmlElementType.ELEMENT)
		{
			// Elements left over in a real element are an error unless unknowns are ignored.
			if (curItem != null)
			{
				if (!context.getIgnoreUnknownElements())
				{
					throw new LtValidationException("Failed read all the elements held within the element [" + parent.getLocalName() + "]. The unexpected element ["
							+ curItem.getLocalName() + "] remains un processed", parent.getXPath());
				}
			}
		}

		return curItem;
	}

	protected final XmlElement processElementAllFromXml(final SerializationContext context, final XmlElement parent, XmlElement curItem, final XmlElementType elementType) throws Exception {
		XmlReturn res;
		XmlElement startItem = curItem;
		boolean[] bMatchArray = new boolean[this.getClassElementInfo().length];
		XmlElement lastCurItem = null;

		// this set of loops keep trying to match until no more elements can be
		// found and resolved.
		// Loop over ALL child element info objects
		while (curItem != null && lastCurItem != curItem)
		{
			lastCurItem = curItem;
			for (int i = 0; i < this.getClassElementInfo().length; i++)
			{
				// Each member of an "all" group is matched at most once; a matched flag is never
				// cleared.
				if (bMatchArray[i] == false)
				{
					ElementInfo childInfo = this.getClassElementInfo()[i];
		
					res = childInfo.elementFromXml(context, this, parent, curItem, this.getNamespace(), elementType);
					bMatchArray[i] = res.Result;
					curItem = res.XmlChild;
				}
			}
			if (curItem != null)
			{

				// No info consumed this element. It is an error inside a real element unless
				// unknowns are ignored, when it is skipped and the passes continue; a pseudo element
				// leaves it to its parent, as a choice does.
				if (lastCurItem == curItem)
				{
					// no match was found so check to see if something was missed
					if (elementType == XmlElementType.ELEMENT && !context.getIgnoreUnknownElements())
					{
						throw new LtValidationException(
								"Failed read all the elements held within the element [" + parent.getLocalName() + "]. The unexpected element [" + curItem.getLocalName()
										+ "] remains un processed", parent.getXPath());
					}
					
					if (elementType == XmlElementType.ELEMENT)
						curItem = curItem.getNextSiblingElement();
				}
			}
		}

		// Finally check the matching array to ensure each elements is working
		for (int i = 0; i < this.getClassElementInfo().length; i++)
		{
			// allow each child elem to receive a reference to the elem
			ElementInfo childInfo = this.getClassElementInfo()[i];

			// on a failed check, hand back the position we started from
			if (!childInfo.validate(context, this, bMatchArray[i], elementType == XmlElementType.ELEMENT))
				return startItem;
		}

		return curItem;
	}

	protected final XmlElement processElementSeqFromXml(final SerializationContext context, final XmlElement parent, final XmlElement curItem, final XmlElementType elementType) throws Exception {
		XmlElement iterItem = curItem;
		
		// Loop over ALL child element info objects in order
		for (ElementInfo childInfo : this.getClassElementInfo())
		{
			while (true)
			{
				XmlReturn result = childInfo.elementFromXml(context, this, parent, iterItem, this.getNamespace(), elementType);
				iterItem = result.XmlChild;
				
				// the child has been processed, move on to the next child info
				if (result.Result)
					break;

				// While unknowns are ignored, one sibling is skipped and the same info is tried
				// again, so leading unknown elements before a member are stepped over.
				if (context.getIgnoreUnknownElements() && iterItem != null)
				{
					// step out of this current unknown item into the next one.
					iterItem = iterItem.getNextSiblingElement();
					continue;
				}

				// no match, so hand back the position we started from
				return curItem;
			}
		}

		// check elements remaining in parent unless pseudo group
		while (elementType == XmlElementType.ELEMENT && iterItem != null)
		{
			if (context.getIgnoreUnknownElements() == false)
			{
				throw new LtValidationException("Failed read all the elements held within the element [" + parent.getLocalName() + "]. The unexpected element ["
						+ iterItem.getLocalName() + "] remains un processed", parent.getXPath());
			}
			else
			{
				iterItem = iterItem.getNextSiblingElement();
			}
		}

		return iterItem;
	}


	
	
	protected final void processAttributesToXml(final SerializationContext context, final ElementInfo[] childElemInfos, final AttributeInfo[] atts, final XmlWriter writer)
			throws Exception {
		// this is different as we have to process the attributes in order
		// so we will loop over all the AttributeInfo objects
		for (int i = 0; i < atts.length; i++)
		{
			AttributeInfo att = atts[i];
			att.attributeToXml(context, this, writer);
		}

		// look thru each child elem to see if its actually an attribute
		for (int i = 0; i < childElemInfos.length; i++)
		{
			ElementInfo child = childElemInfos[i];
			child.pseudoChildAttributeToXml(context, this, writer);
		}
	}

	protected final void processElementChoiceToXml(final SerializationContext context, final ElementInfo[] children, final XmlWriter writer, final boolean multiGroup)
			throws Exception {
		// Loop over all child element info objects
		boolean written = false;
		for (int i = 0; i < children.length; i++)
		{
			// allow each child elem to receive a reference to the elem writer
			ElementInfo childInfo = children[i];
			// Only the first member that writes something is output; later members are never
			// written even if set.
			written = childInfo.elementToXml(context, this, writer);
			if (written)
				break;
		}

		// check the element, if non were written then maybe a problem
		if (!written)
		{
			// Writing nothing is accepted when a member is optional, when the choice is used
			// within a group, or when the context ignores missing choices.
			if (hasOptionalElements(children) || multiGroup || context.getIgnoreMissingChoice())
			{
				// if this element has NO optional members
				// AND is NOT being used as a group
				// then we cannot have a valid object
				// if no member is set
			}
			else
				throw new LtValidationException(
						"This element is a choice, and as such must have at one (and only one) valid item, currently there are none set",
						null);
		}
	}

	protected final void processElementAllToXml(final SerializationContext context, final ElementInfo[] children, final XmlWriter writer) throws Exception {
		// Loop over ALL OF the child element info objects
		for (int i = 0; i < children.length; i++)
		{
			children[i].elementToXml(context, this, writer);
		}
	}

	protected final void processElementSeqToXml(final SerializationContext context, final ElementInfo[] children, final XmlWriter writer) throws Exception {
		// Loop over ALL of the child element info objects
		for (int i = 0; i < children.length; i++)
		{
			children[i].elementToXml(context, this, writer);
		}
	}




	// HELPER 
	private final boolean hasOptionalElements(final ElementInfo[] children) throws LtException, InvocationTargetException, IllegalAccessException {
		try
		{
			// loop thru children to see if any of them represent optional element s
			for (int i = 0; i < children.length; i++)
			{
				Object value = null;
				XmlCollectionBase col = null;
				// Exact class comparison, so subclasses of these info types are not treated as
				// optional. A collection member counts as optional only when its minOccurs is 0.
				if (children[i].getClass().equals(Class.forName("com.daltenex.ltxmllib21.data.ElementInfoChoicePrimCol"))
						|| children[i].getClass().equals(Class.forName("com.daltenex.ltxmllib21.data.ElementInfoChoiceClsCol"))
						|| children[i].getClass().equals(Class.forName("com.daltenex.ltxmllib21.data.ElementInfoChoiceAbsClsCol"))
						|| children[i].getClass().equals(Class.forName("com.daltenex.ltxmllib21.data.ElementInfoChoiceEnumCol"))
						|| children[i].getClass().equals(Class.forName("com.daltenex.ltxmllib21.data.ElementInfoChoiceUntpdCol")))
				{
					value = children[i].InvokePropertyGet(this);
					// The property value of a collection choice is expected to be an
					// XmlCollectionBase.
					col = (XmlCollectionBase) value;
					if (col.getMinOccurs() == 0)
						return true;
				}
				else if (children[i].getClass().equals(Class.forName("com.daltenex.ltxmllib21.data.ElementInfoChoicePrimOpt"))
						|| children[i].getClass().equals(Class.forName("com.daltenex.ltxmllib21.data.ElementInfoChoiceClsOpt"))
						|| children[i].getClass().equals(Class.forName("com.daltenex.ltxmllib21.data.ElementInfoChoiceAbsClsOpt"))
						|| children[i].getClass().equals(Class.forName("com.daltenex.ltxmllib21.data.ElementInfoChoiceEnumOpt"))
						|| children[i].getClass().equals(Class.forName("com.daltenex.ltxmllib21.data.ElementInfoChoiceUntpdOpt")))
				{
					// A single optional member makes the whole choice optional.
					return true;
				}

			}
			return false;
		}
		catch (final ClassNotFoundException e)
		{
			// Any missing info class is wrapped as an LtException.
			throw new LtException("Coding error in doesElementContainOptionalElements, report to Acme Software support", e);
		}
	}

	

}

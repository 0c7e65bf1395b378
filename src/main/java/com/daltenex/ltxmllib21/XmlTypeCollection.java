/*
 * Holds simple typed values, each written as its own element under the collection's name and
 * namespace with text produced by Conversions. Every add, insert and set first checks the value
 * with NamespaceValidator against _primValues and rethrows a failure as IllegalArgumentException,
 * since List methods cannot declare checked exceptions; the inherited addAll methods reach the
 * same check through add. Reading consumes a run of matching sibling elements and returns the
 * first one that does not match, so the caller continues from there.
 */
package com.daltenex.ltxmllib21;

import com.daltenex.ltxmllib21.dom.XmlElement;
import com.daltenex.ltxmllib21.exceptions.LtException;
import com.daltenex.ltxmllib21.exceptions.LtInvalidStateException;
import com.daltenex.ltxmllib21.exceptions.LtInvalidValueException;

import java.io.IOException;
import java.util.Iterator;

public class XmlTypeCollection<T extends Object> extends XmlTemplatedCollectionBase<T>
{

  private static final long serialVersionUID = 16L;

  protected PrimitiveRestrictions _primValues;
  protected Conversions.ConversionType _dataType;
  protected String _formatOverride;
  protected WhitespaceRule _wsRule;

  public XmlTypeCollection(String _ElementName, String _ElementNamespace, Conversions.ConversionType _PrimDataType, int lMinOccurs, int lMaxOccurs, String _FormatOverride, WhitespaceRule _Ws,
      PrimitiveRestrictions _PrimValues)
  {
    super(_ElementName, _ElementNamespace, lMinOccurs, lMaxOccurs);

    this._primValues = _PrimValues;
    this._dataType = _PrimDataType;
    this._formatOverride = _FormatOverride;
    this._wsRule = _Ws;
  }

  @Override
  protected void attributesToXml(XmlWriter _XmlWriter, SerializationContext _SerializationContext) throws LtInvalidStateException
  {
    // Values in this collection carry no attributes, so this always throws.
    throw new LtInvalidStateException("AttributesToXml should not be called on non XmlObjectBase collections.");
  }

  @Override
  protected void toXml(XmlWriter _XmlWriter, boolean _WriteRootElement, String _ElementNamespace, SerializationContext _SerializationContext, boolean _CheckMinOccursForEmptyExists)
      throws LtException, IOException
  {
    // The occurrence count is checked before anything is written; an empty collection that passes
    // writes nothing, not even startCollection.
    this.validateCount(_SerializationContext);

    if (this.size() > 0)
    {
      _XmlWriter.startCollection();

      for (Object obj : this)
      {
        _XmlWriter.writeStartElement(this._elementName, this._targetNamespace);
        // isDefault is false, so a writer that suppresses default values still writes these.
        _XmlWriter.writeString(Conversions.toString(this._dataType, obj, this._formatOverride), this._dataType, false);
        _XmlWriter.writeEndElement();
      }

      _XmlWriter.endCollection();
    }
  }

  @Override
  protected XmlElement fromXml(XmlElement parentDomElement, XmlElement elementToCheck, SerializationContext _SerializationContext, boolean isNillable)
      throws LtInvalidValueException
  {
    // Stops at the first sibling whose name or namespace differs, or after the last one, and
    // returns it, possibly null. Each text is converted under the whitespace rule and passed to
    // this.add, so parsed values are validated too and a rejected one surfaces as
    // IllegalArgumentException.
    while ((elementToCheck != null) && this.doesElementNameMatch(_SerializationContext, elementToCheck, this._elementName, this._targetNamespace))
    {
      this.add((T)Conversions.fromString(this._dataType, elementToCheck.getElementText(_SerializationContext), this._wsRule));

      elementToCheck = elementToCheck.getNextSiblingElement();
    }

    return elementToCheck;
  }

  @Override
  public Object clone()
  {
    // The copy keeps every setting; items implementing ICloneable are cloned, others are shared
    // with this collection, and adding them to the copy runs validation again.
    XmlTemplatedCollectionBase<T> _Copy = new XmlTypeCollection<T>(this._elementName, this._targetNamespace, this._dataType, this._minOccurs, this._maxOccurs, this._formatOverride,
        this._wsRule, this._primValues);

    Iterator<T> it = this.iterator();

    while (it.hasNext())
    {
      T obj = it.next();

      if (obj instanceof ICloneable)
      {
        _Copy.add((T) ((ICloneable)obj).clone());
      }
      else
      {
        _Copy.add(obj);
      }
    }

    return _Copy;
  }

  @Override
  public boolean add(T e)
  {
    try
    {
      NamespaceValidator.validateValue(_elementName, e, this._dataType, this._primValues);
    }
    catch (LtInvalidValueException e1)
    {
      throw new IllegalArgumentException(e1);
    }

    return super.add(e);
  }

  @Override
  public void add(int index, T element)
  {
    try
    {
      NamespaceValidator.validateValue(this._elementName, element, this._dataType, this._primValues);
    }
    catch (LtInvalidValueException e)
    {
      throw new IllegalArgumentException(e);
    }

    super.add(index, element);
  }

  @Override
  public T set(int index, T element)
  {
    try
    {
      NamespaceValidator.validateValue(super._elementName, element, this._dataType, this._primValues);
    }
    catch (LtInvalidValueException e)
    {
      throw new IllegalArgumentException(e);
    }

    return super.set(index, element);
  }
}

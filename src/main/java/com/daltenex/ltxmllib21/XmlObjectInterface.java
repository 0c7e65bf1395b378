/*
 * Declares the operations for turning an object into XML or JSON and loading it back, with text,
 * files, byte arrays and input streams as the sources or targets, plus a DOM element for XML
 * input. Each family comes as overloads that add, step by step, a header flag, Formatting,
 * Encoding, EOLType and finally a SerializationContext. The from-methods return void, so they fill
 * the receiving object rather than create a new one. The interface also extends Serializable and
 * Cloneable and exposes an XmlObjectBase through getBase.
 */
package com.daltenex.ltxmllib21;

import com.daltenex.ltxmllib21.exceptions.LtException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.xml.sax.SAXException;

public interface XmlObjectInterface extends java.io.Serializable, Cloneable
{
  /**
   * Redeclares clone as public so a caller holding only this interface can copy the object;
   * CloneNotSupportedException stays declared.
   */
  Object clone() throws CloneNotSupportedException;

  XmlObjectBase getBase();

  String getNamespace();

  /**
   * The argument-free form leaves the header, formatting, encoding and line-end choices to the
   * implementation; the overloads below take them explicitly, the last one adding a
   * SerializationContext.
   */
  String toXml() throws LtException, UnsupportedEncodingException, IOException;

  String toXml(EOLType _EOLType) throws LtException, IOException;

  String toXml(boolean _WriteHeader, Formatting _Formatting, Encoding _Encoding, EOLType _EOLType) throws LtException, UnsupportedEncodingException, IOException;

  String toXml(boolean _WriteHeader, Formatting _Formatting, Encoding _Encoding, EOLType _EOLType, SerializationContext _SerializationContext) throws LtException, UnsupportedEncodingException, IOException;

  /**
   * The JSON forms mirror toXml but take no header flag.
   */
  String toJson() throws LtException, IOException;
  String toJson(EOLType _EOLType) throws LtException, IOException;
  String toJson(Formatting _Formatting, Encoding _Encoding, EOLType _EOLType) throws LtException, UnsupportedEncodingException, IOException;
  String toJson(Formatting _Formatting, Encoding _Encoding, EOLType _EOLType, SerializationContext _SerializationContext) throws LtException, UnsupportedEncodingException, IOException;

  /**
   * Like toXml, but the result goes to the named file instead of being returned, so these also
   * declare FileNotFoundException.
   */
  void toXmlFile(String _FileName) throws LtException, FileNotFoundException, UnsupportedEncodingException, IOException;

  void toXmlFile(String _FileName, EOLType _EOLType) throws LtException, FileNotFoundException, IOException;

  void toXmlFile(String _FileName, boolean _WriteHeader, Formatting _Formatting, Encoding _Encoding, EOLType _EOLType) throws LtException, FileNotFoundException, UnsupportedEncodingException, IOException;

  void toXmlFile(String _FileName, boolean _WriteHeader, Formatting _Formatting, Encoding _Encoding, EOLType _EOLType, SerializationContext _SerializationContext) throws LtException, FileNotFoundException, UnsupportedEncodingException, IOException;

  void toJsonFile(String _FileName) throws LtException, FileNotFoundException, UnsupportedEncodingException, IOException;
  void toJsonFile(String _FileName, EOLType _EOLType) throws LtException, FileNotFoundException, IOException;
  void toJsonFile(String _FileName, Formatting _Formatting, Encoding _Encoding, EOLType _EOLType) throws LtException, FileNotFoundException, UnsupportedEncodingException, IOException;
  void toJsonFile(String _FileName, Formatting _Formatting, Encoding _Encoding, EOLType _EOLType, SerializationContext _SerializationContext) throws LtException, FileNotFoundException, UnsupportedEncodingException, IOException;
  
  
  /**
   * Returns the serialized form as bytes rather than a String, with the same option steps as toXml
   * except the EOLType-only form.
   */
  byte[] toXmlStream() throws LtException, IOException;

  byte[] toXmlStream(boolean _WriteHeader, Formatting _Formatting, Encoding _Encoding, EOLType _EOLType) throws LtException, UnsupportedEncodingException, IOException;

  byte[] toXmlStream(boolean _WriteHeader, Formatting _Formatting, Encoding _Encoding, EOLType _EOLType, SerializationContext _SerializationContext) throws LtException, UnsupportedEncodingException, IOException;
  
  byte[] toJsonStream() throws LtException, IOException;
  byte[] toJsonStream(Formatting _Formatting, Encoding _Encoding, EOLType _EOLType) throws LtException, UnsupportedEncodingException, IOException;
  byte[] toJsonStream(Formatting _Formatting, Encoding _Encoding, EOLType _EOLType, SerializationContext _SerializationContext) throws LtException, UnsupportedEncodingException, IOException;
  
  
  /**
   * Loads the receiver from XML text; the forms without a SerializationContext also declare
   * SAXException, the ones with it do not.
   */
  void fromXml(String _Xml) throws LtException, SAXException, IOException;

  void fromXml(String _Xml, SerializationContext _SerializationContext) throws LtException, IOException;

  void fromJson(String _Json) throws LtException, SAXException, IOException;
  void fromJson(String _Json, SerializationContext _SerializationContext) throws LtException, IOException;
  
  
  void fromXmlFile(String _FileName) throws LtException, SAXException, IOException;

  void fromXmlFile(String _FileName, SerializationContext _SerializationContext) throws LtException, IOException;

  void fromJsonFile(String _FileName) throws LtException, SAXException, IOException;
  void fromJsonFile(String _FileName, SerializationContext _SerializationContext) throws LtException, IOException;
  
  /**
   * Loads from an already parsed DOM element of this library instead of from text.
   */
  void fromXmlElement(com.daltenex.ltxmllib21.dom.XmlElement _DomElement) throws LtException, IOException;

  void fromXmlElement(com.daltenex.ltxmllib21.dom.XmlElement _DomElement, SerializationContext _SerializationContext) throws LtException, IOException;

  /**
   * The byte-array and InputStream forms read the same data from memory or from a stream; the JSON
   * stream forms follow the same pattern.
   */
  void fromXmlStream(byte[] _Stream) throws LtException, IOException;

  void fromXmlStream(byte[] _Stream, SerializationContext _SerializationContext) throws LtException, IOException;
  
  void fromXmlStream(InputStream _Stream) throws LtException, IOException;

  void fromXmlStream(InputStream _Stream, SerializationContext _SerializationContext) throws LtException, IOException;

  void fromJsonStream(byte[] _Stream) throws LtException, IOException;

  void fromJsonStream(byte[] _Stream, SerializationContext _SerializationContext) throws LtException, IOException;

  void fromJsonStream(InputStream _Stream) throws LtException, IOException;
  void fromJsonStream(InputStream _Stream, SerializationContext _SerializationContext) throws LtException, IOException;

}

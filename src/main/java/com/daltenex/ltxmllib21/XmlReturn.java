/*
 * Holds a DOM XmlElement together with a boolean result in two public fields that the constructor
 * sets.
 */
package com.daltenex.ltxmllib21;

public class XmlReturn
{
  public com.daltenex.ltxmllib21.dom.XmlElement XmlChild;

  public boolean Result;

  public XmlReturn(com.daltenex.ltxmllib21.dom.XmlElement _XmlChild, boolean _Result)
  {
    XmlChild = _XmlChild;
    Result = _Result;
  }
}

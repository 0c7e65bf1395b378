package com.daltenex.ltxmllib21;

import com.daltenex.ltxmllib21.dom.XmlElement;

/**
 * Holds internal state useful when parsing XmlObject children from XML
 */
public final class ReadState
{
	/*
	 * The child element currently being read
	 */
	public XmlElement xmlChild;
	/**
	 * Public and mutable; callers read and update both fields directly.
	 */
	public long elementsRead;
}

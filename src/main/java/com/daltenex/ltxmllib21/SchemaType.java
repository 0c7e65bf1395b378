package com.daltenex.ltxmllib21;

/**
 * A new SerializationContext starts at XSD, and choosing DTD makes getIgnoreNamespaces report
 * true.
 */
public enum SchemaType
{
	/**
	 * W3C standard XML Schema Language
	 */
	XSD,
	/**
	 * XML-Data Reduced (XDR), an older XML schema language
	 */
	XDR,
	/**
	 * Document Type Definition (DTD)
	 */
	DTD
}

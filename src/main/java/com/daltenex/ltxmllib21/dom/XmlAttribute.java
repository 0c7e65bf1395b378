package com.daltenex.ltxmllib21.dom;

import com.daltenex.ltxmllib21.SchemaType;
import com.daltenex.ltxmllib21.SerializationContext;

import org.w3c.dom.Attr;

/**
* Simple DOM interface to Attribute
*/
public class XmlAttribute
{
	/**
	* The wrapped Attr
	*/
	private Attr attr = null;
	
	/**
	* Constructor
	* 
	* @param attr Attr to wrap
	*/
	XmlAttribute(Attr attr)
	{
		this.attr = attr;
	}
	
	/**
	* Get the local name
	* 
	* @return Local name
	*/
	public String getLocalName()
	{
		return attr.getLocalName();
	}
	
	/**
	* Get the prefixed name
	* 
	* @return Prefixed name
	*/
	public String getName()
	{
		return attr.getNodeName();
	}
	
	/**
	* Get value
	* 
	* @return Value
	*/
	public String getValue()
	{
		return attr.getValue();
	}
	
	/**
	* Get prefix
	* 
	* @return Prefix
	*/
	public String getPrefix()
	{
		return attr.getPrefix();
	}
	
	/**
	* Get namespace uri
	* 
	* @return Namespace uri
	*/
	public String getNamespaceURI()
	{
		return attr.getNamespaceURI();
	}
	
	/**
	* Returns true if this attribute is a namespace declaration attribute
	* 
	* @param context Serialization context
	* 
	* @return True if namespace declaration attribute
	*/
	public boolean isNamespaceAttribute(SerializationContext context)
	{
		// DTD schemas never treat attributes as namespace attributes, and a null URI is rejected
		// here before the equals calls below.
		if((context.getSchemaType() == SchemaType.DTD) || (attr.getNamespaceURI() == null))
			return false;
		
		// Only attributes in the XML Schema instance namespace or the xmlns namespace can qualify.
		if(!attr.getNamespaceURI().equals("http://www.w3.org/2001/XMLSchema-instance") &&
		!attr.getNamespaceURI().equals("http://www.w3.org/2000/xmlns/"))
			return false;
		
		// Any xmlns-prefixed attribute counts, as do the local names xmlns, type, schemaLocation
		// and noNamespaceSchemaLocation. The && binds before the || chain.
		if((attr.getPrefix() != null) && (attr.getPrefix().equals("xmlns"))||
		attr.getLocalName().equals("xmlns")||
		attr.getLocalName().equals("type")||
		attr.getLocalName().equals("schemaLocation")||
		attr.getLocalName().equals("noNamespaceSchemaLocation"))
		{
			return true;
		}
		
		return false;
	}
	
	/**
	* Returns true if this attribute is an xsi nil attribute
	* 
	* @param context Serialization context
	* 
	* @return True if nil attribute
	*/
	public boolean isNilAttribute(SerializationContext context)
	{
		// This uses the same namespace gating as isNamespaceAttribute; after it, only the local
		// name nil matches.
		if((context.getSchemaType() == SchemaType.DTD) || (attr.getNamespaceURI() == null))
			return false;
		
		if(!attr.getNamespaceURI().equals("http://www.w3.org/2001/XMLSchema-instance") &&
		!attr.getNamespaceURI().equals("http://www.w3.org/2000/xmlns/"))
			return false;
		
		if(attr.getLocalName().equals("nil"))
		{
			return true;
		}
		
		return false;
	}
	
	/**
	* Calculate the XPath for this attribute
	* 
	* @return XPath expression for this attribute within its document
	*/
	public String getXPath()
	{
		return XmlDocument.getXPath(attr);
	}
}

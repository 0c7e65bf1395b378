package com.daltenex.ltxmllib21.dom;

import java.util.ArrayList;
import java.util.List;

/**
* Simple DOM interface to NamedNodeMap
*/
public class XmlAttributeCol
{
	/**
	* List of attributes
	*/
	private List<XmlAttribute> attributes = new ArrayList<XmlAttribute>();
	
	/**
	* Add an XmlAttribute to the collection
	* 
	* @param xa XmlAttribute to add
	*/
	final void add(XmlAttribute xa)
	{
		// Duplicates are kept, and insertion order sets the index used by getItem(int).
		attributes.add(xa);
	}
	
	/**
	* Get the number of attributes
	* 
	* @return Number of attributes
	*/
	public int getLength()
	{
		return(attributes.size());
	}

	/**
	* Get attribute by index
	* 
	* @param index Attribute index
	* 
	* @return XmlAttribute at the given index
	*/
	public XmlAttribute getItem(int index)
	{
		// An index outside 0 to getLength()-1 throws IndexOutOfBoundsException.
		return(attributes.get(index));
	}

	/**
	* Get the attribute by locaName and namespaceUri
	* 
	* @param namespaceUri Namespace Uri
	* @param name Local name
	* 
	* @return Matching attribute or null if not found
	*/
	public XmlAttribute getItem(String namespaceUri, String name)
	{
		// A null namespace and the empty string are treated as the same, both here and for each
		// stored attribute.
		if(namespaceUri == null)
			namespaceUri = "";
		
		for(int i=0;i<attributes.size();i++)
		{
			String xa_namespaceUri = attributes.get(i).getNamespaceURI();
			if(xa_namespaceUri == null)
				xa_namespaceUri = "";
			
			if(attributes.get(i).getLocalName().equals(name) &&
				xa_namespaceUri.equals(namespaceUri))
			{
				// The first match in insertion order wins.
				return attributes.get(i);
			}
		}
		
		return null;
	}
}

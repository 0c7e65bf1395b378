package com.daltenex.ltxmllib21.dom;

import com.daltenex.ltxmllib21.SerializationContext;
import com.daltenex.ltxmllib21.WhitespaceUtils;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
* Simple DOM interface to Element
*/
public class XmlElement
{
	/**
	* The wrapped Element
	*/
	private Element element = null;
	
	/**
	* Attributes collection
	*/
	private XmlAttributeCol attributes = null;
	
	/**
	* First child element
	*/
    private XmlElement firstChildElement = null;

	/**
	* Next sibling element
	*/
    private XmlElement nextSiblingElement = null;
	
	/**
	* Parent element
	*/
    private XmlElement parentElement = null;
	
	/**
	* Constructor
	* 
	* @param element Element to wrap
	* @param parent Parent element or null if this is the document element
	* @param context Serialization context
	*/
	XmlElement(Element element, XmlElement parent, SerializationContext context)
	{
		// The entire subtree is wrapped eagerly, recursing once per nested child element.
		this.element = element;
        this.parentElement = parent;
		attributes = new XmlAttributeCol();
		
		//Get the attributes
		NamedNodeMap nnm = element.getAttributes();
		for(int i=0;i<nnm.getLength();i++)
		{
			// The collection is filled once here, in NamedNodeMap order.
			attributes.add(new XmlAttribute((Attr)nnm.item(i)));
		}
		
        //Construct the chain of elements
        Node childNode = this.element.getFirstChild();
        XmlElement currentChild = null;
        while(childNode != null)
        {
			// Only element children enter the sibling chain; text, comments and other nodes are
			// skipped.
			if(childNode.getNodeType() == Node.ELEMENT_NODE)
			{
				XmlElement newChild = new XmlElement((Element)childNode, this, context);
				
                // Children are linked into a singly linked chain in document order, with each
                // child's parent set to this element.
                if(currentChild != null)
                    currentChild.nextSiblingElement = newChild;

                if(firstChildElement == null)
                    firstChildElement = newChild;

                currentChild = newChild;
			}

			childNode = childNode.getNextSibling();
		}
	}
	
	/**
	* Get first child element
	* 
	* @return First child element or null
	*/
	public XmlElement getFirstChildElement()
	{
		return firstChildElement;
	}
	
	/**
	* Get next sibling element
	* 
	* @return Next sibling element or null
	*/
	public XmlElement getNextSiblingElement()
	{
		return nextSiblingElement;
	}
	
	/**
	* Get the element local name
	* 
	* @return Local name
	*/
	public String getLocalName()
	{
		return element.getLocalName();
	}
	
	/**
	* Get the element prefixed name
	* 
	* @return Prefixed name
	*/
	public String getName()
	{
		return element.getNodeName();
	}
	
	/**
	* Get the element namespace uri
	* 
	* @return Namespace uri
	*/
	public String getNamespaceURI()
	{
		return element.getNamespaceURI();
	}

	/**
	* Get the element text
	* 
	* @return Element text
	*/
	public String getElementText()
	{
		return getElementText(SerializationContext.Default);
	}

	/**
	* Get the element text
	* 
	* @param context SerializationContext
	* 
	* @return Element text
	*/
	public String getElementText(SerializationContext context)
	 {
		String retVal = "";
        String newVal = "";
        NodeList nl = element.getChildNodes();
        int count = nl.getLength();
        for (int i=0; i<count; i++)
        {
            Node childNode = nl.item(i);
            newVal = "";
            // Text nodes always count. CDATA content is merged as plain text only when
            // getStripCDATA is true.
            if ((childNode.getNodeType() == Node.TEXT_NODE) || ((childNode.getNodeType() == Node.CDATA_SECTION_NODE) && (context.getStripCDATA() == true)))
            {
                newVal = childNode.getNodeValue();
            }
            // Whitespace-only pieces are dropped, but kept pieces are appended unchanged. For
            // example, "\n  ", "x ", "\n" gives "x ".
            if (WhitespaceUtils.collapse(newVal).length() > 0)
            {
                retVal += newVal;
            }
            else
            {
                // Unstripped CDATA is re-emitted with its markers, and so is whitespace-only CDATA
                // even when stripping.
                if (childNode.getNodeType() == Node.CDATA_SECTION_NODE)
                    retVal += "<![CDATA[" + childNode.getNodeValue() + "]]>";
            }
        }
		return retVal;
	 }
	
	/**
	* Get the attributes collection
	* 
	* @return Attributes collection
	*/
	public XmlAttributeCol getAttributes()
	{
		return attributes;
	}
	
	/**
	* Find a namespace uri matching the given prefix
	* 
	* @param prefix Prefix to look for
	* 
	* @return NamespaceUri or empty string if not found
	*/
	public String getNamespaceOfPrefix(String prefix)
	{
		NamedNodeMap nnm = element.getAttributes();
		for(int i=0;i<nnm.getLength();i++)
		{
			Node attr = nnm.item(i);
			// Only declarations in the xmlns namespace match. A default declaration has local name
			// xmlns, so passing "xmlns" returns the default namespace.
			if(attr.getNamespaceURI() != null && attr.getNamespaceURI().equals("http://www.w3.org/2000/xmlns/"))
				if(attr.getLocalName() != null && attr.getLocalName().equals(prefix))
					return attr.getNodeValue();
		}
		
		//If not found, try parent
		if(parentElement == null)
			return "";
		else
			return parentElement.getNamespaceOfPrefix(prefix);
	}
	
	/**
	* Calculate the XPath for this element
	* 
	* @return XPath expression for this element within its document
	*/
	public String getXPath()
	{
		return XmlDocument.getXPath(element);
	}
}

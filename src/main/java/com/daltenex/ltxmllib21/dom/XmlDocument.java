package com.daltenex.ltxmllib21.dom;

import com.daltenex.ltxmllib21.DtdProcessing;
import com.daltenex.ltxmllib21.EOLType;
import com.daltenex.ltxmllib21.Encoding;
import com.daltenex.ltxmllib21.Formatting;
import com.daltenex.ltxmllib21.SerializationContext;
import com.daltenex.ltxmllib21.XmlObjectBase;
import com.daltenex.ltxmllib21.exceptions.LtException;
import com.daltenex.ltxmllib21.exceptions.LtXmlException;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
* Simple DOM
*/
public class XmlDocument
{
	/**
	* Document element
	*/
	private XmlElement documentElement = null;
	
	/**
	* Builder used for parsing
	*/
	private DocumentBuilder builder = null;

	/**
    * Parse XML into the DOM
	*
	* @param systemId System identifier (URI) of the XML document
	* @param context Serialization context
	*
    * @exception LtXmlException Error parsing XML
    * @exception IOException Error reading xml
    */
    public void parse(String systemId, SerializationContext context) throws LtXmlException, IOException
    {
        // The string is a system identifier, so the parser opens it as a URI rather than reading
        // it as XML text.
        InputSource source = new InputSource(systemId);
		parseSource(source, context);
    }

	/**
    * Parse XML into the DOM
	*
	* @param reader Reader
	* @param context Serialization context
	*
    * @exception LtXmlException Error parsing XML
    * @exception IOException Error reading xml
    */
    public void parse(Reader reader, SerializationContext context) throws LtXmlException, IOException
    {
        InputSource source = new InputSource(reader);
		parseSource(source, context);
    }

	/**
    * Parse XML into the DOM
	*
	* @param stream InputStream
	* @param context Serialization context
	*
    * @exception LtXmlException Error parsing XML
    * @exception IOException Error reading xml
    */
    public void parse(InputStream stream, SerializationContext context) throws LtXmlException, IOException
    {
        InputSource source = new InputSource(stream);
		parseSource(source, context);
    }

	/**
    * Parse XML into the DOM
    * 
    * @param element W3C Element
	* @param context Serialization context
	*
    * @exception LtXmlException Error parsing XML
    * @exception IOException Error reading xml
    */
    public void parse(Element element, SerializationContext context) throws LtXmlException, IOException
    {
        try
        {
            // Any failure while wrapping is rethrown as LtXmlException with only the message, and
            // the cause is not attached.
            documentElement =  new XmlElement(element, null, context);
        }
        catch(Exception ex)
        {
			throw new LtXmlException(ex.getMessage());
        }
    }

	/**
    * Parse XML into the DOM
    * 
    * @param xmlObjectBase XmlObjectBase object
	* @param context Serialization context
	*
    * @exception LtException Unexpected error parsing XML
    * @exception IOException Unexpected error reading xml
    */
    public void parse(XmlObjectBase xmlObjectBase, SerializationContext context) throws LtException, IOException
    {
        // The object is serialized unformatted and then reparsed through parseSource, so the same
        // DTD settings apply.
        String xml = xmlObjectBase.toXml(false, Formatting.NONE, Encoding.UTF8, EOLType.LF, context);
        InputSource source = new InputSource(new StringReader(xml));
		parseSource(source, context);
    }

	/**
    * Get the document element
    * 
    * @return Document element
    */
    public XmlElement getDocumentElement()
    {
        return documentElement;
    }

	/**
    * Parse from input source
    * 
    * @param source InputSource
	* @param context Serialization context
	*
    * @exception LtXmlException Error parsing XML
    * @exception IOException Error reading xml
    */
	private void parseSource(InputSource source, SerializationContext context) throws LtXmlException, IOException
	{
        try
        {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

            // Namespace awareness is needed so that getLocalName and getNamespaceURI on the parsed
            // nodes return values rather than null.
            factory.setNamespaceAware(true);
            factory.setValidating(false);

			//If DTDs are prohibited, set parser features
			if(context.getDtdProcessing() == DtdProcessing.PROHIBIT)
			{
				// A parser lacking either feature throws, and parsing then continues with that
				// parser's defaults.
				try
				{
					factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					// With this feature on, a DOCTYPE fails the parse with a SAXException whose
					// message names the feature, which the catch below looks for.
					factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				}
				catch (ParserConfigurationException e)
				{
					//The parser does not support these features
				}
			}

            builder = factory.newDocumentBuilder();
			
			//Unless DTDs are parsed, resolve external entities to empty content
            if(context.getDtdProcessing() != DtdProcessing.PARSE)
			{
				// For every setting except PARSE, each external entity resolves to empty content,
				// so no external resource is read.
				builder.setEntityResolver( new EntityResolver()
				{
					@Override
					public final InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException
					{
						return new InputSource(new StringReader(""));
					}
				});
			}

			Document doc = builder.parse(source);

			// The whole wrapper tree is built here, replacing any earlier document element.
			documentElement =  new XmlElement(doc.getDocumentElement(), null, context);
        }
        catch(SAXException ex)
        {
			String msg = ex.getMessage();

			// The parser's message is replaced only when the DOCTYPE rejection is recognised by
			// the feature name.
			if(msg.contains("disallow-doctype-decl"))
			{
				msg = "For security reasons DTD is prohibited in this XML document. " +
                "To enable DTD processing set the DtdProcessing property on XmlSerializationContext.";
			}

			// The wrapped exception becomes the cause only when the SAXException carries one.
			if(ex.getException() == null)
				throw new LtXmlException(msg);
			else
				throw new LtXmlException(msg, ex.getException());
        }
        catch(ParserConfigurationException pce)
        {
			throw new LtXmlException(pce.getMessage());
        }
	}

	/**
    * Get the name qualified with a prefix
    * 
    * @param element Element
    * 
    * @return Name qualified with a prefix
    */
	private static String qualifiedName(Element element)
	{
		// The prefix comes from the declarations in scope. A default namespace has no prefix, so
		// it yields the bare local name.
		String prefix = element.lookupPrefix(element.getNamespaceURI());

		if(element.getNamespaceURI() == null || prefix == null)
			return element.getLocalName();
		else
			return prefix + ":" + element.getLocalName();
	}

	/**
	* Calculate the XPath for the given node
	* 
	* @param node Node
	* 
	* @return XPath expression that identifies that node within its document
	*/
	static String getXPath(Node node)
	{
		// The local name is the fallback result, and it is also what is returned if any step below
		// throws.
		String retVal = node.getLocalName();		
		try
		{
			switch(node.getNodeType())
			{
				case Node.ELEMENT_NODE:
				{
					// Recursion ends at the document node, which yields "", so a root path comes
					// out as "/root".
					String parentPath = getXPath(node.getParentNode()) + "/";
					Element thisElement = (Element)node;
					String name = qualifiedName(thisElement);
					String step = name;

					//Add an index if siblings share this name
					if(thisElement.getParentNode() != null)
					{
						NodeList siblings = thisElement.getParentNode().getChildNodes();
						// XPath positions are 1-based. For siblings a, b, a, the first a gives
						// a[1], the last gives a[2], and b gives just b.
						int thisIndex = 1;
						boolean firstWithName = true;
						boolean foundElementYet = false;
						for(int i=0;i<siblings.getLength();i++)
						{
							Node sibling = siblings.item(i);
							if(sibling.getNodeType() == Node.ELEMENT_NODE && qualifiedName((Element)sibling).equals(name))
							{
								// The index is added only when another sibling has the same
								// qualified name, so an only child gets no brackets.
								if(sibling.equals(thisElement))
								{
									//Earlier siblings share this name
									if(!firstWithName)
									{
										step = name + "[" + thisIndex + "]";
										break;
									}
									
									foundElementYet = true;
								}
								else
								{
									//A later sibling shares this name
									if(foundElementYet)
									{
										step = name + "[" + thisIndex + "]";
										break;
									}

									firstWithName = false;
									thisIndex++;
								}
							}
						}
					}
					
					retVal = parentPath + step;
					break;
				}

				case Node.ATTRIBUTE_NODE:
				{
					String ownerPath = getXPath(((Attr)node).getOwnerElement()) + "/@";
					Attr thisAttr = (Attr)node;
					// The prefix is resolved in the owner element's scope. Unnamespaced or
					// unmatched attributes use the name as written.
					String prefix = thisAttr.getOwnerElement().lookupPrefix(thisAttr.getNamespaceURI());
					retVal = ownerPath +
						((thisAttr.getNamespaceURI() != null && prefix != null) ?
						(prefix + ":" + thisAttr.getLocalName()) :
						(thisAttr.getName()));
					break;
				}

				case Node.DOCUMENT_NODE:
				{
					retVal = "";
					break;
				}

				default:
				{
					getXPath(node.getParentNode());
					break;
				}
			}
		}
		catch(Exception ex)
		{

		}
		
		return retVal;
	}

}

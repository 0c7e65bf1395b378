package com.daltenex.ltxmllib21;

import com.daltenex.ltxmllib21.dom.XmlAttribute;
import com.daltenex.ltxmllib21.dom.XmlDocument;
import com.daltenex.ltxmllib21.dom.XmlElement;
import com.daltenex.ltxmllib21.exceptions.LtException;
import com.daltenex.ltxmllib21.exceptions.LtValidationException;
import com.daltenex.ltxmllib21.exceptions.LtXmlException;

import java.io.IOException;
import java.io.StringReader;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * 
 * Untyped Element Class - Used for including in your Typed Classes. Used to
 * store untcommon types of Elements, or elements that occur with variable
 * number of occurrences or a with a variety of names.
 * 
 */
public final class Element extends XmlObjectBase implements ICloneable {
	private static final long serialVersionUID = 16L;

	// Name
	protected String _name = "";
	// Text Value
	protected String _text = "";
	// Namespace
	protected String _namespace = "";
	// NamespaceRestriction
	protected String _namespaceRestriction = "";
	// Target Namespace
	protected String _targetNamespace = "";
	
	// XML Attributes
	protected AttributeCol _attributes;
	// Child Elements
	protected ElementCol _childElements;

	
	
	/**
	 * Default Constructor. Create new Element
	 * 
	 */
	public Element(String name) {
		init(name, "", "##any", "");
	}
	/**
	 * Constructor. Create new Element with namespace
	 * 
	 */
	public Element(String name, String ns){
		// ns must not be null here. Wildcard or not, the value is passed to init unchanged.
		if (ns.equals("##any") || ns.equals("##other") 
				|| ns.equals("##local") || ns.equals("##targetNamespace")) {
			// wildcard namespaces are accepted as given
		}
		init(name, ns, "##any", "");
	}
	/**
	 *  Constructor
	 */
	public Element(String name, String namespace, String namespaceRestriction, String targetNamespace) {
			init(name, namespace, namespaceRestriction, targetNamespace);
	}

	/***
	 * Intialise child elements and Attributes
	 * 
	 */
	protected final void init(String name, String namespace, String namespaceRestriction, String targetNamespace) {
		_text = "";
		_name = ((name != null) ? name : "");
		_namespace = ((namespace != null) ? namespace : "");
		_namespaceRestriction = ((namespaceRestriction != null) ? namespaceRestriction : "");
		_targetNamespace = ((targetNamespace != null) ? targetNamespace : "");
		// The collections get the raw arguments, not the null-replaced fields, and always the
		// "##any" restriction.
		_attributes = new AttributeCol(namespace, "##any", targetNamespace);
		_childElements = new ElementCol(namespace, "##any", targetNamespace, 0, -1);
	}
	
	/**
	 *  Constructor created an Unknown Element from an XML "Place Holder" Object
	 *  @param source
	 *  @throws LtException
	 *  @throws IOException 
	 */	
	public Element(XmlObjectBase source) throws LtException, IOException {
		// The source is serialized with no default namespace into a temporary document, and that
		// document's root element is copied into this one.
		init("", "", "##any", "");
		XmlDocument doc;
		SerializationContext ctx = new SerializationContext();
		// Default Namespace
		ctx.setDefaultNamespaceURI(null);
		// Add XS instance as default 
		ctx.getNamespaceAliases().add("xs", "http://www.w3.org/2001/XMLSchema-instance");
	
		doc = new XmlDocument();
		doc.parse(source, ctx);
		copyXmlElement(doc.getDocumentElement());		
	}
	
	/**
	 *  copy an element from another element
	 *  @param element
	 *  @throws LtException
	 *  @throws IOException
	 */
	protected final void copyXmlElement(XmlElement element) throws LtException, IOException {
		
		// Get the Details of this element
		_name = ((element.getLocalName() != null) ? element.getLocalName() : "");
		_namespace = ((element.getNamespaceURI() != null) ? element.getNamespaceURI() : "");
		_text = ((element.getElementText() != null) ? element.getElementText() : "");

		// Cleared first so that copying into an existing element replaces its attributes and
		// children instead of adding to them.
		_attributes.clear();
		_childElements.clear();
		
		// Get the attributes
		for(int i = 0; i < element.getAttributes().getLength(); i++)
		{
			XmlAttribute itm = element.getAttributes().getItem(i);
			// Skip the namespace declaration attributes (all those in the xmlns namespace)
			if (itm.getNamespaceURI() == null || !itm.getNamespaceURI().equals("http://www.w3.org/2000/xmlns/")) {
				_attributes.add(itm.getLocalName(), itm.getValue(), itm.getNamespaceURI());
			}
		}
		
		// get the child elements
		XmlElement xmlChildElem;
		xmlChildElem = element.getFirstChildElement();
		while (xmlChildElem != null){
			// Each child is copied recursively, so recursion depth follows the element depth of
			// the document. The child gets the "##any" restriction and an empty target namespace.
			Element elem = new Element(xmlChildElem.getLocalName());
			elem.copyXmlElement(xmlChildElem);
			_childElements.add(elem);
			
			xmlChildElem = xmlChildElem.getNextSiblingElement();
		}
		
	}

	@Override
	public final Object clone() {
		try {
			// The copy is rebuilt from the same four strings, and then its collections are
			// replaced with clones of this element's collections.
			Element e = new Element(_name, _namespace, _namespaceRestriction, _targetNamespace);
			e._attributes = (AttributeCol)this._attributes.clone();
			e._childElements = (ElementCol)this._childElements.clone();
			e._text = _text;
		
			return e;
		} catch (Throwable thrown) {
			// Any exception, checked or not, propagates unwrapped.
			throw rethrow(thrown);
		}
	}

	

	/**
	 * Gets the name.
	 * 
	 * @return The name of the element
	 */
	public final String getName() {
		return _name;
	}

	/**
	 * Sets the value for the name field.
	 * 
	 * @param value
	 *            The new value for the name field
	 */
	public final void setName(String value) {
		_name = value;
	}

	/**
	 * Gets the value.
	 * 
	 * @return The text value of the element
	 */
	public final String getText() {
		return _text;
	}

	/**
	 * Sets the value for the value field.
	 * 
	 * @param value
	 *            The new text value of the element
	 */
	public final void setText(String value) {
		// update value extension value
		_text = value;
	}

	/**
	 * Target Namespace
	 * 
	 * @return The Target namespace of the element
	 */
	@Override
	public final String getTargetNamespace() {
		return _targetNamespace;
	}

	/**
	 * Namespace
	 * 
	 * @return The namespace of the element
	 */
	@Override
	public final String getNamespace() {
		return _namespace;
	}

	/**
	 * Sets the value for the namespace field.
	 * 
	 * @param value
	 *            The new value for the namespace field
	 */
	public final void setNamespace(String value) {
		_namespace = value;
	}

	public final AttributeCol getAttributes() {
		return _attributes;
	}

	public final ElementCol getChildElements() {
		return _childElements;
	}

	/**
	 * Attributes to xml
	 * @param writer
	 * @param ctx
	 * @throws LtException
	 * @throws IOException 
	 */
	@Override
	protected final void attributesToXml(XmlWriter writer, SerializationContext ctx) throws LtException, IOException {
		toXml(_attributes.getBase(), writer, false, _namespace, ctx, false);
	}
	
	/**
	 * Convert Item to XML
	 * 
	 * @param writer
	 *            XML Writer Object
	 * @param isRootElement
	 *            The first tag in the Document
	 * @param parentNS
	 *            Namespace of the parent element @ Default Namespace
	 * @param ctx
	 *            Namespace Aliases
	 * @throws LtException
	 * @throws IOException 
	 */
	@Override
	protected final void toXml(XmlWriter writer, boolean isRootElement,
			String parentNS, SerializationContext ctx, boolean isTypeElement) throws LtException, IOException {
		// Only XmlTextWriter and JsonTextWriter produce output. Any other writer type writes
		// nothing.
		if (writer instanceof XmlTextWriter) {
			XmlTextWriter writerBase = (XmlTextWriter) writer;

			// register the namespace aliases with the writer
			for (ListIterator it = ctx
					.getNamespaceAliases().entryIterator(); it.hasNext();) {
				AliasNamespaceDictionary.NamespaceAliasEntry item = (AliasNamespaceDictionary.NamespaceAliasEntry) it.next();
				// If Custom Writer used Root Only Namespaces?
				if (writerBase.getRootOnlyNamespaces()
						|| item.getWriteInRootElement()) {
					// write the alias namespace to root or not
					writerBase.addNamespace(item.getAlias(),
							item.getNamespaceUri());
				} else {
					// Not a root namespace. write the alias on the first use
					writerBase.addPreferredPrefix(item.getAlias(),
							item.getNamespaceUri());
				}
			}

			// Create a Document
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Turn on Namespaces
			dbf.setNamespaceAware(true);
			// Turn off Validating
			dbf.setValidating(false);

			DocumentBuilder docBuilder;
			try {
				docBuilder = dbf.newDocumentBuilder();
			} catch (ParserConfigurationException err) {
				throw new LtXmlException(err.getMessage());
			}

			// Every external entity reference resolves to empty input.
			docBuilder.setEntityResolver(new EntityResolver() {
				// Return Empty String
				@Override
				public final InputSource resolveEntity(String publicId,
						String systemId) throws SAXException, IOException {
					return new InputSource(new StringReader(""));
				}

			});

			// The element is built in a throwaway DOM under a "Container" element that carries
			// every namespace mapping the writer knows.
			Document doc = docBuilder.newDocument();

			// Create a container element
			org.w3c.dom.Element elem = doc.createElementNS(
					writerBase.getDefaultNamespace(), "Container");

			doc.appendChild(elem);

			// Write all the namespaces to the container element
			for (Iterator<Map.Entry<String, String>> iterator = writer
					.getNamespacePrefixMap().entrySet().iterator(); iterator
					.hasNext();) {
				// each Namespace --> Prefix Pair
				Map.Entry<String, String> nsPair = iterator
						.next();
				// Create the namespace declaration attribute
				org.w3c.dom.Attr attr = doc.createAttributeNS(
						"http://www.w3.org/2000/xmlns/", "xmlns:"
								+ nsPair.getValue());
				// In this map the key is the namespace URI and the value is the prefix.
				attr.setValue(nsPair.getKey());
				elem.getAttributes().setNamedItemNS(attr);
			}

			this.appendTo(elem);

			// Now for each node, Write the conents to the XML Writer
			org.w3c.dom.NodeList nodeList = elem.getChildNodes();
			// Only the container's children are written, so the "Container" element itself never
			// reaches the output.
			for (int i = 0; i < nodeList.getLength(); i++) {
				writerBase.writeNode(nodeList.item(i));
			}

			writerBase.closeStartTag();
		} else if (writer instanceof JsonTextWriter) {
			JsonTextWriter writerBase = (JsonTextWriter) writer;

			// register the namespace aliases with the writer
			for (ListIterator it = ctx
					.getNamespaceAliases().entryIterator(); it.hasNext();) {
				AliasNamespaceDictionary.NamespaceAliasEntry item = (AliasNamespaceDictionary.NamespaceAliasEntry) it.next();
				// If Custom Writer used Root Only Namespaces?
				if (writerBase.getRootOnlyNamespaces()
						|| item.getWriteInRootElement()) {
					// write the alias namespace to root or not
					writerBase.addNamespace(item.getAlias(),
							item.getNamespaceUri());
				} else {
					// Not a root namespace. write the alias on the first use
					writerBase.addPreferredPrefix(item.getAlias(),
							item.getNamespaceUri());
				}
			}

			// JSON is written directly, without the temporary DOM: start element, attributes,
			// child elements, then the text, which is written even when empty.
			writerBase.writeStartElement(this._name, this._namespace);
			// Write the attributes and Child Items
			this.attributesToXml(writerBase, ctx);
			this.toXml(this._childElements.getBase(), writerBase, false, _namespace, ctx, isTypeElement);
			writerBase.writeString(_text, Conversions.ConversionType.TYPE_STRING, false);
			writerBase.writeEndElement();
		}

	}

	// Append this element as a DOM child of the given element
	private void appendTo(org.w3c.dom.Element elem) {
		// Create a New Element
		org.w3c.dom.Element elemNew = elem.getOwnerDocument()
				.createElementNS(this.getNamespace(), this.getName());

		// Only one text value is kept, so it is placed before all child elements. An empty text
		// adds no node.
		if (this._text.length() > 0) {
			// Add the text Node as a first child
			elemNew.appendChild(elem.getOwnerDocument().createTextNode(
					this._text));
		}

		// append the element
		elem.appendChild(elemNew);

		// Add the attributes
		for (Iterator it = this.getAttributes().iterator(); it.hasNext();) {
			Attribute item = (Attribute) it.next();
			org.w3c.dom.Attr attr = elem.getOwnerDocument().createAttributeNS(
					item.getNamespace(), item.getName());
			// Add the text Node as a first child
			attr.appendChild(elem.getOwnerDocument().createTextNode(
					item.getValue()));
			elemNew.getAttributes().setNamedItemNS(attr);
		}

		// Add Child Elements if needed
		for (Iterator it = this.getChildElements().iterator(); it.hasNext();) {
			Element item = (Element) it.next();
			item.appendTo(elemNew);
		}

	}

	// XMLRead / Write Members
	@Override
	public final void fromXml(String value) throws LtException, LtXmlException,
			IOException {
		// Parse XML Document
		XmlDocument xmlDoc = new XmlDocument();
		xmlDoc.parse(new StringReader(value), SerializationContext.Default);

		// Get the First Element
		XmlElement xmlElem = xmlDoc.getDocumentElement();

		// The document element is passed as both root and current element, with the default
		// context.
		fromXml(xmlElem, xmlElem, SerializationContext.Default, false);
	}

	@Override
	protected final XmlElement fromXml(XmlElement xmlRoot,
			XmlElement xmlElement, SerializationContext ctx, boolean bTypeError)
			throws LtException, LtValidationException {
		// valid namespace?
		if (!isNamespaceValid((xmlElement.getNamespaceURI() != null) ? xmlElement
				.getNamespaceURI() : "", this._namespaceRestriction,
				this._targetNamespace)) {
			// A namespace outside the restriction consumes nothing: the same element is returned
			// so the caller can offer it elsewhere. On success the next sibling is returned.
			return xmlElement;
		}

		// Attributes
		fromXml(getAttributes().getBase(), xmlElement, null, ctx);

		// parse child elements
		XmlElement xmlReturn = fromXml(getChildElements().getBase(),
				xmlElement, xmlElement.getFirstChildElement(), ctx);
		// A non-null return means a child element was left that the child collection did not
		// accept, so the whole element is rejected with the root's XPath.
		if (xmlReturn != null) {
			throw new LtValidationException("Invalid Element ["
					+ xmlReturn.getLocalName() + "] found in element ["
					+ _name + "]", xmlRoot.getXPath());
		}

		// Get Text Value
		_text = xmlElement.getElementText(ctx);

		// Keep the Namespaces etc
		_namespace = ((xmlElement.getNamespaceURI() != null) ? xmlElement
				.getNamespaceURI() : "");
		// Name and namespace are overwritten from the input only after attributes and children
		// have been read without error.
		_name = xmlElement.getLocalName();

		// Done
		return xmlElement.getNextSiblingElement();
	}

	@Override
	public final XmlObjectBase getBase() {
		return this;
	}
	protected final void FireOnChangeName(String newName) {
	}
	protected final void FireOnChangeNamespace(String newNamespace) {

	}

	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so a checked exception is thrown as is without
		// being declared. The RuntimeException return type lets callers write "throw rethrow(...)"
		// so the compiler treats the branch as ending.
		throw (T) thrown;
	}
}

/*
 * Base for writers that emit XML to a wrapped Writer, holding namespace state while subclasses
 * produce the markup through the abstract write methods. While no element is open (_context is
 * null), namespace settings go to the writer's own fields; otherwise they go to the innermost
 * XmlWriterContext, which links to the context of its enclosing element. A nested context reads
 * its parent's prefix map and default namespace until it changes either, then keeps its own copy,
 * so declarations stay scoped to that element and its descendants. A namespace-to-preferred-prefix
 * map is shared down a context chain, so a namespace tends to keep one prefix wherever it is
 * declared again.
 */
package com.daltenex.ltxmllib21;

import com.daltenex.ltxmllib21.exceptions.LtException;
import com.daltenex.ltxmllib21.exceptions.LtInvalidStateException;

import java.io.FilterWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public abstract class XmlWriter extends FilterWriter
{
	protected final static String XML_NAMESPACE = "http://www.w3.org/XML/1998/namespace";


	/**
	 * Defines the possible values for XmlWriter ContextState
	 */
	public enum ContextState
	{
		None, StartCollection, InCollection
	}

	protected boolean _writeDefaultNamespaceEvenIfBlank = false;
	protected XmlWriterContext _context = null;
	protected String _defaultNamespace;
	//This maps namespaces to prefixes (this is the ultra efficient way to look up
	//a prefix given a namespace).
	protected SortedMap<String, String> _namespacePrefixMap = new TreeMap<String, String>();
	/**
	 * Namespace to the prefix it was last declared with, kept across scopes so addUniquePrefix can
	 * reuse the same prefix for a namespace.
	 */
	protected Map<String, String> _preferredPrefixMap = new HashMap<String, String>();



	public XmlWriter(Writer output)
	{
		super(output);
		// Registers the reserved xml prefix before any element is open, so it is in both
		// writer-level maps from the start.
		addNamespace("xml", XML_NAMESPACE);
	}

	public String getDefaultNamespace()
	{
		// Uses the writer-level value only while no element is open; otherwise the innermost
		// context answers, which may itself read up its chain.
		if(_context == null)
		{
			return _defaultNamespace;
		}
		else
		{
			return _context.getDefaultNamespace();
		}
	}

	/**
	 * Get the current namespace prefix mapping
	 */
	final SortedMap<String, String> getNamespacePrefixMap()
	{
		if(_context == null)
		{
			return _namespacePrefixMap;
		}
		else
		{
			return _context.getNamespacePrefixMap();
		}
	}


	public boolean getWriteDefaultNamespaceEvenIfBlank()
	{
		return _writeDefaultNamespaceEvenIfBlank;
	}

	public void setWriteDefaultNamespaceEvenIfBlank(boolean writeDefaultNamespaceEvenIfBlank)
	{
		_writeDefaultNamespaceEvenIfBlank = writeDefaultNamespaceEvenIfBlank;
	}

	public void setDefaultNamespace(String defaultNamespace)
	{
		if(_context == null)
		{
			_defaultNamespace = defaultNamespace;
		}
		else
		{
			_context.setDefaultNamespace(defaultNamespace);
		}
	}

	//used to declare the global namespace for writing...
	public void addNamespace(String prefix, String namespace)
	{
		// With an element open the mapping is scoped to that element and may displace another
		// namespace bound to the same prefix; with none open it goes into the writer-level map
		// without removing other namespaces that use the prefix.
		if(_context == null)
		{
			_namespacePrefixMap.put(namespace, prefix);
		}
		else
		{
			 _context.setNamespacePrefix(namespace, prefix);
		}

		//Always record the preferred prefix for this namespace
		addPreferredPrefix(prefix, namespace);
	}

	public abstract boolean getRootOnlyNamespaces();


	final void addPreferredPrefix(String prefix, String namespace)
	{
		_preferredPrefixMap.put(namespace, prefix);
	}
	
	public abstract void writePI(String piContent)
			throws LtException, IOException;

	public abstract void writeComment(String comment)
			throws LtException, IOException;

	public abstract void writeInlineSchema(String inlineSchema)
			throws LtException, IOException;


	public abstract void writeStartElement(String elementName, String namespace)
			throws LtException, IOException;

	public abstract void writeString(String data, Conversions.ConversionType valueType, boolean isDefault)
			throws LtException, IOException;

	public abstract void writeEndElement()
			throws LtException, IOException;

	public abstract void writeAttributeString(String localName, String namespace, String value, Conversions.ConversionType valueType)
			throws LtException, IOException;

	public abstract void writeAttributeType(String namespace, String type, Conversions.ConversionType valueType)
			throws LtException, IOException;

	public abstract void writeAttributeNil()
			throws LtException, IOException;




	public void writeEndDocument()
		throws LtException, IOException
	{
		// Each open element leaves a context, so a remaining context means an element was never
		// closed.
		if(_context != null)
		{
			throw new LtException("An Element has not been closed.");
		}
	}


	public void SetContextState(ContextState newState)
	{
		// Does nothing when no element is open.
		if(_context != null)
		{
			_context._state = newState;
		}
	}



	/**
	 * Both collection calls need an open element and throw LtInvalidStateException otherwise;
	 * endCollection sets the state back to None.
	 */
	final void startCollection()
			throws LtInvalidStateException
	{
		if(_context != null)
		{
			//Set state to StartCollection to warn about different items in collection...
			_context._state = ContextState.StartCollection;
		}
		else
		{
			throw new LtInvalidStateException("The parent Element has already been closed.");
		}		
	}

	void endCollection()
			throws LtInvalidStateException,
			IOException
	{
		if(_context != null)
		{
			_context._state = ContextState.None;
		}
		else
		{
			throw new LtInvalidStateException("The parent Element has already been closed.");
		}
	}

	/**
	 * State of one open element; _nextContext refers to the enclosing element's context, and the
	 * outermost context has none.
	 */
	protected class XmlWriterContext
	{
		/**
		 * Nested element: one indent level deeper than its parent, and reading its namespaces
		 * through the parent until it declares something itself.
		 */
		public XmlWriterContext(String elName, String elNS, XmlWriterContext prevCxt)
		{
			_elementName = elName;
			_elementNamespace = elNS;
			_nextContext = prevCxt;
			_indentDepth = prevCxt._indentDepth + 1;
			_allowMoreAttribs = true;
			_elementCount = 0;

			_inheritsNamespaces = true;
			_namespacePrefixMap = prevCxt.getNamespacePrefixMap();
			_preferredPrefixMap = prevCxt._preferredPrefixMap;
			_hasAttributes = false;
			_state = ContextState.None;
		}

		/**
		 * Outermost element: indent depth 0 and its own copy of the given prefix map, so
		 * declarations inside the document leave the caller's map unchanged, while the
		 * preferred-prefix map stays the same object.
		 */
		public XmlWriterContext(String elName, String elNS, String defaultNS, SortedMap<String, String> prefixMap, Map<String, String> preferredPrefixMap)
		{
			_elementName = elName;
			_elementNamespace = elNS;
			_nextContext = null;
			_indentDepth = 0;
			_allowMoreAttribs = true;
			_elementCount = 0;

			_inheritsNamespaces = false;
			_defaultNamespace = defaultNS;
			//Create the first context, with a base namespace
			_namespacePrefixMap = new TreeMap<String, String>(prefixMap);
			_preferredPrefixMap = preferredPrefixMap;
			_hasAttributes = false;
			_state = ContextState.None;
		}

		public int _elementCount; //how many elements we've written...
		public boolean _allowMoreAttribs;
		public int _indentDepth;
		public String _elementNamespace;
		public String _elementName;
		public String _collectionElementNamespace;
		public String _collectionElementName;
		public XmlWriterContext _nextContext;
		public boolean _hasAttributes; //used to determine if the opening tag has been closed yet...
		public ContextState _state;


		private String _defaultNamespace;
		protected SortedMap<String, String> _namespacePrefixMap;
		protected Map<String, String> _preferredPrefixMap;
		/**
		 * True while the default namespace and prefix map are read from the parent; cleared by the
		 * first change to either.
		 */
		private boolean _inheritsNamespaces;

		public String getDefaultNamespace()
		{
			// Walks up the chain to the first context that owns its namespaces; the outermost one
			// always does, so the walk ends there.
			if(_inheritsNamespaces)
			{
				return _nextContext.getDefaultNamespace();
			}
			else
			{
				return _defaultNamespace;
			}
		}

		public void setDefaultNamespace(String newDefaultNamespace)
		{
			// Copying before any change keeps the parent's map intact, because this context's
			// field still refers to the parent's map object; the parent's default namespace is not
			// taken because the next line replaces it.
			if(_inheritsNamespaces)
			{
				_namespacePrefixMap = new TreeMap<String, String>(_nextContext.getNamespacePrefixMap());
				_inheritsNamespaces = false;
			}
			_defaultNamespace = newDefaultNamespace;
		}

		public SortedMap<String, String> getNamespacePrefixMap()
		{
			if(_inheritsNamespaces)
			{
				return _nextContext.getNamespacePrefixMap();
			}
			else
			{
				return _namespacePrefixMap;
			}
		}


		public String getNamespacePrefix(String ns)
		{
			if(_inheritsNamespaces)
			{
				return _nextContext.getNamespacePrefixMap().get(ns);
			}
			else
			{
				return _namespacePrefixMap.get(ns);
			}
		}


		public void setNamespacePrefix(String namespace, String prefix)
		{
			if(_inheritsNamespaces)
			{
				// Same copy as in setDefaultNamespace, and the parent's default namespace must
				// also be taken, because once _inheritsNamespaces is false it is no longer read
				// through the chain.
				_namespacePrefixMap = new TreeMap<String, String>(_nextContext.getNamespacePrefixMap());
				_inheritsNamespaces = false;
				//take over the default namespace of the parent context
				_defaultNamespace = _nextContext.getDefaultNamespace();
			}

			// A prefix means one namespace in a scope, so an older namespace declared with it is
			// dropped and gets its prefix declared again where it is used.
			_namespacePrefixMap.values().removeIf(prefix::equals);
			_namespacePrefixMap.put(namespace, prefix);
		}
		

		/**
		 * Returns the namespace's preferred prefix if it has one, otherwise the first two-letter
		 * prefix not bound in this scope, and declares it here either way; with AA and AB already
		 * bound the loop stops at index 2 and picks AC, which is also stored as preferred for
		 * later scopes.
		 */
		protected String addUniquePrefix(String namespace)
		{
			String prefix;

			if(!_preferredPrefixMap.containsKey(namespace))
			{
				//this is the first time we've seen this namespace
				int index = 0;
				while(getNamespacePrefixMap().containsValue(NsIntToString(index)))
				{
					index += 1;
				}
				prefix = NsIntToString(index);
				_preferredPrefixMap.put(namespace, prefix);
			}
			else
			{
				// A reused preferred prefix is not checked against this scope, so
				// setNamespacePrefix drops any other namespace now bound to it here.
				prefix = _preferredPrefixMap.get(namespace);
			}

			//Add a record to the namespace List for this preferred namespace
			setNamespacePrefix(namespace, prefix);
			return prefix;
		}

		/**
		 * Writes the index as two base-26 letters, high digit first: 0 gives AA, and 27 gives BB
		 * because 27 / 26 = 1 and 27 % 26 = 1.
		 */
		protected String NsIntToString(int index)
		{
			char[] result = new char[2];//two letter prefix, AA to ZZ for the first 676 indexes
			result[0] = (char)(65 + index / 26);
			result[1] = (char)(65 + index % 26);
			return new String(result);
		}
 		

	}




}

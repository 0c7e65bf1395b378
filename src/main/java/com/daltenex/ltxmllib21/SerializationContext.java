package com.daltenex.ltxmllib21;

import com.daltenex.ltxmllib21.exceptions.LtInvalidParamException;
import com.daltenex.ltxmllib21.exceptions.LtInvalidStateException;

import java.util.ArrayList;
import java.util.List;

/**
 * The main object that controls how the object persists itself into Xml
 * This class is very similar to a Settings class, but it effects how the
 * object and all of its children are persisted
 */
public class SerializationContext
{
	/**
	 * A single shared mutable instance: calling a setter on it changes the settings seen by every
	 * caller that uses Default.
	 */
	public static SerializationContext Default = new SerializationContext();

	/**
	 * The JSON parse context, only used if we are parsing to/from JSON
	 */
	private JsonContext jsonContext;

	/**
	 * Created on first call, so a context that is never used for JSON never allocates one.
	 */
	public JsonContext getJsonContext()
	{
		if (null == jsonContext)
			jsonContext = new JsonContext();
		return jsonContext;
	}

	/**
	 * The default namespace to use when reading/writing this object
	 */
	private String defaultNamespace;

	/**
	 * Controls if we write the type attribute out in the XML or not
	 * By default this is set to true
	 */
	private boolean writeTypeAttribute;
	/**
	 * If we are writing out the schema type information, use this
	 * to register alias's for the namespace uri's
	 */
	private AliasNamespaceDictionary namespaceAliases;
	/**
	 * Additional attributes associated with the root element
	 */
	private AttributeCol additionalRootAttributes;
	/**
	 * Use this to store the list of processing instructions that will be written out with the
	 * object
	 */
	private List<String> processingInstructions;
	/**
	 * The XML schema to persist into the XML document rather than using the schema
	 * information associated with the types themselves
	 */
	private String inLineSchema;

	/**
	 * By default when reading XML we use the schema to work out the
	 * number of min/max occurs etc. However sometimes we can wish to ignore
	 * these constraints and read then in regardless
	 */

	private boolean ignoreInvalidCollectionCounts;
	/**
	 * The ignore flags all start false, so reading stays strict until a caller relaxes one of
	 * them.
	 */
	private boolean ignoreMissingChoice;
	private boolean ignoreMissingMandatoryElements;
	private boolean ignoreUnknownElements;
	private boolean ignoreUnknownAttributes;

	/**
	 * Read through getIgnoreNamespaces, which also reports true whenever the schema type is DTD.
	 */
	private boolean ignoreNamespaces;

	/**
	 * When writing out the XML do not write out optional attributes which have
	 * a default value
	 */
	private boolean noOptionalAttributeDefaultOutput;
	/**
	 * When writing out an XML file, write out the default values of all
	 * elements, even if they were not originally set
	 */
	private boolean writeDefaultElementValues;
	/**
	 * If a default namespace has been provided, but its value is empty(blank namespace).
	 * This value controls if the xmlns="" will be placed in the output
	 * By default this is false
	 */
	private boolean writeDefaultNamespaceEvenIfBlank;
	/**
	 * The type of the schema that was used to parse this document set
	 * when the document was loaded, or set this value to define what
	 * kind of objects this document should be loaded as
	 */
	private SchemaType schemaType;
	/**
	 * Do not write out cdata encodings when writing out the XML
	 * if the value string contains text that requires encoding then encode
	 * the value as a normal string value
	 */
	private boolean stripCDATA;

	/**
	 * The rules to apply when encountering DTD in validation
	 */
	private DtdProcessing dtdProcessing;

	/** The character(s) to use for the base indent for a serialized document */
	private String indentChars;

	public SerializationContext()
	{
		ignoreInvalidCollectionCounts = false;
		ignoreMissingChoice = false;
		ignoreMissingMandatoryElements = false;
		ignoreUnknownElements = false;
		ignoreUnknownAttributes = false;
		ignoreNamespaces = false;
		noOptionalAttributeDefaultOutput = false;
		writeDefaultElementValues = false;
		writeDefaultNamespaceEvenIfBlank = false;
		schemaType = SchemaType.XSD;
		defaultNamespace = "";
		writeTypeAttribute = true;
		namespaceAliases = null;
		additionalRootAttributes = new AttributeCol("", "##any", "");
		processingInstructions = new ArrayList<String>();
		inLineSchema = null;
		stripCDATA = true;
		// DTD processing stays prohibited until a caller changes it with setDtdProcessing.
		dtdProcessing = DtdProcessing.PROHIBIT;
		indentChars = "\t";
	}

	public boolean getIgnoreUnknownAttributes()
	{
		return ignoreUnknownAttributes;
	}

	public void setIgnoreUnknownAttributes(boolean value)
	{
		ignoreUnknownAttributes = value;
	}

	public boolean getIgnoreUnknownElements()
	{
		return ignoreUnknownElements;
	}

	/**
	 * This flag and ignoreMissingMandatoryElements cannot both be true, so order matters: clear
	 * the other flag first. Setting false always succeeds.
	 */
	public void setIgnoreUnknownElements(boolean value) throws LtInvalidStateException
	{
		if ((value == true) && (ignoreMissingMandatoryElements == true))
			throw new LtInvalidStateException(
					"The parser can only ignore additional elements, or ignore the fact that some required ones are missing, you can not ignore both\nSet IgnoreMissingMandatoryElements to false before setting IgnoreUnknownElements to true");
		ignoreUnknownElements = value;
	}

	public boolean getIgnoreMissingMandatoryElements()
	{
		return ignoreMissingMandatoryElements;
	}

	/**
	 * Mirror of setIgnoreUnknownElements: true is refused while unknown elements are being
	 * ignored.
	 */
	public void setIgnoreMissingMandatoryElements(boolean value) throws LtInvalidStateException
	{
		if ((value == true) && (ignoreUnknownElements == true))
			throw new LtInvalidStateException(
					"The parser can only ignore additional elements, or ignore the fact that some required ones are missing, you can not ignore both\nSet IgnoreUnknownElements to false before setting IgnoreMissingMandatoryElements to true");
		ignoreMissingMandatoryElements = value;
	}

	public boolean getIgnoreMissingChoice()
	{
		return ignoreMissingChoice;
	}

	public void setIgnoreMissingChoice(boolean value)
	{
		ignoreMissingChoice = value;
	}

	public boolean getIgnoreInvalidCollectionCounts()
	{
		return ignoreInvalidCollectionCounts;
	}

	public void setIgnoreInvalidCollectionCounts(boolean value)
	{
		ignoreInvalidCollectionCounts = value;
	}

	/**
	 * True if either the flag is set or the schema type is DTD. Setting the flag to false has no
	 * effect while the type is DTD.
	 */
	public boolean getIgnoreNamespaces()
	{
		if (!ignoreNamespaces && schemaType != SchemaType.DTD)
			return false;
		return true;// always ignore namespaces if reading DTD
	}

	public void setIgnoreNamespaces(boolean value)
	{
		ignoreNamespaces = value;
	}

	public boolean getNoOptionalAttributeDefaultOutput()
	{
		return noOptionalAttributeDefaultOutput;
	}

	public void setNoOptionalAttributeDefaultOutput(boolean value)
	{
		noOptionalAttributeDefaultOutput = value;
	}

	public boolean getWriteDefaultElementValues()
	{
		return writeDefaultElementValues;
	}

	public void setWriteDefaultElementValues(boolean value)
	{
		writeDefaultElementValues = value;
	}

	public boolean getWriteDefaultNamespaceEvenIfBlank()
	{
		return writeDefaultNamespaceEvenIfBlank;
	}

	public void setWriteDefaultNamespaceEvenIfBlank(boolean value)
	{
		writeDefaultNamespaceEvenIfBlank = value;
	}

	public SchemaType getSchemaType()
	{
		return schemaType;
	}

	public void setSchemaType(SchemaType value)
	{
		schemaType = value;
	}

	public String getDefaultNamespaceURI()
	{
		return defaultNamespace;
	}

	public void setDefaultNamespaceURI(String value)
	{
		defaultNamespace = value;
	}

	public boolean getWriteTypeAttribute()
	{
		return writeTypeAttribute;
	}

	public void setWriteTypeAttribute(boolean value)
	{
		writeTypeAttribute = value;
	}

	/**
	 * <p>
	 * If we are writing out the schema type information, use this
	 * to register alias's for the namespace uri's
	 */
	public AliasNamespaceDictionary getNamespaceAliases()
	{
		// The constructor leaves this null, and the first call creates it. Callers always get a
		// non-null dictionary.
		if (namespaceAliases == null)
			namespaceAliases = new AliasNamespaceDictionary();
		return namespaceAliases;
	}

	/**
	 * <p>
	 * Additional attributes associated with the root element
	 */
	public AttributeCol getAdditionalRootAttributes()
	{
		// Returns the live collection, so attributes a caller adds stay in this context.
		return additionalRootAttributes;
	}

	/**
	 * <p>
	 * A simple list used to store the list of processing instructions that will
	 * be written out with the object
	 */
	public List<String> getProcessingInstructions()
	{
		// Returns the live list rather than a copy. There is no setter, so callers change the list
		// in place.
		return processingInstructions;
	}

	public String getInLineSchema()
	{
		return inLineSchema;
	}

	public void setInLineSchema(String value)
	{
		inLineSchema = value;
	}

	public boolean getStripCDATA()
	{
		return stripCDATA;
	}

	public void setStripCDATA(boolean value)
	{
		stripCDATA = value;
	}

	public DtdProcessing getDtdProcessing()
	{
		return dtdProcessing;
	}

	public void setDtdProcessing(DtdProcessing value)
	{
		dtdProcessing = value;
	}

	/**
	 * Controls the characters used for the base indent level for each element in the output XML.
	 */
	public String getIndentChars()
	{
		return indentChars;
	}

	/**
	 * Controls the characters used for the base indent level for each element in the output XML.
	 * <p>
	 * Only spaces and tabs are allowed; null sets an empty indent.
	 *
	 * @throws LtInvalidParamException
	 *             if the value contains characters other than spaces or tabs
	 */
	public void setIndentChars(String value) throws LtInvalidParamException
	{
		// A null value gives no indent rather than an error.
		if (null == value)
		{
			indentChars = "";
			return;
		}

		// Make sure the chars are spaces or tabs
		char chars[] = value.toCharArray();
		char ch;

		for (int i = 0; i < chars.length; i++)
		{
			ch = chars[i];
			// Only space (0x20) and tab (0x09) pass. "\t  " and "" are accepted; "\n" throws and
			// leaves the previous indent unchanged.
			if (ch != 0x020 && ch != 0x009)
				throw new LtInvalidParamException("IndentChars can only contain Whitespace characters, i.e. \\t or spaces");
		}

		indentChars = value;
	}
}

/*
 * Serializes objects to XML or JSON and reads them back, leaving the element-by-element work to
 * subclasses through the abstract toXml and fromXml hooks. Each writer builds a character Writer
 * over a file, byte buffer or string, configures an XmlTextWriter or JsonTextWriter from its
 * arguments and a SerializationContext, and writes the generated comment and then the root through
 * toXml. Readers parse the input into an XmlDocument, or take a given element, and pass that
 * element and its first child element to fromXml; JSON input is first turned into an XML string by
 * JsonToXmlParser. Initializer.checkLicense runs before and after each full read or write, and a
 * non-null result aborts with an LtException carrying that text. Protected helpers give subclasses
 * choice-group bookkeeping, collection reads, element-name and namespace checks and collection
 * change events.
 */
package com.daltenex.ltxmllib21;

import com.daltenex.ltxmllib21.dom.XmlDocument;
import com.daltenex.ltxmllib21.dom.XmlElement;
import com.daltenex.ltxmllib21.exceptions.LtException;
import com.daltenex.ltxmllib21.exceptions.LtInvalidNamespaceException;
import com.daltenex.ltxmllib21.exceptions.LtInvalidParamException;
import com.daltenex.ltxmllib21.exceptions.LtInvalidStateException;
import com.daltenex.ltxmllib21.exceptions.LtValidationException;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

/**
 * Subclasses supply getBase, the namespace getters and the two hooks. Most public entry points are
 * final, so the document layout is fixed here and only the content comes from the subclass.
 */
public abstract class XmlObjectBase implements XmlObjectInterface  
                                                     
{           
  private static final long serialVersionUID = 16;

  /**
   * Called on interface-typed values, for example in throw_IfElementNameDiffers and
   * raiseCollectionEvent, to reach the protected members of the object behind an
   * XmlObjectInterface reference.
   */
  @Override
  public abstract  XmlObjectBase getBase() ;	// For internal use only

	/** Returns the target namespace used for this object and its children */
	public abstract String getTargetNamespace();

	@Override
	public abstract String getNamespace();

  //===========================================================================================================

	protected String _elementName;
	
	//===========================================================================================================
	
	protected void attributesToXml(XmlWriter writerClass, SerializationContext context) throws LtException, IOException
	{
		// The default writes no attributes, so a class without attributes needs no override.
		return;
	}

  //===========================================================================================================
  protected final void attributesToXml( XmlObjectBase baseObject, XmlWriter writerClass, SerializationContext context) throws LtException, IOException
  {
    // Java lets a subclass in another package call a protected member only on references of its
    // own type, so routing the call through this class makes the hook callable on any
    // XmlObjectBase.
    baseObject.getBase().attributesToXml(writerClass, context);
  }
	
  //===========================================================================================================

  /**
   * Writes an Xml Representation of the Objects state
   *
   * @param writer
   *          The writer to write to
   * @param namespace
   *          The target nameSpace
   */
	protected abstract void toXml(XmlWriter writer, boolean isRoot, String namespace, SerializationContext context, boolean isInCollection) throws LtException, IOException;

  //===========================================================================================================

	protected final void toXml(XmlObjectBase baseObject, XmlWriter writer, boolean isRoot, String namespace, SerializationContext context, boolean isInCollection) throws LtException, IOException
	{
		// Same access reason as the attribute helper; every flag is passed through unchanged.
		baseObject.toXml(writer, isRoot, namespace, context, isInCollection);
	}
	
	//===========================================================================================================

	protected abstract XmlElement fromXml( XmlElement xmlParentElement, XmlElement xmlChildNode, SerializationContext context, boolean isInCollection ) throws LtException;
	
	//===========================================================================================================

	protected final static XmlElement fromXml( XmlObjectBase baseObject, XmlElement xmlParentElement, XmlElement xmlChildNode, SerializationContext context ) throws LtException
	{
		// isInCollection is fixed at false. The returned element is what the hook returns, and
		// choice_Read_Collection compares it with the element passed in to see whether anything
		// was consumed.
		return 	baseObject.fromXml( xmlParentElement, xmlChildNode, context, false );
	}
	
	//===========================================================================================================

	@Override
	public final void toXmlFile(String outputPath) throws LtException, FileNotFoundException, IOException {

		try {
			// Defaults: declaration written, indented, UTF-8, CRLF line ends and the shared
			// default context.
			toXmlFile(outputPath, true, Formatting.INDENTED, Encoding.UTF8, EOLType.CRLF, SerializationContext.Default);
		} catch (UnsupportedEncodingException ex) {
			// UTF-8 is a charset that every Java platform must support, so the
			// UnsupportedEncodingException declared by the full overload cannot arise on this
			// path.
			throw new InternalError(); // Creating UTF8 Should never fail
		}
	}

	@Override
	public final void toXmlFile(String outputPath, EOLType eolType) throws LtException, FileNotFoundException, IOException {

		try {
			// Same defaults as the one-argument form, but with the caller's line ending.
			toXmlFile(outputPath, true, Formatting.INDENTED, Encoding.UTF8, eolType, SerializationContext.Default);
		} catch (UnsupportedEncodingException ex) {
			throw new InternalError(); // Creating UTF8 Should never fail
		}
	}
	
	//===========================================================================================================

	@Override
	public final void toXmlFile(String outputPath, boolean inDeclaration, Formatting formatting, Encoding encoding, EOLType eolType) throws LtException, FileNotFoundException, UnsupportedEncodingException, IOException
	{
		// The declared exceptions pass through, because here the caller chooses the encoding.
		toXmlFile(outputPath, inDeclaration, formatting, encoding, eolType, SerializationContext.Default);
	}
	
	//===========================================================================================================

	// Creates a file containing the Xml Data.
	@Override
	public final void toXmlFile(String outputPath, boolean inDeclaration, Formatting formatting,
	      Encoding encoding, EOLType eolType, SerializationContext context) 
	   throws LtException, FileNotFoundException, UnsupportedEncodingException, IOException
	{
	   // The check runs before the output stream is opened, so a failing check creates no file.
	   String licenseChecker = Initializer.checkLicense();
		if ( licenseChecker != null ) 
		{
			throw new LtException( licenseChecker );
		}
		
		// Opening a FileOutputStream creates the file or truncates an existing one at once, and
		// throws FileNotFoundException if the path cannot be opened for writing.
		FileOutputStream fileOStream = new FileOutputStream(outputPath);
		
		Writer writer;
		// With Encoding.NONE the OutputStreamWriter has no charset argument and uses the JVM's
		// default charset, so the bytes depend on the runtime's settings.
		if (encoding == Encoding.NONE)
		{
			writer = new BufferedWriter(new OutputStreamWriter(fileOStream), 2048);
		}
		else
		{
			// Other values are turned into a charset name by Encoding.toString. A name the JVM
			// does not know throws UnsupportedEncodingException here, before any XML is written.
			writer = new BufferedWriter(new OutputStreamWriter(fileOStream, Encoding.toString(encoding)), 2048);
		}
		
		// On this path the text writer also receives the encoding, while the stream and string
		// writers get only the Writer.
		XmlTextWriter xmlWriterClass = new XmlTextWriter(writer, encoding);
		
		// Formatting and line ending come from the arguments; the indent text and whether default
		// element values are written come from the context.
		xmlWriterClass.setFormatting  (formatting);		
		xmlWriterClass.setIndentChars (context.getIndentChars());		
		xmlWriterClass.setEOLType(eolType);
		xmlWriterClass.setWriteDefaultElementValues(context.getWriteDefaultElementValues());
		
		// writeStartDocument and writeEndDocument are both guarded by the same flag, so a start is
		// always paired with an end.
		if (inDeclaration)
		{
			xmlWriterClass.writeStartDocument(encoding);
		}
		
      // The generated comment comes after the declaration and before the root element.
      NamespaceValidator.writeGeneratedComment(xmlWriterClass);
		// The root write passes isRoot true, the object's own target namespace and isInCollection
		// false.
		toXml(xmlWriterClass, true, this.getTargetNamespace(), context, false);	// This can throw an exception
		
		// Checked again after the body is written. A non-null result throws before the document
		// end is written.
		licenseChecker = Initializer.checkLicense();
		if ( licenseChecker != null ) 
		{
			throw new LtException( licenseChecker );
		}
					
		if (inDeclaration)
		{
			xmlWriterClass.writeEndDocument();
		}
		
		// Closing the BufferedWriter also closes the OutputStreamWriter and the FileOutputStream
		// beneath it.
		writer.close(); // Necessary to clean up and allow all output to be pushed out
	}
   
   
  //===========================================================================================================
   
   @Override
   public final void toJsonFile(String outputPath) 
      throws LtException, FileNotFoundException, IOException
   {
      
      try 
      {
         // Defaults: indented, UTF-8, CRLF line ends and the shared default context. JSON output
         // has no declaration flag.
         this.toJsonFile( outputPath, Formatting.INDENTED, 
                          Encoding.UTF8, EOLType.CRLF, SerializationContext.Default );
      } 
      catch (UnsupportedEncodingException ex) 
      {
         throw new InternalError(); // Creating UTF8 Should never fail
      }
   }
   
  //===========================================================================================================
   
   @Override
   public final void toJsonFile( String outputPath, EOLType eolType ) 
      throws LtException, FileNotFoundException, IOException
   {

      try 
      {
         // Same defaults as the one-argument JSON form, but with the caller's line ending.
         this.toJsonFile( outputPath, Formatting.INDENTED, Encoding.UTF8, eolType, SerializationContext.Default );
      } 
      catch (UnsupportedEncodingException ex) 
      {
         throw new InternalError(); // Creating UTF8 Should never fail
      }
   }
   
   //===========================================================================================================

   @Override
   public final void toJsonFile( String outputPath, Formatting formatting, Encoding encoding, EOLType eolType ) 
      throws LtException, FileNotFoundException, UnsupportedEncodingException, IOException
   {
      // UnsupportedEncodingException passes through, because the caller chooses the encoding.
      this.toJsonFile( outputPath, formatting, encoding, eolType, SerializationContext.Default );
   }
   
   //===========================================================================================================

   // Creates a file containing the Json Data.
   @Override
   public final void toJsonFile( String outputPath, Formatting formatting,
         Encoding encoding, EOLType eolType, SerializationContext context ) 
      throws LtException, FileNotFoundException, UnsupportedEncodingException, IOException
   {
      // Checked before the file is opened, as in the XML file writer.
      String licenseChecker = Initializer.checkLicense();
      if ( licenseChecker != null ) 
      {
         throw new LtException( licenseChecker );
      }
      
      FileOutputStream fileOStream = new FileOutputStream(outputPath);
      
      Writer writer;
      if (encoding == Encoding.NONE)
      {
         writer = new BufferedWriter(new OutputStreamWriter(fileOStream), 2048);
      }
      else
      {
         writer = new BufferedWriter(new OutputStreamWriter(fileOStream, Encoding.toString(encoding)), 2048);
      }
      
      // The JSON writer takes only the Writer, so the encoding acts only through the
      // OutputStreamWriter above.
      JsonTextWriter xmlWriterClass = new JsonTextWriter( writer);
      
      xmlWriterClass.setFormatting( formatting );       
      xmlWriterClass.setIndentChars( context.getIndentChars() );       
      xmlWriterClass.setEOLType( eolType );
      
      // The NaN and round-trip settings come from the context's JSON sub-context. No
      // default-element-values setting is applied on the JSON paths.
      xmlWriterClass.setAllowNaN( context.getJsonContext().getAllowFloatingPointNaN());
      xmlWriterClass.setSupportRoundtrip( context.getJsonContext().getSupportRoundtrip());
                  
      // JSON output always gets a document start and end; no argument turns them off.
      xmlWriterClass.writeStartDocument();
                            
      NamespaceValidator.writeGeneratedComment(xmlWriterClass);
      // The same toXml hook drives JSON output. JsonTextWriter is passed where an XmlWriter is
      // expected, so the subclass writes through the same calls for both formats.
      toXml(xmlWriterClass, true, this.getTargetNamespace(), context, false);   // This can throw an exception

      licenseChecker = Initializer.checkLicense();
      if ( licenseChecker != null ) 
      {
         throw new LtException( licenseChecker );
      }
      
      xmlWriterClass.writeEndDocument();
      
      writer.close(); // Necessary to clean up and allow all output to be pushed out
   }
   
	//===========================================================================================================

  @Override
  public final byte[] toXmlStream(boolean inDeclaration, Formatting formatting, Encoding encoding, EOLType eolType) throws LtException, UnsupportedEncodingException, IOException
  {
	  // Fills in the shared default context.
	  return toXmlStream(inDeclaration, formatting, encoding, eolType, SerializationContext.Default);
  }
  
	//===========================================================================================================

  @Override
  public final byte[] toXmlStream(boolean inDeclaration, Formatting formatting, Encoding encoding,
         EOLType eolType, SerializationContext context) throws LtException, UnsupportedEncodingException, IOException
  {
     String licenseChecker = Initializer.checkLicense();
     if ( licenseChecker != null ) 
     {
        throw new LtException( licenseChecker );
     }
    
    // Output goes into an in-memory buffer that grows as needed.
    ByteArrayOutputStream oStream = new ByteArrayOutputStream();
    
    Writer writer;
    if (encoding == Encoding.NONE)
    {
      writer = new BufferedWriter(new OutputStreamWriter(oStream), 2048);
    }
    else
    {
      writer = new BufferedWriter(new OutputStreamWriter(oStream, Encoding.toString(encoding)), 2048);
    }
    
    // Built without the encoding, unlike the file writer. The encoding still sets the bytes
    // through the OutputStreamWriter and is passed to writeStartDocument for the declaration.
    XmlTextWriter xmlWriterClass = new XmlTextWriter(writer);
    
    xmlWriterClass.setFormatting(formatting);       
    xmlWriterClass.setIndentChars(context.getIndentChars());    
    xmlWriterClass.setEOLType(eolType);    
    xmlWriterClass.setWriteDefaultElementValues(context.getWriteDefaultElementValues());
    
    // The declaration and its end are both guarded by inDeclaration.
    if (inDeclaration)
    {
      xmlWriterClass.writeStartDocument(encoding);
    }
    
    NamespaceValidator.writeGeneratedComment(xmlWriterClass);
    // Root write with isRoot true, the target namespace and isInCollection false.
    toXml(xmlWriterClass, true, this.getTargetNamespace(), context,false);  // This can throw an exception
    
    licenseChecker = Initializer.checkLicense();
    if ( licenseChecker != null ) 
    {
       throw new LtException( licenseChecker );
    }
                    
    if (inDeclaration)
    {
      xmlWriterClass.writeEndDocument();
    }
    
    // Until close, up to 2048 characters can sit in the BufferedWriter and more in the charset
    // encoder, so reading oStream before this line could lose the end of the document.
    writer.close(); // Necessary to clean up and allow all output to be pushed out
    
    // toByteArray returns a newly allocated copy of the buffer's contents.
    return oStream.toByteArray();
  }

	// Writes the Xml into a stream encoded as UTF8, indented with Carriage return linefeeds;
	@Override
	public final byte[] toXmlStream() throws LtException, IOException
	{
		try {
			// Defaults: declaration written, indented, UTF-8, CRLF.
			return toXmlStream(true, Formatting.INDENTED, Encoding.UTF8, EOLType.CRLF);
		} catch (UnsupportedEncodingException ex) {
			// UTF-8 is supported on every Java platform, so this catch cannot be reached.
			throw new InternalError();
		}
	}
	   
  //===========================================================================================================

  @Override
  public final byte[] toJsonStream(Formatting formatting, Encoding encoding,
         EOLType eolType) throws LtException, UnsupportedEncodingException, IOException
  {
     // Fills in the shared default context.
     return toJsonStream(formatting, encoding, eolType, SerializationContext.Default);
  }
  
   //===========================================================================================================

   @Override
   public final byte[] toJsonStream(Formatting formatting, Encoding encoding,
         EOLType eolType, SerializationContext context) 
      throws LtException, UnsupportedEncodingException, IOException
   {
      String licenseChecker = Initializer.checkLicense();
      if ( licenseChecker != null ) 
      {
         throw new LtException( licenseChecker );
      }
    
      // JSON bytes are collected in memory, the same way as in the XML byte writer.
      ByteArrayOutputStream oStream = new ByteArrayOutputStream();
    
      Writer writer;
      if (encoding == Encoding.NONE)
      {
         writer = new BufferedWriter(new OutputStreamWriter(oStream), 2048);
      }
      else
      {
         writer = new BufferedWriter(new OutputStreamWriter(oStream, Encoding.toString(encoding)), 2048);
      }
    
      // As in the JSON file writer, the encoding reaches only the OutputStreamWriter.
      JsonTextWriter xmlWriterClass = new JsonTextWriter( writer);
    
      xmlWriterClass.setFormatting( formatting );       
      xmlWriterClass.setIndentChars( context.getIndentChars() );    
      xmlWriterClass.setEOLType( eolType );    
      xmlWriterClass.setAllowNaN( context.getJsonContext().getAllowFloatingPointNaN());
      xmlWriterClass.setSupportRoundtrip(context.getJsonContext().getSupportRoundtrip());
      
      xmlWriterClass.writeStartDocument();
    
      NamespaceValidator.writeGeneratedComment(xmlWriterClass);
      // The subclass hook writes the root through the JSON writer, starting with isRoot true.
      toXml( xmlWriterClass, true, this.getTargetNamespace(), context,false);  // This can throw an exception
    
      licenseChecker = Initializer.checkLicense();
      if ( licenseChecker != null ) 
      {
         throw new LtException( licenseChecker );
      }
                    
      xmlWriterClass.writeEndDocument();
    
      // The close must come before toByteArray, so that buffered characters reach oStream.
      writer.close(); // Necessary to clean up and allow all output to be pushed out
    
      return oStream.toByteArray();
   }
   
   //===========================================================================================================

   // Writes the Json into a stream encoded as UTF8, indented with Carriage return linefeeds;
   @Override
   public final byte[] toJsonStream() throws LtException, IOException
   {
      try 
      {
         // Defaults: indented, UTF-8, CRLF.
         return toJsonStream(Formatting.INDENTED, Encoding.UTF8, EOLType.CRLF);
      } 
      catch (UnsupportedEncodingException ex) 
      {
         throw new InternalError();
      }
   }
   
   //===========================================================================================================
   
	// Writes the Xml into a string
	@Override
	public final String toXml() throws LtException, IOException
	{
		try {
			// Defaults: declaration written, indented, UTF-8 named in the declaration, CRLF.
			return toXml(true, Formatting.INDENTED, Encoding.UTF8, EOLType.CRLF, SerializationContext.Default);
		} catch (UnsupportedEncodingException ex) {
			throw new InternalError();
		}
	}
   
  //===========================================================================================================  
	// Writes the Xml into a string
	@Override
	public final String toXml(EOLType eolType) throws LtException, IOException
	{
		try {
			// Same as the no-argument form but with the caller's line ending.
			return toXml(true, Formatting.INDENTED, Encoding.UTF8, eolType, SerializationContext.Default);
		} catch (UnsupportedEncodingException ex) {
			throw new InternalError();
		}
	}
	
	//===========================================================================================================

	@Override
	public final String toXml(boolean inDeclaration, Formatting formatting, Encoding encoding, EOLType eolType) throws LtException, UnsupportedEncodingException, IOException
	{
		// Fills in the shared default context.
		return toXml(inDeclaration, formatting, encoding, eolType, SerializationContext.Default);
	}
	//===========================================================================================================

	// Writes the Xml into a string
	@Override
	public final String toXml(boolean inDeclaration, Formatting formatting, Encoding encoding, EOLType eolType,
	      SerializationContext context) 
	throws LtException, UnsupportedEncodingException, IOException
	{
	   // Checked before any output is built.
	   String licenseChecker = Initializer.checkLicense();
		if ( licenseChecker != null ) 
		{
			throw new LtException( licenseChecker );
		}
		
		Writer stringWriter;
		// Initial capacity of 2048 characters; the StringWriter grows as needed.
		stringWriter = new StringWriter(2048);
		
		// No bytes are produced on this path. The encoding argument reaches only
		// writeStartDocument, where it names a charset in the declaration.
		XmlTextWriter xmlWriterClass = new XmlTextWriter(stringWriter);
		
		xmlWriterClass.setFormatting(formatting);		
		xmlWriterClass.setIndentChars(context.getIndentChars());		
		xmlWriterClass.setEOLType(eolType);		
		xmlWriterClass.setWriteDefaultElementValues(context.getWriteDefaultElementValues());
		
		if (inDeclaration)
		{
			xmlWriterClass.writeStartDocument(encoding);
		}
		
      NamespaceValidator.writeGeneratedComment(xmlWriterClass);
		// Root write with isRoot true, the target namespace and isInCollection false.
		toXml(xmlWriterClass, true, this.getTargetNamespace() ,context, false);	// This can throw an exception
		
      licenseChecker = Initializer.checkLicense();
      if ( licenseChecker != null ) 
      {
         throw new LtException( licenseChecker );
      }
					
		if (inDeclaration)
		{
			xmlWriterClass.writeEndDocument();
		}
		
		// A StringWriter needs no close, and toString returns everything written so far.
		stringWriter.flush();
		         
		return stringWriter.toString();
	}

  //===========================================================================================================  

   @Override
   public final String toJson() throws LtException, IOException
   {
      try 
      {
         // Defaults: indented, UTF-8, CRLF and the shared default context.
         return toJson(Formatting.INDENTED, Encoding.UTF8, EOLType.CRLF, SerializationContext.Default);
      } 
      catch (UnsupportedEncodingException ex) 
      {
         throw new InternalError();
      }
   }
   
   //===========================================================================================================  

   @Override
   public final String toJson(EOLType eolType) throws LtException, IOException
   {
      try 
      {
         // Same as the no-argument form but with the caller's line ending.
         return toJson(Formatting.INDENTED, Encoding.UTF8, eolType, SerializationContext.Default);
      } 
      catch (UnsupportedEncodingException ex) 
      {
         throw new InternalError();
      }
   }
   
   //===========================================================================================================

   @Override
   public final String toJson(Formatting formatting, Encoding encoding, EOLType eolType) 
      throws LtException, UnsupportedEncodingException, IOException
   {
      // Fills in the shared default context.
      return toJson(formatting, encoding, eolType, SerializationContext.Default);
   }
   //===========================================================================================================

   @Override
   public final String toJson( Formatting formatting, Encoding encoding, EOLType eolType,
         SerializationContext context) 
   throws LtException, UnsupportedEncodingException, IOException
   {
      String licenseChecker = Initializer.checkLicense();
      if ( licenseChecker != null ) 
      {
         throw new LtException( licenseChecker );
      }
      
      Writer stringWriter;
      stringWriter = new StringWriter( 2048 );
      
      // The JSON text writer writes straight into the StringWriter, and the NaN and round-trip
      // settings come from the context below.
      JsonTextWriter xmlWriterClass = new JsonTextWriter( stringWriter );
      
      xmlWriterClass.setFormatting(formatting);       
      xmlWriterClass.setIndentChars(context.getIndentChars());       
      xmlWriterClass.setEOLType(eolType);       
      xmlWriterClass.setAllowNaN( context.getJsonContext().getAllowFloatingPointNaN());
      xmlWriterClass.setSupportRoundtrip(context.getJsonContext().getSupportRoundtrip());
            
      xmlWriterClass.writeStartDocument();
    
      
      NamespaceValidator.writeGeneratedComment(xmlWriterClass);
      // The subclass writes the root through the JSON writer, with isRoot true and the target
      // namespace.
      toXml(xmlWriterClass, true, this.getTargetNamespace() ,context, false); // This can throw an exception
      
      licenseChecker = Initializer.checkLicense();
      if ( licenseChecker != null ) 
      {
         throw new LtException( licenseChecker );
      }
                        
      xmlWriterClass.writeEndDocument();
      
      stringWriter.flush();
               
      return stringWriter.toString();
   }
   
  //===========================================================================================================
   
	@Override
	public final void fromXmlFile(String inFilePath) throws LtException, IOException
	{
		// Uses the shared default context for parsing and reading.
		fromXmlFile(inFilePath, SerializationContext.Default);
	}
	
  //===========================================================================================================

	@Override
	public final void fromXmlFile(String inFilePath, SerializationContext inContext) 
		throws LtException, IOException
	{
	   // Checked before the file is opened or parsed.
	   String licenseChecker = Initializer.checkLicense();
		if ( licenseChecker != null ) 
		{
			throw new LtException( licenseChecker );
		}
		
		// The parser takes a system identifier, so the file path is handed on as the file's URI.
		XmlDocument xmlDocument = new XmlDocument();
		xmlDocument.parse( new File(inFilePath).toURI().toString(), inContext );
				
		// Now Create the element
		XmlElement xeRoot = xmlDocument.getDocumentElement();
		// The document element is treated as this object's own element. It is passed as the
		// parent, and its first child element as the point where reading begins.
		XmlElement thisElement = xeRoot.getFirstChildElement();
		// The element returned by the hook is not used here.
		fromXml( xeRoot, thisElement, inContext, false );

      licenseChecker = Initializer.checkLicense();
      if ( licenseChecker != null ) 
		{
			throw new LtException( licenseChecker );
		}
	}

  //===========================================================================================================

	// Reads the xml for a stream
	@Override
	public final void fromXmlStream( byte[] inStream ) 
		throws LtException, IOException
	{		
		// Uses the shared default context.
		fromXmlStream(inStream, SerializationContext.Default);
	}

  //===========================================================================================================

	// Reads the xml for a stream
	@Override
	public final void fromXmlStream( byte[] inStream, SerializationContext inContext) 
		throws LtException, IOException
	{		
		// ByteArrayInputStream reads the caller's array directly, and closing it has no effect, so
		// the array stays usable afterwards.
		ByteArrayInputStream byteStream = new ByteArrayInputStream( inStream );
		this.fromXmlStream(byteStream, inContext);
		byteStream.close();
	}

  //===========================================================================================================

	// Reads the xml for a stream
	@Override
	public final void fromXmlStream( InputStream inStream ) 
		throws LtException, IOException
	{		
		// Uses the shared default context.
		fromXmlStream(inStream, SerializationContext.Default);
	}
	
  //===========================================================================================================

	// Reads the xml for a stream
	@Override
	public final void fromXmlStream( InputStream inStream, SerializationContext inContext) 
		throws LtException, IOException
	{
	   String licenseChecker = Initializer.checkLicense();
		if ( licenseChecker != null ) 
		{
			throw new LtException( licenseChecker );
		}
				
		// Holds the Xml Object
		XmlDocument xmlDocument = new XmlDocument();
		// The caller's stream is parsed here, and this method does not close it.
		xmlDocument.parse( inStream, inContext );
				
		// Now Create the element
		XmlElement xeRoot = xmlDocument.getDocumentElement();
		XmlElement thisElement = xeRoot.getFirstChildElement();
		// As with file input, the document element is this object's element and its first child is
		// where reading starts.
		fromXml( xeRoot, thisElement, inContext, false );
		
		licenseChecker = Initializer.checkLicense();
      if ( licenseChecker != null ) 
		{
			throw new LtException( licenseChecker );
		}
			
	}
	
  //===========================================================================================================

	// Reads the xml from a string
	@Override
	public void fromXml( String inXmlString) 
		throws LtException, IOException
	{		
		// Not final, like the two-argument form, so a subclass may replace string reading.
		// fromXmlElement(Element) and both JSON readers pass through the two-argument form.
		fromXml(inXmlString, SerializationContext.Default);
	}

  //===========================================================================================================

	// Reads the xml from a string
	@Override
	public void fromXml( String xmlString, SerializationContext inContext) 
		throws LtException, IOException
	{		
	   String licenseChecker = Initializer.checkLicense();
		if ( licenseChecker != null ) 
		{
			throw new LtException( licenseChecker );
		}
					
		// Holds the Xml Object
		XmlDocument xmlDocument = new XmlDocument();
		// A StringReader supplies characters directly, so no byte decoding takes place on this
		// path.
		xmlDocument.parse( new StringReader( xmlString ), inContext );
				
		// Now Create the element
		XmlElement xeRoot = xmlDocument.getDocumentElement();
		XmlElement thisElement = xeRoot.getFirstChildElement();
		// The document element is passed as the parent, with its first child element as the
		// starting point.
		fromXml( xeRoot, thisElement, inContext, false );
				
		licenseChecker = Initializer.checkLicense();
      if ( licenseChecker != null ) 
		{
			throw new LtException( licenseChecker );
		}
	}
	
  //===========================================================================================================

	// Reads the xml for an xml element
	@Override
	public final void fromXmlElement( XmlElement inXmlElement ) 
		throws LtException, IOException
	{		
		// Uses the shared default context.
		fromXmlElement(inXmlElement, SerializationContext.Default);
	}

  //===========================================================================================================

	// Reads the xml for an xml element
	@Override
	public final void fromXmlElement( XmlElement inXmlElement, SerializationContext inContext) 
		throws LtException, IOException
	{
	   String licenseChecker = Initializer.checkLicense();
		if ( licenseChecker != null ) 
		{
			throw new LtException( licenseChecker );
		}
		
		// Now Create the object up to the root element
		XmlElement thisElement = inXmlElement.getFirstChildElement();
		// inXmlElement must be this object's own element, not its parent: only its children are
		// read as content.
		fromXml( inXmlElement, thisElement, inContext, false );		
		
		licenseChecker = Initializer.checkLicense();
      if ( licenseChecker != null ) 
		{
			throw new LtException( licenseChecker );
		}
	}

	// Reads the xml for an xml element
	public final void fromXmlElement( Element inXmlElement ) 
		throws LtException, IOException
	{		
		// Uses the shared default context.
		fromXmlElement(inXmlElement, SerializationContext.Default);
	}
	
  //===========================================================================================================

	// Reads the xml for an xml element
	public final void fromXmlElement( Element inXmlElement, SerializationContext context) 
		throws LtException, IOException
	{
	   String licenseChecker = Initializer.checkLicense();
		if ( licenseChecker != null ) 
		{
			throw new LtException( licenseChecker );
		}
				
		// Serialize the element to an xml string and read it back
		String xmlString = inXmlElement.toXml(false, Formatting.NONE, Encoding.UTF8, EOLType.LF, context);
		// fromXml runs its own checks, so this path checks four times in all.
		this.fromXml(xmlString, context);
	
		licenseChecker = Initializer.checkLicense();
      if ( licenseChecker != null ) 
		{
			throw new LtException( licenseChecker );
		}
	}

	
  //===========================================================================================================
	// JSON APIS
 //===========================================================================================================
  
  @Override
  public final void fromJsonFile( String inFilePath ) 
      throws LtException, IOException
  {
     // Uses the shared default context.
     fromJsonFile( inFilePath, SerializationContext.Default );
  }
  
 //===========================================================================================================

  @Override
  public final void fromJsonFile( String inFilePath, SerializationContext inContext ) 
      throws LtException, IOException
  {
     // The opened FileInputStream is closed when fromJsonStream closes the InputStreamReader it
     // wraps around it.
     fromJsonStream( new FileInputStream(inFilePath), inContext);
  }

 //===========================================================================================================

  // Reads the JSON for a stream
  @Override
  public final void fromJsonStream( byte[] inStream ) 
      throws LtException, IOException
  {     
     // Uses the shared default context.
     fromJsonStream(inStream, SerializationContext.Default);
  }

 //===========================================================================================================

  // Reads the JSON for a stream
  @Override
  public final void fromJsonStream( byte[] inStream, SerializationContext inContext) 
      throws LtException, IOException
  {     
     ByteArrayInputStream byteStream = new ByteArrayInputStream( inStream );
     this.fromJsonStream(byteStream, inContext);
     // Closing a ByteArrayInputStream has no effect, so the caller's array stays usable.
     byteStream.close();
  }

 //===========================================================================================================

  // Reads the JSON for a stream
  @Override
  public final void fromJsonStream( InputStream inStream ) 
      throws LtException, IOException
  {     
     // Uses the shared default context.
     fromJsonStream(inStream, SerializationContext.Default);
  }
  
 //===========================================================================================================
 
 // Reads the JSON for a stream
     @Override
     public final void fromJsonStream( InputStream inStream, SerializationContext inContext) 
        throws LtException, IOException
     {
        String licenseChecker = Initializer.checkLicense();
        if ( licenseChecker != null ) 
        {
           throw new LtException( licenseChecker );
        }
               
        // The context is changed in place and restored in the finally block. With the one-argument
        // overloads, that object is the shared SerializationContext.Default, so the change is
        // visible to anything else using it until it is restored.
        boolean ignoreNamespace = inContext.getIgnoreNamespaces();


        // For example, with any JsonRoundTrip value other than Full, the converted XML is read
        // with ignoreNamespaces set to true, and the flag then goes back to its saved value.
        if ( inContext.getJsonContext().getSupportRoundtrip() != JsonRoundTrip.Full )
        {
           inContext.setIgnoreNamespaces(true);
        }
        
        InputStreamReader reader = null;
        try            
        {
           // Must convert the JSON to XML
           
           String xmlString = JsonToXmlParser.convert( reader=new InputStreamReader(inStream, "UTF8"), inContext);
                       
           try
           {
              // Any failure while reading the converted XML, LtException included, is wrapped in a
              // new LtException whose message holds the full generated XML text. Errors thrown by
              // convert itself are not wrapped.
              this.fromXml(xmlString, inContext);
           }
           catch( Exception ex)
           {
              throw new LtException( "Error converting JSON to XML:\n" + xmlString, ex);
           }
        }
        finally
        {
           if ( reader != null )
           {
              reader.close();
           }
           
           // This runs on every exit once the flag has been changed, including when conversion or
           // reading throws.
           if ( inContext.getJsonContext().getSupportRoundtrip() != JsonRoundTrip.Full )
           {
              inContext.setIgnoreNamespaces(ignoreNamespace);
           }
        }        
        
        // The closing check runs only after the context flag has been restored.
        licenseChecker = Initializer.checkLicense();
        if ( licenseChecker != null ) 
        {
           throw new LtException( licenseChecker );
        }
        
     }
  

  //===========================================================================================================

  // Reads the JSON from a string
  @Override
  public void fromJson( String inJsonString) 
      throws LtException, IOException
  {     
     // Uses the shared default context.
     fromJson(inJsonString, SerializationContext.Default);
  }

  //===========================================================================================================

  // Reads the JSON from a string
  @Override
  public void fromJson( String inJsonString, SerializationContext inContext) 
      throws LtException, IOException
  {     
     String licenseChecker = Initializer.checkLicense();
     if ( licenseChecker != null ) 
     {
        throw new LtException( licenseChecker );
     }
                  
     // Saved so the finally block can put it back. The context is changed in place, just as in the
     // stream reader.
     boolean ignoreNamespace = inContext.getIgnoreNamespaces();

      if ( inContext.getJsonContext().getSupportRoundtrip() != JsonRoundTrip.Full)
      {
         inContext.setIgnoreNamespaces(true);
      }
     StringReader reader = null;
     
     try            
     {
        // We have to convert the JSON to XML
        
        String xmlString = JsonToXmlParser.convert( reader=new StringReader(inJsonString), inContext);
                    
        try
        {
           // A failure here is wrapped, with the generated XML in the message. A failure in
           // convert propagates as thrown.
           this.fromXml(xmlString, inContext);
        }
        catch( Exception ex)
        {
           throw new LtException( "Error converting JSON to XML:\n" + xmlString, ex);
        }
     }
     finally
     {
        if ( reader != null )
        {
           reader.close();
        }
        
        // Restores the caller's ignoreNamespaces value on every exit after it was changed.
        if ( inContext.getJsonContext().getSupportRoundtrip() != JsonRoundTrip.Full )
        {
           inContext.setIgnoreNamespaces(ignoreNamespace);
        }
     }
        
     licenseChecker = Initializer.checkLicense();
     if ( licenseChecker != null ) 
     {
        throw new LtException( licenseChecker );
     }
  }
  
  //===========================================================================================================

	// Returns the name for this element
	protected final String getElementName(XmlObjectBase inElement)
	{
		// Reads the field of another instance, for the protected access reason given at the
		// attribute helper.
		return(inElement._elementName);
	}

	//===========================================================================================================

	// Returns the name for this element
	protected final String getElementName() 
	{
		return(_elementName);
	}

	//===========================================================================================================

	// Sets the name for this element
	protected final void setElementName(XmlObjectBase inElement, String inName)
	{
		// Writes the field of another instance.
		inElement._elementName = inName;
	}

	//===========================================================================================================

	// Sets the name for this element
	protected final void setElementName(String inName)
	{
		this._elementName = inName;
	}


	//===========================================================================================================
	// Provides general Choice logic - without triggering an Event
	
	protected final String choice_SelectElement(String selectedChoiceElement, Object o, String currentSelectedChoiceElement) throws LtInvalidStateException 
	{
		// Returns the choice member selected after member selectedChoiceElement is set to o; ""
		// means nothing is selected. With current "a": setting "a" to null gives "", setting "a"
		// to a value keeps "a", setting "b" to null keeps "a", and setting "b" to a value throws.
		// With current "", setting "b" selects "b" even when o is null.
		// currentSelectedChoiceElement must not be null.
		String returnValue;
		
		if (currentSelectedChoiceElement.equals(selectedChoiceElement))
		{
			if (o == null)
			{
				returnValue = "";
			}
			else
			{
				returnValue = (currentSelectedChoiceElement);
			}
		}
		else
		{		
			if (currentSelectedChoiceElement.equals(""))
			{
				returnValue = selectedChoiceElement;	
			}
			else
			{
				if (o == null)
				{
					returnValue = currentSelectedChoiceElement;	
				}
				else
				{
					throw new LtInvalidStateException("The Property [" + currentSelectedChoiceElement + "] is already set. Only one element within this class bay be set at a time");
				}
			}
		}
		
		return (returnValue);
	}
		
	//===========================================================================================================

	protected final String choice_SetElementValid(boolean inSetting, String elementName, String currentSelectedChoiceElementName) throws LtInvalidStateException 
	{
		// Example: with current "" and setting true for "x", the result is "x"; with current "y"
		// and setting false for "x", the result stays "y". Both name arguments are compared with
		// equals, so currentSelectedChoiceElementName must not be null.
		String returnValue;
		
		// Setting selects the member when nothing or that member is current, and throws when
		// another member is. Clearing returns "" only when the named member is current, and
		// otherwise keeps the current selection.
		if (inSetting)
		{
			if ( currentSelectedChoiceElementName.equals(elementName) || currentSelectedChoiceElementName.equals(""))
			{
				returnValue = elementName;
			}
			else
			{
				throw new LtInvalidStateException("The Property " + currentSelectedChoiceElementName + " is already set. Only one element within this class bay be set at a time");
			}
		}
		else
		{
			if ( currentSelectedChoiceElementName.equals(elementName))
			{
				returnValue = "";
			}
			else
			{
				returnValue = currentSelectedChoiceElementName;
			}
		}
		
		return (returnValue);
	}
	
	//===========================================================================================================

	protected final String choice_CollectionChanged(String selectedChoiceElement, long count, String currentSelectedChoiceElement) throws LtInvalidStateException	
	{
		// The collection version of choice selection, driven by the member's item count. With
		// current "a": count 0 for "a" gives "", a positive count keeps "a", count 0 for "b" keeps
		// "a", and a positive count for "b" throws. With current "": a positive count for "b"
		// selects "b", and a count of 0 or less keeps "".
		String returnValue;
		
		if (currentSelectedChoiceElement.equals(selectedChoiceElement))
		{
			if (count == 0)
			{
				returnValue = "";
			}
			else
			{
				returnValue = (currentSelectedChoiceElement);
			}
		}
		else
		{		
			if (currentSelectedChoiceElement.equals(""))
			{
				if (count > 0)
				{
					returnValue = selectedChoiceElement;	
				}
				else
				{
					returnValue = (currentSelectedChoiceElement);
				}
			}
			else
			{
				if (count == 0)
				{
					returnValue = currentSelectedChoiceElement;						
				}
				else
				{
					throw new LtInvalidStateException("The Property " + currentSelectedChoiceElement + " is already set. Only one element within this class bay be set at a time");						
				}
			}
		}
		
		return (returnValue);
	}
	
	//===========================================================================================================

	protected final void throw_IfPropertyIsNull(Object propertyValue, String inPropertyName)
	throws LtInvalidParamException
	{
		if (propertyValue == null)
		{
			// The message puts the property name in square brackets.
			throw new LtInvalidParamException("The Property [" + inPropertyName + "] is mandatory, it may not be null");
		}
	}
	
	//===========================================================================================================

	protected final void throw_IfElementNameDiffers(XmlObjectInterface inValue, String inElementName)
		throws LtInvalidParamException
	{
		// A null value passes. Otherwise the value's element name must equal inElementName
		// exactly, by case-sensitive String.equals.
		if ((inValue != null) && (!getElementName(inValue.getBase()).equals(inElementName)))
		{
			throw new LtInvalidParamException("This property requires an element with the name " + inElementName + " the element being set has the element name " + getElementName(inValue.getBase()) );
		}
	}
	
	//===========================================================================================================

	protected final ReadState choice_Read_Collection(XmlCollectionBase xmlCollection, XmlElement xmlParentElement, XmlElement xmlChildElement, long elementsRead, SerializationContext context) throws LtException, LtValidationException
	{
		// A new ReadState starts from the counters passed in; the caller's values are not changed.
		ReadState returnValue = new ReadState();  
		returnValue.elementsRead = elementsRead;
		returnValue.xmlChild = xmlChildElement;
					
		// A positive count means a member was already read, so the collection is not asked to read
		// and the input element is returned unchanged.
		if (returnValue.elementsRead <= 0)  // Incase another choice has been read
		{ 
			XmlElement xmlSuppliedElement = xmlCollection.fromXml( xmlParentElement, returnValue.xmlChild, context, false);
			if (xmlSuppliedElement != returnValue.xmlChild) // Only counts if the collection consumed elements
			{
				returnValue.xmlChild = xmlSuppliedElement;

            xmlCollection.validateCount(context);    // May throw a validation error if the read count does not match the required count

            // The count goes up by one per call, however many elements the collection consumed.
            // For example, elementsRead 0 and a collection that reads three elements give
            // elementsRead 1.
            returnValue.elementsRead++;
			}
		
		}
		
		return (returnValue);
	}

	protected final static void testNamespace(String elementNamespace, String namespaceRestriction, String targetNamespace) throws LtInvalidNamespaceException
	{
		// Throws when the restriction does not accept the element's namespace, and names the
		// restriction and the target namespace in the error text.
		NamespaceValidator.checkNamespace(elementNamespace, namespaceRestriction, targetNamespace);
	}
	
	//===========================================================================================================

	
	protected final static boolean isNamespaceValid(String elementNamespace, String namespaceRestriction, String targetNamespace)
	{
		// The non-throwing form: it passes the three arguments in the same order as testNamespace
		// and returns the result as a boolean.
		return(NamespaceValidator.isNamespaceAllowed(elementNamespace, namespaceRestriction, targetNamespace));
	}
   
   //===========================================================================================================
    
  /** Called in response to a Collection event
    */
   protected void onEvent(XmlObjectBase sender, int eventType, Object arg) 
      {
   }

  /** Event type raised when a collection changes
    */
   public final static int CollectionChangeEvent = 0;

   //===========================================================================================================
      
   static void raiseCollectionEvent( XmlObjectBase owningObject, XmlCollectionBase xmlCollection)
	{ 
		// The owner's onEvent receives the collection's base object as sender, event type 0 and a
		// null argument. onEvent does nothing unless a subclass overrides it.
		owningObject.onEvent(xmlCollection.getBase(), CollectionChangeEvent, null);
	}
	
	//===========================================================================================================
   public enum XmlElementType
   {
      ELEMENT,
      PSEUDO_ELEMENT
   }
   
   //===========================================================================================================
   
   public enum XmlElementGroupType
   {
      SEQUENCE,
      CHOICE,
      ALL
   }
    
	//===========================================================================================================

	public static void register(String inPersonName, String reserved1, String inLicenceKey)
	{
	   // The three arguments are forwarded unchanged, reserved1 included.
	   NamespaceValidator.reportMessage(inPersonName, reserved1, inLicenceKey);
	}
      
	//===========================================================================================================
	public static void noBanner()
	{
	   // The only effect here is the call to Initializer.markVerified.
	   Initializer.markVerified();
	}
   
   /**
    * Static, so one value applies to every object in the JVM. The default is false.
    */
   private static boolean preserveCharacterRefCR = false;
   
   /** True to preserve the &#13; character reference for CR when round tripping elements */
   public static boolean getPreserveCharacterRefCR() { return( preserveCharacterRefCR ); }
   public static void setPreserveCharacterRefCR( boolean value ) { preserveCharacterRefCR=value; }
   
   @Override
   public Object clone() throws CloneNotSupportedException 
   {
      // Object.clone makes a shallow field-by-field copy and throws CloneNotSupportedException
      // unless the runtime class implements Cloneable. Declaring it public widens access from
      // Object's protected clone.
      return super.clone();
   }
      
   //================================================================================================================   
   
   protected static boolean doesElementNameMatch( SerializationContext context, XmlElement readElement,
     String localName, String expectedNamespace) 
   {
      // Delegates the name and namespace comparison to ElementInfo.isElementMatch, which also
      // receives the context.
      return(ElementInfo.isElementMatch(context, readElement, localName, expectedNamespace));
   }
}

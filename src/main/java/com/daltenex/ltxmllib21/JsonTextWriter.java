/*
 * Writes XML writer calls for elements, attributes and text as JSON text to the underlying Writer.
 * Each element becomes a quoted member name whose content is either a bare value or, once it has
 * attributes or children, an object whose members writeElementPrefix opens and separates. Two
 * shared flags describe the innermost open element: objectPending while nothing is written into
 * it, hasChildren once its object is open. Element contexts are chained through _nextContext for
 * indentation and namespace lookup, and consecutive same-named elements inside a collection become
 * one JSON array. The round-trip level decides whether attributes, text and namespaces carry
 * markers.
 */
package com.daltenex.ltxmllib21;

import com.daltenex.ltxmllib21.exceptions.LtException;
import com.daltenex.ltxmllib21.exceptions.LtInvalidStateException;

import java.io.IOException;
import java.io.Writer;
import java.math.BigInteger;
import java.util.Map;

public final class JsonTextWriter extends XmlWriter
{
    // Formatting variables
    private boolean indented;
    /**
     * Written once per depth level by writeIndent; any string is accepted.
     */
    private String indentChars;
    /**
     * The line break written between members when indented and after every comment; setEOLType
     * keeps it in step with eolType.
     */
    private String eolString;
    /**
     * Also decides how a newline inside a string value is escaped by writeEscaped.
     */
    private EOLType eolType;
    private JsonRoundTrip supportRoundtrip;
    /**
     * When false, writeValue rejects NaN, INF and -INF for float types.
     */
    private boolean allowNaN;

    /**
     * True from writeStartElement until something is written into that element; writeEndElement
     * then writes an empty object, so an empty element a gives "a": {} with the brace on its own
     * line when indented.
     */
    private boolean objectPending;

    /**
     * True once the innermost element's object has been opened with '{', so its next member needs
     * a ',' and its end needs a '}'; writeEndElement sets it for the parent, which has just gained
     * a child.
     */
    private boolean hasChildren;

    public JsonTextWriter( Writer writer ) {
        super( writer );
        indented = true;
        indentChars = "\t";
        eolString = "\n";
        eolType = EOLType.LF;
        supportRoundtrip = JsonRoundTrip.Full;
        allowNaN = false;
    }

    @Override
    public final boolean getRootOnlyNamespaces()
    {
        // Namespace declarations are written only as "@xmlns" members of the root element, which
        // is why writeStartElement requires every namespace below the root to be mapped already.
        return true;
    }

    public final JsonRoundTrip getSupportRoundtrip()
    {
        return supportRoundtrip;
    }

    public final void setSupportRoundtrip(
            JsonRoundTrip value )
    {
        supportRoundtrip = value;
    }

    /**
     * Gets/sets whether NaN/INF floating point values may be written.
     */
    public final boolean getAllowNaN()
    {
        return allowNaN;
    }

    public final void setAllowNaN(
            boolean value )
    {
        allowNaN = value;
    }

    /**
     * Gets/sets formatting of the JSON output.
     */
    public final Formatting getFormatting()
    {
        if( indented ) {
            return Formatting.INDENTED;
        } else {
            return Formatting.NONE;
        }
    }

    public final void setFormatting(
            Formatting formatting )
    {
        // Any value other than INDENTED, including null, turns indentation off.
        indented = Formatting.INDENTED == formatting;
    }

    /**
     * Gets/Sets the string used as the indent character(s).
     */
    public final String getIndentChars()
    {
        return indentChars;
    }

    public final void setIndentChars(
            String value )
    {
        indentChars = value;
    }

    /**
     * Gets/sets the end-of-line type used in the output.
     */
    public final EOLType getEOLType()
    {
        return eolType;
    }

    public final void setEOLType(
            EOLType value )
            throws LtException
    {
        // Only CRLF and LF are accepted; any other value throws before eolType changes, leaving
        // both fields as they were.
        if( value == EOLType.CRLF ) {
            eolString = "\r\n";
        } else if( value == EOLType.LF ) {
            eolString = "\n";
        } else {
            throw new LtException( "Invalid EOL type." );
        }
        eolType = value;
    }

    /**
     * Closes the current element collection.
     */
    @Override
    public final void endCollection()
            throws IOException
    {
        // With no context or no open collection this writes nothing, so extra calls leave the
        // output unchanged.
        if( _context == null || _context._state == ContextState.None ) {
            return;
        }
        _context._state = ContextState.None;

        // When indented, the closing bracket goes on its own line, and the depth added when the
        // array opened is taken back from this context and its ancestors, never going below 1.
        if( indented ) {
            out.write( eolString );
            writeIndent( _context._indentDepth );

            // decrease indentation for all ancestors
            for( XmlWriterContext context = _context; context != null; context =
                    context._nextContext ) {
                if( context._indentDepth > 1 ) {
                    context._indentDepth--;
                }
            }
        }
        out.write( "]" );

        // Clearing the remembered item name lets a later collection in the same parent start with
        // a different name.
        _context._collectionElementNamespace = null;
        _context._collectionElementName = null;
    }

    /**
     * Writes the start of a new document.
     */
    public final void writeStartDocument()
            throws IOException
    {
        // Opens the outer object that holds the root element's member; writeEndDocument closes it.
        out.write( "{" );
        if( indented ) {
            out.write( eolString );
        }
    }

    /**
     * Writes a comment.
     */
    @Override
    public final void writeComment( String value )
            throws LtException, IOException
    {
        // The text is escaped like a string value and wrapped in a block comment, and a line break
        // follows even when not indented.
        out.write( "/* " );
        writeEscaped( value );
        out.write( " */" );
        out.write( eolString );
    }

    /**
     * Writes an XML processing instruction.
     */
    @Override
    public final void writePI( String value )
            throws IOException
    {
        // Processing instructions are not written to JSON
    }

    @Override
    public final void writeInlineSchema( String value )
            throws IOException
    {
        // Inline schemas are not written to JSON
    }

    /**
     * Writes the start of an element with the given local name and namespace.
     */
    @Override
    public final void writeStartElement( String ln,
            String ns )
            throws LtInvalidStateException, IOException
    {
        XmlWriterContext newContext = null;
        // Stays true except for items after the first in an open collection, which are written as
        // array entries with no member name.
        boolean writeName = true;

        if( _context != null ) {
            if( _context._state == ContextState.InCollection ) {
                if( _context._collectionElementName == null ) {
                    throw new LtInvalidStateException(
                            "We are in a collection, so the collection element should have been set." );
                }

                // do we need to restart the collection?
                if( !_context._collectionElementName.equals( ln ) || !_context._collectionElementNamespace.equals( ns ) ) {
                    // An element with a different name or namespace closes the current array and
                    // calls startCollection, so this element begins a new array of its own.
                    endCollection();
                    startCollection();
                }
            }

            if( _context._state == ContextState.StartCollection ) {
                if( _context._collectionElementName != null ) {
                    throw new LtInvalidStateException(
                            "If we are in start collection, we haven't written an element into the collection yet, so this should be null." );
                }
                // The first item of a collection fixes the name and namespace every later item
                // must share to stay in the same array.
                _context._collectionElementName = ln;
                _context._collectionElementNamespace = ns;
            }
        }

        // Create a new context
        if( _context == null ) {
            // A root element starts at depth 1, one level inside the document's outer braces, and
            // takes the writer-wide namespace settings.
            newContext =
                    new XmlWriterContext( ln, ns,
                            _defaultNamespace,
                            _namespacePrefixMap,
                            _preferredPrefixMap );
            newContext._indentDepth = 1;
        } else {
            // Writes '{' if the parent has no members yet, otherwise ',', which also separates
            // items inside a collection.
            writeElementPrefix();
            newContext = new XmlWriterContext( ln, ns, _context );
            writeName = _context._state != ContextState.InCollection;
        }
        // Nothing is written into the new element yet; a value, attribute or child decides whether
        // it ends up a bare value or an object.
        objectPending = true;
        hasChildren = false;

        if( indented ) {
            writeIndent( newContext._indentDepth );
        }

        // Items within a collection don't repeat the element name
        if( writeName ) {
            if( supportRoundtrip == JsonRoundTrip.Full ) {
                String prefix = "";
                boolean needNewNS = false;

                // Write the element name surrounded with quotes, prefixed
                // with the namespace prefix if it has one.
                if( ns.length() == 0 || ns.equals( newContext.getDefaultNamespace() ) ) {
                    // An unprefixed name is used when there is no namespace or the namespace is
                    // the default one.
                    out.write( "\"" + ln + "\": " );
                } else {
                    // The prefix must exist in the root namespace aliases
                    if( !newContext.getNamespacePrefixMap().containsKey( ns ) ) {
                        // Only the root may introduce a namespace here; below it the namespace
                        // must already be mapped, since declarations appear only on the root.
                        if( _context != null ) {
                            throw new LtInvalidStateException( "Namespace: '"
                                    + ns
                                    + "' is missing from the Root Namespace Aliases. JSON full roundtrip mode requires all Namespaces to be declared in the Root." );
                        }

                        // This is the root element, so a prefix can be
                        // generated and declared here
                        needNewNS = true;
                        // A generated prefix is declared as an "@xmlns:prefix" member right after
                        // the root's name.
                        prefix = newContext.addUniquePrefix( ns );
                    }
                    // Namespaced names are written as "prefix:name", for example "p:item".
                    out.write( "\"" + newContext.getNamespacePrefix( ns ) + ":" + ln
                            + "\": " );
                    // if we generated a unique value - write out the prefix
                    // mapping
                    if( needNewNS ) {
                        // This member opens the root's object, so the root can no longer be a bare
                        // value and later members need a comma.
                        writeElementPrefix();
                        if( indented ) {
                            writeIndent( newContext._indentDepth + 1 );
                        }
                        out.write( "\"@xmlns:" + prefix + "\": \"" + ns + "\"" );
                        objectPending = false;
                        hasChildren = true;
                    }
                }
                // Only the root writes the default namespace and every mapped namespace except the
                // XML namespace, as "@xmlns" and "@xmlns:prefix" members; the map is keyed by
                // namespace with the prefix as value.
                if( _context == null ) {
                    if( _defaultNamespace != null
                            || _writeDefaultNamespaceEvenIfBlank ) {
                        // Write the default namespace
                        writeElementPrefix();
                        if( indented ) {
                            writeIndent( newContext._indentDepth + 1 );
                        }
                        out.write( "\"@xmlns\": \"" + ( _defaultNamespace == null ? ""
                                : _defaultNamespace )
                                + "\"" );
                        objectPending = false;
                        hasChildren = true;
                    }

                    // Write all the additional namespaces
                    for( Map.Entry<String, String> entry : _namespacePrefixMap.entrySet() ) {
                        if( entry.getKey().compareTo(
                                XML_NAMESPACE ) != 0 ) {
                            writeElementPrefix();
                            if( indented ) {
                                writeIndent( newContext._indentDepth + 1 );
                            }
                            out.write( "\"@xmlns:" +
                                    entry.getValue() +
                                    "\": \"" +
                                    entry.getKey() +
                                    "\"" );
                            objectPending = false;
                            hasChildren = true;
                        }
                    }
                }
            } else {
                // Basic and None write the local name alone and drop any namespace.
                out.write( "\"" + ln + "\": " );
            }

            // The first item of a new collection writes its member name, then '[', and marks the
            // collection open; later items skip the name.
            if( _context != null
                    && _context._state == ContextState.StartCollection ) {
                _context._state = ContextState.InCollection;
                out.write( "[" );
                if( indented ) {
                    // Increase indentation of this element and its ancestors
                    XmlWriterContext context = newContext;
                    while( context != null ) {
                        context._indentDepth++;
                        context = context._nextContext;
                    }

                    out.write( eolString );
                    writeIndent( newContext._indentDepth );
                }
            }
        }

        // The new context becomes the innermost one; writeEndElement restores its parent.
        _context = newContext;
    }

    /**
     * This method writes a value to the output, escaping special characters.
     */
    @Override
    public final void writeString( String value,
            Conversions.ConversionType dataType,
            boolean isDefault )
            throws IOException, LtException
    {
        // If the element already has children, the text is written as a "#text" member.
        if( hasChildren ) {
            // This extends the open object; for example an element with attribute id=1 and text x
            // gives "@id": "1" followed by "#text": "x" in one object, and with None the key is an
            // empty string.
            out.write( "," );
            if( indented ) {
                out.write( eolString );
                writeIndent( _context._indentDepth + 1 );
            }

            if( supportRoundtrip != JsonRoundTrip.None ) {
                out.write( "\"#text\": " );
            } else {
                out.write( "\"\": " );
            }
        }

        // With no members yet the value stands alone after the member name, so the element is
        // written as a plain value.
        writeValue( value, dataType );

        // Clearing objectPending stops writeEndElement from adding an empty object after the
        // value.
        objectPending = false;
    }

    @Override
    public final void writeEndElement()
            throws IOException
    {
        // Nothing was written for this element, so write an empty object
        if( objectPending ) {
            out.write( '{' );
            objectPending = false;
            hasChildren = true;
        }

        // Only an element whose object was opened needs a closing brace; a plain value has nothing
        // to close.
        if( hasChildren ) {
            if( indented ) {
                out.write( eolString );
                writeIndent( _context._indentDepth );
            }
            out.write( '}' );
        }

        // Pops to the parent and detaches the closed context from the chain.
        XmlWriterContext parentContext = _context._nextContext;
        _context._nextContext = null;
        _context = parentContext;
        // The parent now has at least one member, so its next member gets a ',' and its end writes
        // '}'.
        hasChildren = true;
    }

    @Override
    public final void writeEndDocument()
            throws IOException
    {
        if( indented ) {
            out.write( eolString );
        }
        // Closes the outer object opened by writeStartDocument.
        out.write( "}" );
    }

    /**
     * Writes an XML namespace local name, namespace, and value for an XML
     * attribute.
     */
    @Override
    public final void writeAttributeString( String ln,
            String ns, String value,
            Conversions.ConversionType dataType )
            throws IOException, LtException
    {
        // In JSON, elements can have attributes and values. So, write the attr.
        writeElementPrefix();
        // The attribute is always a member of the element's object, so the prefix call opens that
        // object or adds a comma.
        if( indented ) {
            writeIndent( _context._indentDepth + 1 );
        }
        // Keys are "@name" with round-tripping and plain "name" with None; "@prefix:name" is used
        // only in Full mode with a namespace, so Basic writes attribute id in any namespace as
        // "@id".
        if( ns.length() == 0 || supportRoundtrip != JsonRoundTrip.Full ) {
            if( supportRoundtrip != JsonRoundTrip.None ) {
                out.write( "\"@" + ln + "\": " );
            } else {
                out.write( "\"" + ln + "\": " );
            }
        } else {
            // The namespace must already be mapped, which means it was declared on the root.
            if( !_context.getNamespacePrefixMap().containsKey( ns ) ) {
                throw new LtInvalidStateException(
                        "Namespace: '"
                                + ns
                                + "' is missing from the Root Namespace Aliases. JSON full roundtrip mode requires all Namespaces to be declared in the Root." );
            }
            out.write( "\"@"
                    + _context.getNamespacePrefix( ns )
                    + ":" + ln + "\": " );
        }

        writeValue( value, dataType );

        // The element is now an object with a member, so later text becomes "#text" and its end
        // writes '}'.
        objectPending = false;
        hasChildren = true;
    }

    /**
     * Writes an xsi:type attribute
     */
    @Override
    public final void writeAttributeType( String ns,
            String ln, Conversions.ConversionType dataType )
            throws LtException, IOException
    {
        // Only Full mode writes the type; Basic and None drop it. The value is the bare type name
        // when its namespace is empty or the default, otherwise "prefix:name". It goes through
        // writeAttributeString with the schema-instance namespace, so under Full a prefix must be
        // mapped for that namespace, giving "@prefix:type", or it throws.
        if( supportRoundtrip == JsonRoundTrip.Full ) {
            if( ns.length() == 0 || ns.equals( _context.getDefaultNamespace() ) ) {
                // output the type with no type namespace
                writeAttributeString( "type",
                        "http://www.w3.org/2001/XMLSchema-instance",
                        ln, dataType );
                return;
            } else if( !_context.getNamespacePrefixMap().containsKey( ns ) ) {
                // Don't try to generate roundtrip JSON if we don't have the
                // right namespace
                // declarations available to us
                throw new LtInvalidStateException( "Namespace: '"
                        + ns
                        + "' is missing from the Root Namespace Aliases. JSON full roundtrip mode requires all Namespaces to be declared in the Root." );
            }
            writeAttributeString(
                    "type",
                    "http://www.w3.org/2001/XMLSchema-instance",
                    _context.getNamespacePrefix( ns ) + ":" + ln, dataType );
        }
    }

    @Override
    public final void writeAttributeNil()
            throws LtException, IOException
    {
        // Nil attributes are not written to JSON
    }

    private void writeValue(
            String value,
            Conversions.ConversionType dataType )
            throws IOException, LtException
    {
        // The data type decides quoting: numeric and boolean values are written raw and must
        // already be valid JSON literals, so TYPE_I4 "42" gives 42 while TYPE_STRING "42" gives
        // "42".
        switch( dataType ) {
        case TYPE_BOOLEAN:
        case TYPE_UI1:
        case TYPE_UI2:
        case TYPE_UI4:
        case TYPE_UI8:
        case TYPE_I1:
        case TYPE_I2:
        case TYPE_I4:
        case TYPE_I8:
        case TYPE_INTEGER:
        case TYPE_DECIMAL:
            out.write( value );
            return;

        case TYPE_R4:
        case TYPE_R8:
            // Inf / NaN may not be considered valid in JSON, so they are
            // only written when allowed
            if( value.length() == 0 ) {
                // An empty float would leave nothing after the member name, so it is rejected.
                throw new LtInvalidStateException(
                        "Unexpected call to 'writeValue'. Invalid Value Length of 0." );
            }

            if( allowNaN == false ) {
                if( "NaN".equals( value ) || "INF".equals( value ) || "-INF".equals( value ) ) {
                    throw new LtInvalidStateException(
                            "Invalid value '" + value + "' for type 'float'." );
                }
            }
            out.write( value );
            return;

        // Every type not listed above, including TYPE_STRING, is written as a quoted, escaped
        // string.
        default:
            // Assume string
            out.write( "\"" );
            writeEscaped( value );
            out.write( "\"" );
            return;
        }
    }

    private void writeIndent( int indentDepth )
            throws IOException
    {
        // Writes indentChars once per level; a depth of 0 or less writes nothing.
        for( int i = 0; i < indentDepth; i++ ) {
            out.write( indentChars );
        }
    }

    private void writeElementPrefix()
            throws IOException
    {
        // Starts the next member of the innermost element with '{' if its object is not yet open,
        // ',' otherwise, then a line break when indented; it does not change hasChildren itself.
        if( !hasChildren ) {
            out.write( "{" );
        } else {
            out.write( "," );
        }
        if( indented ) {
            out.write( eolString );
        }
    }

    private void writeEscaped(
            String value )
            throws LtException, IOException
    {
        // An empty value writes nothing, leaving just the quotes from writeValue.
        if( value.length() == 0 ) {
            return;
        }

        char[] chars = value.toCharArray();
        // startOffset marks the first character not yet written, so plain runs are copied in one
        // write and only special characters are replaced.
        int startOffset = 0;
        for( int i = 0; i < chars.length; i++ ) {
            char ch;
            if( ( ch = chars[ i ] ) == '"' ) {
                out.write( chars, startOffset, i - startOffset );
                startOffset = i + 1;
                out.write( "\\\"" );
            } else if( ch == '\\' ) {
                out.write( chars, startOffset, i - startOffset );
                startOffset = i + 1;
                out.write( "\\\\" );
            } else if( ch == '\r' ) {
                // carriage returns are dropped; line ends come from '\n'
                out.write( chars, startOffset, i - startOffset );
                startOffset = i + 1;
            } else if( ch == '\n' ) {
                out.write( chars, startOffset, i - startOffset );
                startOffset = i + 1;
                // Newlines are escaped per eolType: under CRLF both "a\nb" and "a\r\nb" become
                // a\r\nb in escaped form, while LF gives a\nb.
                if( eolType == EOLType.CRLF ) {
                    out.write( "\\r\\n" );
                } else if( eolType == EOLType.LF ) {
                    out.write( "\\n" );
                } else {
                    throw new LtException( "Invalid EOL type." );
                }
            } else if( ch == '\b' ) {
                out.write( chars, startOffset, i - startOffset );
                startOffset = i + 1;
                out.write( "\\b" );
            } else if( ch == '\f' ) {
                out.write( chars, startOffset, i - startOffset );
                startOffset = i + 1;
                out.write( "\\f" );
            } else if( ch == '\t' ) {
                out.write( chars, startOffset, i - startOffset );
                startOffset = i + 1;
                out.write( "\\t" );
            } else if( ch < ' ' ) {
                out.write( chars, startOffset, i - startOffset );
                startOffset = i + 1;
                out.write( "\\u" );
                out.write(
                        String.format( "%04x",
                                new BigInteger( 1, new byte[] { ( byte ) ch } ) ) );
            }
        }
        // Copies the tail after the last replaced character, or the whole value if nothing was
        // replaced.
        out.write( chars, startOffset, chars.length - startOffset );
    }
}

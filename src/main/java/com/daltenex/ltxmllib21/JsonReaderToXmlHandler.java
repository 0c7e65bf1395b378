/*
 * Turns a stream of JSON parse events into calls on an XML writer. A stack of element states, one
 * per pending JSON member name, links each readName to the value or object that follows it. Scalar
 * values become elements, attributes or bare text; objects open and close elements; arrays repeat
 * one element name per item. The outermost JSON object stands for the document and pushes nothing.
 * Events must arrive in parse order, from readStartDocument to readEndDocument, with the stack
 * empty at both ends.
 */
package com.daltenex.ltxmllib21;

import com.daltenex.ltxmllib21.exceptions.LtException;
import com.daltenex.ltxmllib21.exceptions.LtValidationException;

import java.io.IOException;
import java.util.Stack;

public class JsonReaderToXmlHandler implements JsonEventHandler
{
    private XmlTextWriter writer;
    /**
     * Any value other than None turns on the '@' attribute marker and the "#text" marker in member
     * names.
     */
    private JsonRoundTrip roundTrip;
    /**
     * Supplies the current JSON path for every validation error message.
     */
    private PathProvider locator;
    /**
     * Holds one state per pending member name; the top is the name the next value or object
     * belongs to.
     */
    private Stack<ElementState> stack;

    JsonReaderToXmlHandler(
            XmlTextWriter xmlWriter,
            JsonRoundTrip roundTrip,
            PathProvider locatorFunction ) {

        writer = xmlWriter;
        this.roundTrip = roundTrip;
        locator = locatorFunction;
        stack = new Stack<ElementState>();
    }

    @Override
    public void readStartDocument()
            throws LtValidationException, IOException {

        // A document start is refused once any member is pending, so a nested start fails instead
        // of starting a second document.
        if( stack.size() > 0 ) {
            throw new LtValidationException(
                    "JSON has an unexpected start document", locator.getPath());
        }

        writer.writeStartDocument(Encoding.UTF8);
    }

    @Override
    public void readEndDocument()
            throws LtException, IOException {

        // Names still on the stack mean some member never got its value or end, which is reported
        // rather than written.
        if( stack.size() > 0 ) {
            throw new LtValidationException(
                    "JSON has an unexpected end document", locator.getPath());
        }
        writer.writeEndDocument();
    }

    @Override
    public void readStartObject()
            throws IOException {

        try {
            // The outermost object has no pending name and writes nothing, since it stands for the
            // document; any other object opens an element named by its member, and that state
            // stays on the stack until readEndObject.
            if( stack.size() > 0 ) {

                writer.writeStartElement(
                        stack.peek().name, "" );
            }
        } catch( Throwable thrown ) {
            // Checked exceptions from the writer pass through unchanged even though this method
            // declares only IOException.
            throw rethrow( thrown );
        }
    }

    @Override
    public void readEndObject()
            throws IOException {

        try {
            // An empty stack means the outermost object is ending, which writes nothing.
            if( stack.size() > 0 ) {

                ElementState state = stack.peek();
                assert !(state.isAttribute || state.isText);

                writer.writeEndElement();

                // Inside an array the state is kept so the next item object reuses the same name,
                // and readEndArray pops it; for example "c": [{...},{...}] writes two c elements
                // and pops once.
                if( !state.isArray ) {
                    stack.pop();
                }
            }
        } catch( Throwable thrown ) {
            throw rethrow( thrown );
        }
    }

    @Override
    public void readStartArray()
            throws LtValidationException {

        // Each item becomes an element named by the pending member, so a top-level array with no
        // name is rejected.
        if( stack.size() == 0 ) {
            throw new LtValidationException(
                    "JSON has an unexpected array", locator.getPath());
        }

        ElementState state = stack.peek();
        // An array inside an array pushes a state of its own with the same name, so that its end
        // pops that state and not the name of the outer array.
        if( state.isArray ) {
            state = stack.push( new ElementState( state.name ) );
        }
        state.isArray = true;
    }

    @Override
    public void readEndArray()
            throws LtValidationException {

        if( stack.size() == 0 ) {
            throw new LtValidationException(
                    "JSON has an unexpected end array", locator.getPath());
        }

        // Pops the state the array used: the member's own state, or the inner state pushed for a
        // nested array.
        stack.pop();
    }

    @Override
    public void readName( String name )
            throws LtValidationException {

        // Every value needs a name to write as an element or attribute, so null and empty names
        // are rejected.
        if( name == null || name.length() == 0 ) {
            throw new LtValidationException(
                    "JSON has an empty Name.", locator.getPath());
        }

        ElementState state = new ElementState( name );

        // With round-tripping on, "#text" writes into the parent's text and a leading '@' marks an
        // attribute; with None both are ordinary element names.
        if( roundTrip != JsonRoundTrip.None && name.equals( "#text" ) ) {
            state.isText = true;
            state.isAttribute = false;
        } else if( roundTrip != JsonRoundTrip.None && name.charAt( 0 ) == '@' ) {
            state.isText = false;
            state.isAttribute = true;
        } else {
            state.isText = false;
            state.isAttribute = false;
        }

        // Stays pushed until a scalar value, an object end or an array end pops it.
        stack.push( state );
    }

    @Override
    public void readNull()
            throws LtException, IOException {

        if( stack.size() == 0 ) {
            throw new LtValidationException(
                    "JSON has an unexpected null value", locator.getPath());
        }
        // Null is written as an empty string, giving an empty element, attribute or text.
        readString( "" );
    }

    @Override
    public void readBool( boolean val )
            throws LtException, IOException {

        if( stack.size() == 0 ) {
            throw new LtValidationException(
                    "JSON has an unexpected bool value", locator.getPath());
        }

        // Booleans, like numbers, reach the writer only as text; every scalar is written with
        // TYPE_STRING.
        readString( val ? "true" : "false" );
    }

    @Override
    public void readNumber( String number )
            throws LtException, IOException {

        if( stack.size() == 0 ) {
            throw new LtValidationException(
                    "JSON has an unexpected number value '" + number
                            + "'",
                    locator.getPath());
        }

        readString( number );
    }

    @Override
    public void readString( String value )
            throws LtException, IOException {
        if( stack.size() == 0 ) {
            throw new LtValidationException(
                    "JSON has an unexpected string value '" + value
                            + "'",
                    locator.getPath());
        }

        ElementState state = stack.peek();
        // Array items write one element per value and keep the state for the next item; for
        // example "c": ["x","y"] gives two c elements holding x and y.
        if( state.isArray ) {
            // JSON arrays are used to roundtrip XML collections
            writer.writeStartElement(
                    state.name, "" );
            writer.writeString( value, Conversions.ConversionType.TYPE_STRING, false);
            writer.writeEndElement();
        } else if( state.isAttribute ) {
            // JSON attributes are used to roundtrip XML attributes
            writer.writeAttributeString(
                    state.name.substring( 1, state.name.length() ),
                    "",
                    value, Conversions.ConversionType.TYPE_STRING );
            // The leading '@' is stripped, so "@id" becomes attribute id in no namespace; popping
            // ends the member.
            stack.pop();
        } else if( state.isText ) {
            // JSON "#text" are used to roundtrip XML text elements
            writer.writeString( value, Conversions.ConversionType.TYPE_STRING, false);
            // The text goes straight into the enclosing open element without an element of its
            // own.
            stack.pop();
        } else {
            // JSON values are used to represent XML elements
            writer.writeStartElement(
                    state.name, "" );
            writer.writeString( value, Conversions.ConversionType.TYPE_STRING, false);
            writer.writeEndElement();
            // A plain member becomes one element holding its value, for example "b": "x" gives
            // element b with text x.
            stack.pop();
        }
    }

    // Rethrows any exception without having to declare it
    @SuppressWarnings( "unchecked" )
    private static <T extends Throwable> RuntimeException rethrow( Throwable thrown ) throws T {
        // T is inferred at each call as an unchecked type, so the cast does nothing at run time
        // and the original exception, checked or not, propagates as itself; the RuntimeException
        // return type only lets callers write throw rethrow(...).
        throw ( T ) thrown;
    }

    /**
     * Per-member state: the JSON name and how its value maps to XML. readStartArray sets isArray,
     * and readName sets isText and isAttribute, never both.
     */
    private final class ElementState
    {
        String name;
        boolean isArray;
        boolean isText;
        boolean isAttribute;

        ElementState( String name ) {
            this.name = name;
            isArray = false;
            isText = false;
            isAttribute = false;
        }
    }
}

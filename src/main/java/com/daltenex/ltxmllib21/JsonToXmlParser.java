/*
 * Turns JSON text from a Reader into XML text with a recursive-descent parser that keeps one
 * character of lookahead. Each token is reported to a JsonPathTracker, which is handed a
 * JsonReaderToXmlHandler writing through an XmlTextWriter into a StringWriter. convert is the only
 * entry point: it builds a fresh parser, copies options from the context's JSON settings, skips a
 * byte order mark and optionally wraps the value in an object under a configured name. The parse
 * methods share current, endOfInput, line and column. Each is entered with current on a value's
 * first character and returns with current on the next non-whitespace character, which callers
 * test for separators and terminators.
 */
package com.daltenex.ltxmllib21;

import com.daltenex.ltxmllib21.exceptions.LtException;
import com.daltenex.ltxmllib21.exceptions.LtValidationException;

import java.io.IOException;
import java.io.PushbackReader;
import java.io.Reader;
import java.io.StringWriter;

final class JsonToXmlParser {
    
    /**
     * Checked in parseValue, where the top value has depth 1. Values nested up to 100 deep pass,
     * and any value at depth 101, such as an element inside the hundredth nested array, is
     * rejected.
     */
    private int maxDepth = 100;
    
    private boolean allowComments;
    private boolean allowNaN;
    
    /**
     * When non-empty, the whole JSON value is reported as the value of a single member with this
     * name inside a synthetic outer object.
     */
    private String rootElementName;
    
    private java.io.PushbackReader input;
 
    /**
     * One-character lookahead shared by every parse method. It is meaningful only while endOfInput
     * is false.
     */
    private char current;
    /**
     * Set by nextChar, readChars or skipComment once the reader runs out. After that, current
     * still holds the last character read, which is why callers test this flag first.
     */
    private boolean endOfInput;
    
    /**
     * line is 1-based, and column resets to 0 at each line feed, so the first character on a line
     * is at column 1.
     */
    private int line;
    private int column;
    
    /**
     * Created in the constructor. convert gives it the handler before any event is sent, and its
     * getPath supplies the location in every validation error.
     */
    private JsonPathTracker dispatcher;

    static String convert(Reader reader, SerializationContext ltContext) throws LtException, IOException {
        
        // Starts with room for 131072 characters. The whole XML output is kept in memory and
        // returned as one string.
        final StringWriter sw = new StringWriter(131072);
        final XmlTextWriter writer = new XmlTextWriter(sw);

        final JsonToXmlParser parser = new JsonToXmlParser();

        // The handler is given the same tracker the parser reports to, so both work from one path
        // state.
        final JsonReaderToXmlHandler handler = new JsonReaderToXmlHandler(writer, ltContext.getJsonContext().getSupportRoundtrip(), parser.dispatcher);

        parser.dispatcher.setHandler(handler);
        
        parser.allowComments = ltContext.getJsonContext().getAllowComments();
        parser.allowNaN = ltContext.getJsonContext().getAllowFloatingPointNaN();
        parser.rootElementName = ltContext.getJsonContext().getRootElementName();

        parser.input = new PushbackReader(reader);
        
        // Skip a leading byte order mark
        int ch = parser.input.read();
        // An empty reader yields only document start and end, plus the root wrapper if configured,
        // because the nextChar call below also finds nothing and parseValue is skipped.
        if (ch == -1) {
            parser.endOfInput = true;
        } else {
            char firstChar = (char) ch;
            // Any other first character is pushed back so that nextChar reads it as normal input.
            if (firstChar != 0xFEFF) {
                parser.input.unread(firstChar);
            }
        }
        
        parser.line = 1;
        // Starting column at 0 makes the first character read sit at column 1.
        parser.column = 0;

        parser.dispatcher.readStartDocument();

        // With a root name, the events are start object, name, the parsed value and end object.
        if (parser.rootElementName != null &&  parser.rootElementName.length() > 0) {

            parser.dispatcher.readStartObject();

            parser.dispatcher.readName(parser.rootElementName);
        }
        
        // Whitespace and, if allowed, leading comments are skipped. Input holding only whitespace
        // produces no value and no error.
        if (parser.nextChar(true)) {
            parser.parseValue(0);

            // parseValue returns past trailing whitespace, so anything other than end of input is
            // extra content. For example, "{} x" fails on 'x'.
            if (!parser.endOfInput) {
                throw new LtValidationException("Expected End of File, found '" + parser.current + "' at line " + parser.line + ", position " + parser.column + ".", parser.dispatcher.getPath());
            }
        }

        if (parser.rootElementName != null &&  parser.rootElementName.length() > 0) {
            parser.dispatcher.readEndObject();
        }
        
        parser.dispatcher.readEndDocument();
        
        return sw.toString();
    }
    
    private JsonToXmlParser() {
        this.dispatcher = new JsonPathTracker();
    }
   
    /**
     * Advances current to the next character and returns false once input is exhausted. Line feeds
     * are counted, and become current like any other character when whitespace is kept. With
     * skipWhiteSpace, whitespace and, if allowed, comments are skipped too.
     */
    private boolean nextChar(boolean skipWhiteSpace) throws IOException {
        for (;;) {
            int ch = input.read();
            // Column is raised before the end check, so at end of input it points one past the
            // last character.
            column++;

            if (ch == -1) {
                endOfInput = true;
                return false;
            }

            char next = (char) ch;
            
            if (next == '\n') {
                line++;
                column = 0;
            }
            
            // Skipped whitespace includes line feeds, which have already been counted above.
            if (skipWhiteSpace && Character.isWhitespace(next)) {
                continue;
            }

            current = next;
            
            // A comment starting at current is consumed, and skipComment moves on to the next
            // token. If the comment ran to the end of input, the caller sees false.
            if (skipWhiteSpace && allowComments) {
                skipComment();
                
                if (endOfInput) {
                    return false;
                }
            }

            return true;
        }
    }
    
    /**
     * Reads exactly size characters and leaves current on the last one, so callers advance with
     * nextChar afterwards. Input that ends first marks end of input and returns null.
     */
    private char[] readChars(int size) throws IOException {
        char[]chars =  new char[size];
        int readCount = 0;
        // A reader may hand over fewer characters than asked for before its input ends.
        for (int count; readCount < size && (count = input.read(chars, readCount, size - readCount)) != -1; ) {
            readCount += count;
        }
        // Characters read as a block are not checked for line feeds, so line does not advance over
        // them.
        column += readCount;
        
        if (readCount < size) {
            endOfInput = true;
            return null;
        }
        
        current = chars[readCount-1];
        return chars;
    }
    
    // Skips a "//" line comment or "/* */" block comment starting at the current character.
    private void skipComment() throws IOException {
        
        if (current != '/') {
            return;
        }
        
        // The character after the slash is read directly, bypassing nextChar's counting. If it
        // starts neither comment form it is pushed back, and the slash stays current.
        int tempChar = input.read();
        char lastCharRead = (char) tempChar;
        
        if (lastCharRead == '/') {
            column++;

            // Line comment: everything up to and including the line feed is dropped, and the
            // nextChar(true) call at the end then finds the next token.
            for (;;) {
                int ch = input.read();
                column++;

                if (ch == -1) {
                    endOfInput = true;
                    return;
                }

                char next = (char) ch;

                if (next == '\n') {
                    line++;
                    column = 0;
                    break;
                }
            }
        }
        else if (tempChar == '*') {
            column++;
            
            // Block comment: nextChar(false) steps through the body counting lines, and only a '*'
            // directly followed by '/' ends it.
            while (this.nextChar(false)) {
                if (current == '*') {
                    tempChar = input.read();
                    lastCharRead = (char) tempChar;
                    
                    if (lastCharRead == '/') {
                        column++;
                        this.nextChar(true);
                        return;
                    }
                    
                    input.unread(tempChar);   
                }
            }
            
            // An unclosed block runs nextChar to the end of input, which sets endOfInput for the
            // caller.
            return;
        }
        else {
            input.unread(tempChar);
            return;
        }
        
        this.nextChar(true);

        return;
    }
    
    /**
     * Chooses the kind of value from current alone. Start and end events wrap nested arrays and
     * objects, and scalars send a single event. Each branch returns with current past the value
     * and its trailing whitespace.
     */
    private void parseValue(int depth) throws LtException, IOException {
        
        // depth comes from the parent call, so sibling values share a depth and only nesting
        // increases it.
        if (++depth > maxDepth) {
            throw new LtValidationException("JSON exceeded depth limit at line " + line + ", position " + column + ".", dispatcher.getPath());
        }
        
        if (current == '{') {
            dispatcher.readStartObject();
            this.parseObject(depth);
            dispatcher.readEndObject();
        }
        else if (current == '[') {
            dispatcher.readStartArray();
            this.parseArray(depth);
            dispatcher.readEndArray();
        }
        else if (current == '"') {
            dispatcher.readString(parseString());
        }
        else if (current == 'n') {
            this.parseNull();
            dispatcher.readNull();
        }
        else if (current == 't') {
            this.parseTrue();
            dispatcher.readBool(true);
        }
        else if (current == 'f') {
            this.parseFalse();
            dispatcher.readBool(false);
        }
        else if ((current >= '0' && current <= '9') || current == '-' ||  (this.allowNaN && (this.current == 'N'  || this.current == 'I'))) {
            this.dispatcher.readNumber(this.parseNumber());
        }
        else {
            throw new LtValidationException("Expected Value '{', '[', '\"', '0-9', '-', 'true', 'false' or 'null', found '" + current + "' at line " + line + ", position " + column + ".", dispatcher.getPath());
        }
    }
    
    /**
     * Entered with current on '['. "[]" reports no values. Otherwise values must be separated by
     * commas: "[1,]" fails in parseValue on ']', and "[1 2]" fails on '2'.
     */
    private void parseArray(int depth) throws LtException, IOException {
        
        if (!this.nextChar(true)) {
            throw new LtValidationException("Unexpected End of File. Expected Array terminator character ']' at line " + line + ", position " + column + ".", dispatcher.getPath());
        }

        if (current != ']') {
            
            for (;;) {
                
                parseValue(depth);
                
                if (endOfInput) {
                    throw new LtValidationException("Unexpected End of File. Expected Array terminator character ']' at line " + line + ", position " + column + ".", dispatcher.getPath());
                }
                
                if (current == ']') {
                    break;
                }
                else if (current == ',') {
                    if (!this.nextChar(true)) {
                        throw new LtValidationException("Unexpected End of File. Expected Array terminator character ']' at line " + line + ", position " + column + ".", dispatcher.getPath());
                    }
                }
                else {
                    throw new LtValidationException("Expected Array separator character ',', found '" + current + "' at line " + line + ", position " + column + ".", dispatcher.getPath());
                }
            }
        }
        
        // Moves past ']' so the caller finds the next token in current.
        this.nextChar(true);
    }
    
    /**
     * Entered with current on '{'. Each member is a quoted name reported through readName, then a
     * colon, then a value. "{,}" and "{"a":1,}" fail because a quote is required before every
     * name.
     */
    private void parseObject(int depth) throws LtException, IOException {
        
        if (!this.nextChar(true)) {
            throw new LtValidationException("Unexpected End of File. Expected Object terminator character '}' at line " + line + ", position " + column + ".", dispatcher.getPath());
        }

        String name;
        if (current != '}') {
            
            for (;;) {
                
                if (current != '"') {
                    throw new LtValidationException("Expected quotation mark character '\"' before Name, found '" + current + "' at line " + line + ", position " + column + ".", dispatcher.getPath());
                }
                
                // parseString returns with current on the next non-whitespace character, which
                // must be the colon.
                name = parseString();
                dispatcher.readName(name);
                                       
                if (endOfInput) {
                    throw new LtValidationException("Unexpected End of File. Expected Object Name/Value separator character ':' at line " + line + ", position " + column + ".", dispatcher.getPath());
                }
                
                if (current != ':') {
                    throw new LtValidationException("Expected Object Name/Value separator character ':', found '" + current + "' at line " + line + ", position " + column + ".", dispatcher.getPath());
                }
                
                if (!this.nextChar(true)) {
                    throw new LtValidationException("Unexpected End of File. Expected Object Value at line " + line + ", position " + column + ".", dispatcher.getPath());
                }
                
                parseValue(depth);
                
                if (endOfInput) {
                    throw new LtValidationException("Unexpected End of File. Expected Object terminator character '}' at line " + line + ", position " + column + ".", dispatcher.getPath());
                }
                
                if (current == '}') {
                    break;
                }
                else if (current == ',') {
                    if (!this.nextChar(true)) {
                        throw new LtValidationException("Unexpected End of File. Expected Object terminator character '}' at line " + line + ", position " + column + ".", dispatcher.getPath());
                    }
                }
                else {
                    throw new LtValidationException("Expected Object separator character ',', found '" + current + "' at line " + line + ", position " + column + ".", dispatcher.getPath());
                }
            }
        }
        
        // Moves past '}' so the caller finds the next token in current.
        this.nextChar(true);
    }
    
    /**
     * Entered with current on 'n'; the remaining three letters are read as a block. "nul" at end
     * of input gives the end-of-file error, and "nulx" gives the mismatch error. The character
     * after "null" is not checked here, so "nullx" fails later in the caller.
     */
    private void parseNull() throws LtValidationException, IOException {
        char[] chars;
        
        if ((chars = readChars(3)) != null) {
            
            if (chars[0] == 'u' && chars[1] == 'l' && chars[2]  == 'l') {
                this.nextChar(true);
                
                return;
            }
        } else {
            throw new LtValidationException("Unexpected End of File. Expected value 'null' at line " + line + ", position " + column + ".", dispatcher.getPath());
        }
        
        throw new LtValidationException("Expected 'null' at line " + line + ", position " + column + ".", dispatcher.getPath());
    }
    
    /**
     * Same scheme as parseNull: the three letters after 't' are read as a block and compared.
     */
    private void parseTrue() throws LtValidationException, IOException {
        char[] chars;
        
        if ((chars = readChars(3)) != null) {
            
            if (chars[0] == 'r' && chars[1] == 'u' && chars[2] == 'e') {
                this.nextChar(true);
                return;
            }
        } else {
            throw new LtValidationException("Unexpected End of File. Expected value 'true' at line " + line + ", position " + column + ".", dispatcher.getPath());
        }

        throw new LtValidationException("Expected 'true' at line " + line + ", position " + column + ".", dispatcher.getPath());
    }
    
    /**
     * Same scheme as parseNull, with the four letters after 'f'.
     */
    private void parseFalse() throws LtValidationException, IOException {
        char[] chars;
        
        if ((chars = readChars(4)) != null) {
            if (chars[0] == 'a' && chars[1] == 'l' && chars[2] == 's' && chars[3] == 'e') {
                this.nextChar(true);
                
                return;
            }
        } else {
            throw new LtValidationException("Unexpected End of File. Expected value 'false' at line " + line + ", position " + column + ".", dispatcher.getPath());
        }

        throw new LtValidationException("Expected 'false' at line " + line + ", position " + column + ".", dispatcher.getPath());      
    }
    
    /**
     * Collects the number's text as written, following the JSON grammar: an optional minus, then a
     * single 0 or a nonzero digit run, an optional fraction and an optional exponent. Reading uses
     * nextChar(false), so whitespace ends the number. "-12.5e+3" is returned unchanged, while
     * "012" returns "0" and the caller then fails on '1'.
     */
    private String parseNumber() throws LtValidationException, IOException {
        
        boolean first = true;
        StringBuilder sb = new StringBuilder();
        boolean isRealNumber = true;
        
        if (current == '-') {
            first = false;
            sb.append(current);
            
            if (!this.nextChar(false)) {
                throw new LtValidationException("Unexpected End of File. Expected a number at line " + line + ", position " + column + ".", dispatcher.getPath());
            }
        }
        
        if (current == '0') {
            sb.append(current);
            // At end of input current remains '0', and the endOfInput tests below keep it from
            // being read again.
            this.nextChar(false);
        }
        else if (current >= '1' && current <= '9') {
            sb.append(current);
            
            while (this.nextChar(false) && current >= '0' && current <= '9') {
                sb.append(current);
            }
        }
        else if (allowNaN &&  (this.current == 'N'  || this.current == 'I')) {
            
            // NaN and INF skip the fraction and exponent steps below.
            isRealNumber = false;
            
            if (this.current == 'N') {
                
                // NaN may not be preceded by a minus sign
                if (first == false) {
                    throw new LtValidationException("Expected '0' to '9', found '" + current + "' at line " + line + ", position " + column + ".", dispatcher.getPath());
                }
                 
                boolean found = false;
                
                sb.append(current);
                
                if (this.nextChar(false) && current == 'a') {
                    sb.append(current);
                    
                    if (this.nextChar(false) && current == 'N') {
                        found = true;
                        
                        sb.append(current);
                        
                        this.nextChar(false);
                    }
                }
                
                if (!found) {
                    throw new LtValidationException("Expected 'NaN', found '" + current + "' at line " + line + ", position " + column + ".", dispatcher.getPath());
                }
            }
            else {
                boolean found = false;
                
                sb.append(current);
                
                if (this.nextChar(false) && current == 'N') {
                    sb.append(current);
                    
                    if (this.nextChar(false) && current == 'F') {
                        found = true;
                        sb.append(current);
                        
                        this.nextChar(false);
                    }
                }
                
                if (!found) {
                    throw new LtValidationException("Expected 'INF', found '" + current + "' at line " + line + ", position " + column + ".", dispatcher.getPath());
                }
            }
            
        }
        else {
            throw new LtValidationException("Expected a digit '0' to '9', found '" + current + "' at line " + line + ", position " + column + ".", dispatcher.getPath());
        }
        
        if (isRealNumber) {
            
            // endOfInput is tested first because current keeps the last character once input ends.
            if (!endOfInput && current == '.') {
                sb.append(current);

                if (!this.nextChar(false)) {
                    throw new LtValidationException("Unexpected End of File. Expected a digit '0' to '9' at line " + line + ", position " + column + ".", dispatcher.getPath());
                }

                if (current >= '0' && current <= '9') {
                    sb.append(current);

                    while (this.nextChar(false) && current >= '0' && current <= '9') {
                        sb.append(current);
                    }
                }
                else {
                    throw new LtValidationException("Expected a digit '0' to '9', found '" + current + "' at line " + line + ", position " + column + ".", dispatcher.getPath());
                }
            }

            if (!endOfInput && (current == 'e' || current == 'E')) {
                sb.append(current);

                if (!this.nextChar(false)) {
                    throw new LtValidationException("Unexpected End of File. Expected '+', '-' or a number at line " + line + ", position " + column + ".", dispatcher.getPath());
                }

                // The exponent sign is optional, so "1e5", "1e+5" and "1e-5" are all accepted.
                if (current == '+' || current == '-') {
                    sb.append(current);

                    if (!this.nextChar(false)) {
                        throw new LtValidationException("Unexpected End of File. Expected a number at line " + line + ", position " + column + ".", dispatcher.getPath());
                    }
                }

                // At least one exponent digit is required, so "1e" followed by a non-digit is
                // rejected.
                if (current >= '0' && current <= '9') {
                    sb.append(current);

                    while (this.nextChar(false) && current >= '0' && current <= '9') {
                        sb.append(current);
                    }
                }
                else {
                    throw new LtValidationException("Unexpected End of File. Expected a digit '0' to '9' at line " + line + ", position " + column + ".", dispatcher.getPath());
                }
            }
        }
        
        // Trailing whitespace and comments are skipped here so the next token is left as current.
        if (Character.isWhitespace(current)) {
            this.nextChar(true);
        }
        else if (allowComments) {
            this.skipComment();
        }
        
        return sb.toString();
    }
    
    private String parseString() throws LtValidationException, IOException {
        
        StringBuilder sbValue = new StringBuilder();
        
        for (;;) 
        {
            if (!this.nextChar(false)) {
                throw new LtValidationException("Unexpected End of File. Expected string value at line " + line + ", position " + column + ".", dispatcher.getPath());
            }
    
            if (current == '\\') {
                
                if (!this.nextChar(false)) {
                    throw new LtValidationException("Unexpected End of File. Expected string value at line " + line + ", position " + column + ".", dispatcher.getPath());
                }
               
                if (current == '"') {
                    sbValue.append('"');
                }
                else if (current == '\\') {
                    sbValue.append('\\');
                }
                else if (current == '/') {
                    sbValue.append('/');
                }
                else if (current == 'b') {
                    sbValue.append('\b');
                }
                else if (current == 'f') {
                    sbValue.append('\f');
                }
                else if (current == 'n') {
                    sbValue.append('\n');
                }
                else if (current == 'r') {
                    sbValue.append('\r');
                }
                else if (current == 't') {
                    sbValue.append('\t');
                }
                else if (current == 'u') {
                    char[] chars;
                    
                    // readChars leaves current on the fourth digit, so the next loop pass
                    // continues right after the escape.
                    if ((chars = readChars(4)) != null) {
                        String hex = new String(chars);
                        if (!hex.matches("[0-9a-fA-F]{4}")) {
                            throw new LtValidationException("Expected 4 hexadecimal digits '\\uxxxx', found '" + hex + "' at line " + line + ", position " + column + ".", dispatcher.getPath());
                        }
                        sbValue.append((char) Integer.parseInt(hex, 16));
                    } else {
                        throw new LtValidationException("Unexpected End of File. Expected 4 hexadecimal digits'\\uxxxx' at line " + line + ", position " + column + ".", dispatcher.getPath());
                    }
                }
                else {
                    throw new LtValidationException("Invalid Escape Character '" + current + "' at line " + line + ", position " + column + ".", dispatcher.getPath());
                }
            }
            else if (current == '"') {
                // The closing quote is consumed and whitespace, plus comments if allowed, is
                // skipped, leaving the next token in current.
                this.nextChar(true);
                break;
            }
            else {
                // Any other character, including a raw tab or line feed, is kept as is.
                sbValue.append(current);
            }
        }
        
        return sbValue.toString();
    }
}

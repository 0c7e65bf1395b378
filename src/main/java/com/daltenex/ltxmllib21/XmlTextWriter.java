/*
 * Writes XML text to a Writer, keeping one XmlWriterContext per open element, chained to its
 * parent through _nextContext. writeStartElement pushes a context and leaves the start tag open
 * for attributes; the first child element or non-empty text closes it, and writeEndElement writes
 * either "/>" or a closing tag and pops back to the parent. Namespace prefixes come from the
 * current context and are declared on the element where first used, while the root also declares
 * the default namespace and the writer's prefix map. Calls must follow document order: header and
 * directives first, then per element its attributes before any content.
 */
package com.daltenex.ltxmllib21;

import com.daltenex.ltxmllib21.exceptions.LtException;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;

import org.w3c.dom.DOMException;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class XmlTextWriter extends com.daltenex.ltxmllib21.XmlWriter
{

  /**
   * writeString writes a value that starts with this marker and is longer than it without
   * escaping, as a ready-made CDATA section.
   */
  public static final String s_CDATA_startTag = "<![CDATA[";

  public static final String s_CDATA_endTag = "]]>";


  @Override
  public final boolean getRootOnlyNamespaces()
  {
    return false;
  }

  /**
   * When false, writeString drops values its caller flags as defaults; initialize sets it to
   * false.
   */
  private boolean writeDefaultElementValues;

  public final boolean getWriteDefaultElementValues()
  {
    return this.writeDefaultElementValues;
  }

  public final void setWriteDefaultElementValues(boolean value)
  {
    this.writeDefaultElementValues = value;
  }

  public final Formatting getFormatting()
  {
    if (this.indented)
    {
      return Formatting.INDENTED;
    }
    else
    {
      return Formatting.NONE;
    }
  }

  /**
   * Any value other than INDENTED, null included, turns indentation off, and getFormatting then
   * reports NONE.
   */
  public final void setFormatting(Formatting formatting)
  {
    this.indented = Formatting.INDENTED == formatting;
  }

  /**
   * Governs both the indent before tags and the line end written after tags, comments, directives
   * and processing instructions.
   */
  private boolean indented;

  private String indentChars;

  /**
   * The characters for eolType; setEOLType updates both together, and initialize starts them as
   * LF.
   */
  private String eolChars;

  private EOLType eolType;

  private Encoding encoding;

  public final String getIndentChars()
  {
    return this.indentChars;
  }

  public final void setIndentChars(String value)
  {
    this.indentChars = value;
  }

  public final EOLType getEOLType()
  {
    return this.eolType;
  }

  /**
   * Only CRLF and LF are accepted; anything else, null included, throws and leaves the current
   * line end unchanged. The stored type also decides how writeEscaped renders a line feed in text.
   */
  public final void setEOLType(EOLType value) throws LtException
  {
    if (value == EOLType.CRLF)
    {
      this.eolChars = "\r\n";
    }
    else if (value == EOLType.LF)
    {
      this.eolChars = "\n";
    }
    else
    {
      throw new LtException("Invalid EOL type.");
    }

    this.eolType = value;
  }

  public XmlTextWriter(Writer writer)
  {
    super(writer);
    this.initialize(null);
  }

  public XmlTextWriter(Writer writer, Encoding _encoding)
  {
    super(writer);
    this.initialize(_encoding);
  }

  /**
   * Defaults are UTF8 when no encoding is given, tab indentation, LF line ends and default values
   * not written.
   */
  private void initialize(Encoding _encoding)
  {
    if (_encoding != null)
    {
      this.encoding = _encoding;
    }
    else
    {
      this.encoding = Encoding.UTF8;
    }

    this.setWriteDefaultElementValues(false);

    this.indented = true;

    this.indentChars = "\t";

    this.eolChars = "\n";

    this.eolType = EOLType.LF;
  }

  public final void writeStartDocument(Encoding _encoding) throws IOException
  {
    // Replaces the constructor's encoding. A null or NONE encoding omits the encoding attribute.
    this.encoding = _encoding;

    this.out.write("<?xml version=\"1.0\"");

    if (this.encoding != null && this.encoding != Encoding.NONE)
    {
      this.out.write(" encoding=\"");
      this.out.write(Encoding.toString(this.encoding));
      this.out.write('"');
    }
    this.out.write("?>");

    // Without indentation no line end follows the declaration, so the root tag starts on the same
    // line.
    if (this.indented)
    {
      this.out.write(this.eolChars);
    }
  }

  /**
   * _context becomes non-null at the first writeStartElement, so directives must come before the
   * root element. The text is written as given, without escaping.
   */
  public final void writeHeaderDirective(String _ProcessingDirective) throws LtException, IOException
  {
    if (this._context != null)
    {
      throw new LtException("Headed directives must appear before an Element has been added.");
    }
    this.out.write(_ProcessingDirective);

    if (this.indented)
    {
      this.out.write(this.eolChars);
    }
  }

  /**
   * Writes the text unescaped and leaves the element context alone, so it neither closes an open
   * start tag nor counts as a child.
   */
  public final void writeRawElement(String _RawElement) throws IOException
  {
    this.out.write(_RawElement);

    if (this.indented)
    {
      this.out.write(this.eolChars);
    }
  }

  @Override
  public final void writeComment(String _CommentText) throws LtException, IOException
  {
    this.out.write("<!--");

    // The comment body is escaped like element text, so &, < and > become entities and line feeds
    // follow eolType.
    this.writeEscaped(_CommentText, this.eolType, false);

    this.out.write("-->");

    if (this.indented)
    {
      this.out.write(this.eolChars);
    }
  }

  @Override
  public final void writePI(String _PIText) throws IOException
  {
    this.out.write(_PIText);

    if (this.indented)
    {
      this.out.write(this.eolChars);
    }
  }

  @Override
  public final void writeInlineSchema(String _SchemaText) throws IOException
  {
    this.out.write(" ");
    this.out.write(_SchemaText);
  }

  @Override
  public final void writeStartElement(String localName, String _ElementNamespace) throws IOException
  {
    boolean declarePrefix = false;
    String pref = "";
    XmlWriterContext newContext;

    // Closes the parent's start tag and raises its child count, which later makes writeEndElement
    // indent the parent's closing tag.
    this.closeStartTag();

    // A child context inherits from its parent; the root context is built from the writer's
    // default namespace and prefix maps.
    if (this._context != null)
    {
      newContext = new XmlWriterContext(localName, _ElementNamespace, this._context);
    }
    else
    {
      newContext = new XmlWriterContext(localName, _ElementNamespace, this._defaultNamespace, this._namespacePrefixMap, this._preferredPrefixMap);
    }

    newContext._allowMoreAttribs = true;

    if (this.indented)
    {
      for (int i = 0; i < newContext._indentDepth; i++)
      {
        this.out.write(this.indentChars);
      }
    }

    this.out.write('<');

    // A prefix is used only for a non-empty namespace that differs from the default in scope. If
    // the context has none yet, addUniquePrefix makes one and it is declared on this element, e.g.
    // unmapped "urn:b" gives <P:name xmlns:P="urn:b" with P the generated prefix.
    if (_ElementNamespace != null && _ElementNamespace.length() > 0 && !_ElementNamespace.equals(newContext.getDefaultNamespace()))
    {
      if (!newContext.getNamespacePrefixMap().containsKey(_ElementNamespace))
      {
        declarePrefix = true;

        pref = newContext.addUniquePrefix(_ElementNamespace);
      }

      this.out.write(newContext.getNamespacePrefix(_ElementNamespace));
      this.out.write(':');
      this.out.write(localName);

      if (declarePrefix)
      {
        this.out.write(" xmlns:");
        this.out.write(pref);
        this.out.write("=\"");
        this.out.write(_ElementNamespace);
        this.out.write('\"');
      }
    }
    else
    {
      this.out.write(localName);
    }

    // Only the root writes namespace declarations in bulk: the default namespace when set, or
    // xmlns="" when blank writing is forced, then every prefix map entry except XML_NAMESPACE.
    if (this._context == null)
    {
      if ((this._defaultNamespace != null) || (this._writeDefaultNamespaceEvenIfBlank))
      {
        this.out.write(" xmlns=\"");
        this.out.write(this._defaultNamespace == null ? "" : this._defaultNamespace);
        this.out.write('\"');
      }

      for (Map.Entry<String, String> pair : this._namespacePrefixMap.entrySet())
      {
        if (pair.getKey().compareTo(XML_NAMESPACE) != 0)
        {
          this.out.write(" xmlns:");
          this.out.write(pair.getValue());
          this.out.write("=\"");
          this.out.write(pair.getKey());
          this.out.write('\"');
        }
      }
    }

    // The new context is installed last, so the null test above still identifies the root.
    this._context = newContext;
  }

  @Override
  public final void writeString(String value, Conversions.ConversionType _ConversionType, boolean isDefault) throws LtException, IOException
  {
    // Empty values and suppressed defaults write nothing and leave the start tag open, so such an
    // element ends as "/>".
    if (value.length() == 0)
    {
      return;
    }
    if (isDefault && !this.writeDefaultElementValues)
    {
      return;
    }

    // Unlike closeStartTag this adds no line end and no child count, so a text-only element comes
    // out as <a>text</a> on one line.
    if (this._context._allowMoreAttribs)
    {
      this.out.write('>');
      this._context._allowMoreAttribs = false;
    }

    // The value must be longer than the marker; a value that is exactly "<![CDATA[" is escaped
    // instead.
    if (value.length() > s_CDATA_startTag.length() && s_CDATA_startTag.compareTo(value.substring(0, s_CDATA_startTag.length())) == 0)
    {
      this.out.write(value);
    }
    else
    {
      this.writeEscaped(value, this.eolType, false);
    }
  }

  @Override
  public final void writeEndElement() throws IOException
  {
    // A still-open start tag means nothing was written inside, giving <a/>. Otherwise the closing
    // tag is indented only when child elements were written, since text alone leaves no line break
    // to indent after.
    if (this._context._allowMoreAttribs)
    {
      this.out.write("/>");

      if (this.indented)
      {
        this.out.write(this.eolChars);
      }
    }
    else
    {
      if (this.indented && this._context._elementCount > 0)
      {
        for (int i = this._context._indentDepth; i > 0; i--)
        {
          this.out.write(this.indentChars);
        }
      }
      this.out.write("</");

      // Uses the same prefix test as writeStartElement, so start and end tags match.
      if (this._context._elementNamespace != null && this._context._elementNamespace.length() != 0 && (!this._context._elementNamespace.equals(this._context.getDefaultNamespace())))
      {
        this.out.write(this._context.getNamespacePrefix(this._context._elementNamespace));
        this.out.write(':');
      }

      this.out.write(this._context._elementName);
      this.out.write('>');

      if (this.indented)
      {
        this.out.write(this.eolChars);
      }
    }

    // Unlinks the finished context from its parent and makes the parent current again.
    XmlWriterContext parentContext = this._context._nextContext;
    this._context._nextContext = null;

    this._context = parentContext;
  }

  /**
   * Valid only while the start tag is open. An unmapped namespace gets a new prefix whose
   * declaration is written just before the attribute, e.g. ' xmlns:P="ns" P:local="v"'.
   */
  @Override
  public final void writeAttributeString(String localName, String ns, String value, Conversions.ConversionType conversionType) throws LtException, IOException
  {
    // localName must NOT have the namespace prefix appended

    if (!this._context._allowMoreAttribs)
    {
      throw new LtException("Attributes must be added before elements");
    }

    this.out.write(' ');

    if (ns != null && ns.length() > 0)
    {
      if (!this._context.getNamespacePrefixMap().containsKey(ns))
      {
        String newPrefix = this._context.addUniquePrefix(ns);
        this.out.write("xmlns:");
        this.out.write(newPrefix);
        this.out.write("=\"");
        this.out.write(ns);
        this.out.write("\" ");
      }

      this.out.write(this._context.getNamespacePrefix(ns));
      this.out.write(':');
    }

    this.out.write(localName);
    this.out.write("=\"");

    // In attributes, double quotes become &quot; and line feeds become &#xA;.
    this.writeEscaped(value, this.eolType, true);

    this.out.write('"');
  }

  @Override
  public final void writeAttributeType(String _TypeNamespace, String localName, Conversions.ConversionType conversionType) throws LtException, IOException
  {
    // localName must NOT have the namespace prefix appended

    if (!this._context._allowMoreAttribs)
    {
      throw new LtException("Attributes must be added before elements");
    }

    // The xsi type value is qualified with the type namespace's prefix unless that namespace is
    // empty or the default in scope, where the bare name is written. E.g. type "Item" in unmapped
    // "urn:t" declares a prefix P and writes type="P:Item".
    if (_TypeNamespace.length() != 0 && !_TypeNamespace.equals(this._context.getDefaultNamespace()))
    {
      // if the type namespace has no prefix yet, declare one on the element

      if (!this._context.getNamespacePrefixMap().containsKey(_TypeNamespace))
      {
        String newPrefix = this._context.addUniquePrefix(_TypeNamespace);
        this.out.write(" xmlns:");
        this.out.write(newPrefix);
        this.out.write("=\"");
        this.out.write(_TypeNamespace);
        this.out.write("\" ");
      }

      // find the prefix again

      String prefix = this._context.getNamespacePrefix(_TypeNamespace);

      this.writeAttributeString("type", "http://www.w3.org/2001/XMLSchema-instance", prefix + ":" + localName, conversionType);
    }
    else
    {
      this.writeAttributeString("type", "http://www.w3.org/2001/XMLSchema-instance", localName, conversionType);
    }
  }

  @Override
  public final void writeAttributeNil() throws LtException, IOException
  {
    if (!this._context._allowMoreAttribs)
    {
      throw new LtException("Attributes must be added before elements");
    }

    // Marks the element nil through the XMLSchema-instance nil attribute with the value true.
    this.writeAttributeString("nil", "http://www.w3.org/2001/XMLSchema-instance", "true", Conversions.ConversionType.TYPE_BOOLEAN);
  }

  /**
   * Called before each new child element: counts the child on the current context and, the first
   * time, closes the start tag with '>' plus a line end when indented.
   */
  final void closeStartTag() throws IOException
  {
    if (this._context != null)
    {
      this._context._elementCount++;

      if (this._context._allowMoreAttribs)
      {
        this._context._allowMoreAttribs = false;

        this.out.write(">");

        if (this.indented)
        {
          this.out.write(this.eolChars);
        }
      }
    }
  }

  /**
   * Copies a DOM subtree: elements recurse with attributes written before children, as
   * writeAttributeString requires; text goes through writeString, and node types other than
   * element, attribute and text are skipped.
   */
  final void writeNode(Node node) throws DOMException, LtException, IOException
  {
    switch (node.getNodeType())
    {
      case Node.ELEMENT_NODE:
      {
        this.writeStartElement(node.getLocalName(), node.getNamespaceURI());

        NamedNodeMap attribs = node.getAttributes();

        for (int i = 0; i < attribs.getLength(); i++)
        {
          this.writeNode(attribs.item(i));
        }

        NodeList children = node.getChildNodes();

        for (int i = 0; i < children.getLength(); i++)
        {
          this.writeNode(children.item(i));
        }

        this.writeEndElement();

        break;
      }

      case Node.ATTRIBUTE_NODE:
      {
        boolean isNS = false;

        // Attributes in the xmlns namespace are dropped when their prefix is null or not "xmlns",
        // as for a default xmlns declaration; all other attributes pass to writeAttributeString.
        if (node.getNamespaceURI() != null && node.getNamespaceURI().equals("http://www.w3.org/2000/xmlns/"))
        {
          if (node.getPrefix() == null || (!node.getPrefix().equals("xmlns")))
          {
            isNS = true;
          }
        }

        if (!isNS)
        {
          this.writeAttributeString(node.getLocalName(), node.getNamespaceURI(), node.getNodeValue(), Conversions.ConversionType.TYPE_NONE);
        }
        break;
      }

      case Node.TEXT_NODE:
      {
        // Text is never flagged as a default, so only empty text is skipped.
        this.writeString(node.getNodeValue(), Conversions.ConversionType.TYPE_NONE, false);
        break;
      }
    }
  }

  /**
   * Copies runs of unchanged characters in single writes, with startPos marking the start of the
   * pending run. &, < and > are always escaped. A double quote is escaped only in attributes. A CR
   * is dropped unless getPreserveCharacterRefCR, which turns it into &#xD;. A LF becomes &#xA; in
   * attributes, or the writer's line end in text. For example, "a\r\nb" as text with CRLF gives
   * "a\r\nb", or "a&#xD;\r\nb" with CR preservation on.
   */
  private void writeEscaped(String value, EOLType eolType, boolean isAttribute) throws LtException, IOException
  {
    char ch;

    char cbuf[] = value.toCharArray();

    int pos = 0;
    int startPos = pos;

    while (pos < cbuf.length)
    {
      ch = cbuf[pos];

      if (ch == '&')
      {
        this.out.write(cbuf, startPos, pos - startPos);
        startPos = pos + 1;
        this.out.write("&amp;");
      }
      else if (ch == '>')
      {
        this.out.write(cbuf, startPos, pos - startPos);
        startPos = pos + 1;
        this.out.write("&gt;");
      }
      else if (ch == '<')
      {
        this.out.write(cbuf, startPos, pos - startPos);
        startPos = pos + 1;
        this.out.write("&lt;");
      }
      else if (ch == '\"')
      {
        this.out.write(cbuf, startPos, pos - startPos);
        startPos = pos + 1;
        if (isAttribute)
        {
          this.out.write("&quot;");
        }
        else
        {
          this.out.write("\"");
        }
      }
      else if (ch == '\r')
      {
        this.out.write(cbuf, startPos, pos - startPos);
        startPos = pos + 1;
        if (XmlObjectBase.getPreserveCharacterRefCR())
        {
          this.out.write("&#xD;");
        }
      }
      else if (ch == '\n')
      {
        this.out.write(cbuf, startPos, pos - startPos);
        startPos = pos + 1;
        if (isAttribute)
        {
          this.out.write("&#xA;");
        }
        else
        {
          if (eolType == EOLType.CRLF)
          {
            this.out.write("\r\n");
          }
          else if (eolType == EOLType.LF)
          {
            this.out.write('\n');
          }
          else
          {
            throw new LtException("Invalid EOL type.");
          }
        }
      }

      pos++;
    }

    // Writes the trailing run; for a value with no special characters this single call writes the
    // whole string.
    this.out.write(cbuf, startPos, pos - startPos);
  }
}

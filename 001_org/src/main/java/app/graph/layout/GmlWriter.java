package app.graph.layout;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Writer that writes sections and typed attributes as XML elements.
 */
public class GmlWriter extends GraphMLWriter {
  /**
   * Output target. The same Writer is passed to the superclass, and this class also writes to it
   * directly.
   */
  private Writer writer;
  /**
   * Number of open sections. It is used by writeIndent and returned by getIndent.
   */
  private int depth;
  /**
   * Names of the open sections, innermost last. startElement pushes a name and endElement pops
   * one.
   */
  private List sectionStack = new ArrayList(20);
  /**
   * Platform line separator, written after every element line.
   */
  private String lineSeparator2;

  /**
   * Creates a new {@link GmlWriter}.
   * @param writer The {@link Writer} to write to.
   */
  public GmlWriter(Writer writer) {
    super(writer);
    depth = 0;
    this.writer = writer;
    lineSeparator2 = System.getProperty("line.separator");
  }

  public static boolean enabled;

  /**
   * Starts a new section with the given name.
   * @param name section name
   * @throws IOException on write errors
   */
  public void startElement( String name ) throws IOException {
    writeIndent();
    writer.write("<section name=\"");
    writer.write(quoteAttr(name));
    sectionStack.add(name);
    writer.write("\">");
    writer.write(lineSeparator2);
    // Incremented only after the opening tag, so the tag sits at the parent's indentation and its
    // content one level deeper.
    depth++;
  }

  /**
   * Writes the attribute directly to the output, without quoting the value.
   * @param attrName name of the attribute
   * @param value value of the attribute
   * @throws IOException on write errors
   */
  protected void writeRawAttribute( String attrName, String value ) throws IOException {
    writeIndent();
    // The value is written exactly as given, so callers must pass text already escaped for XML, as
    // writeAttribute does through quoteValue.
    writer.write("<attribute key=\""+quoteAttr(attrName)+"\" type=\"String\">");
    writer.write( value );
    writer.write("</attribute>");
    writer.write(lineSeparator2);
  }

  /**
   * Writes a double valued attribute with the given name
   * <code>attrName</code> and the value specified in <code>value</code>.
   * @param attrName name of the attribute
   * @param value value of the attribute
   * @throws IOException on write errors
   */
  public void writeDoubleAttribute( String attrName, double value ) throws IOException {
    writeIndent();
    writer.write("<attribute key=\""+quoteAttr(attrName)+"\" type=\"double\">");
    writer.write(Double.toString(value));
    writer.write("</attribute>");
    writer.write(lineSeparator2);
  }

  /**
   * Writes an integer valued attribute with the given name
   * <code>attrName</code> and the value specified in
   * <code>value</code>.
   * @param attrName name of the attribute
   * @param value value of the attribute
   * @throws IOException on write errors
   */
  public void writeIntAttribute( String attrName, int value ) throws IOException {
    writeIndent();
    writer.write("<attribute key=\""+quoteAttr(attrName)+"\" type=\"int\">");
    writer.write(Integer.toString(value));
    writer.write("</attribute>");
    writer.write(lineSeparator2);
  }

  /**
   * Writes a number valued attribute with the given name
   * <code>attrName</code> and the value specified in
   * <code>number</code>. Integers and longs are written as int attributes,
   * all other numbers as double attributes.
   * @param attrName name of the attribute
   * @param number value of the attribute
   * @throws IOException on write errors
   */
  public void writeNumberAttribute( String attrName, Number number ) throws IOException {
    // Integer and Long are written as int attributes. Every other Number, such as Float or
    // BigDecimal, is written as a double.
    if( number instanceof Integer || number instanceof Long ) {
      writeIntAttribute( attrName, number.intValue() );
    } else {
      writeDoubleAttribute( attrName, number.doubleValue() );
    }
  }

  /**
   * Writes a Boolean valued attribute ("true" or "false") with the given name
   * <code>attrName</code> and the value specified in <code>value</code>.
   * @param attributeName name of the attribute
   * @param value value of the attribute
   * @throws IOException on write errors
   */
  public void writeBooleanAttribute(String attributeName, boolean value) throws IOException {
    writeIndent();
    writer.write("<attribute key=\""+quoteAttr(attributeName)+"\" type=\"boolean\">");
    writer.write(Boolean.toString(value));
    writer.write("</attribute>");
    writer.write(lineSeparator2);
  }

  /**
   * Writes a String for the attribute with the given name
   * <code>attrName</code>. The given value is quoted so that it
   * is suitable for inclusion in an XML document.
   * @param attributeName name of the attribute
   * @param value value of the attribute
   * @throws IOException on write errors
   */
  public void writeAttribute( String attributeName, String value ) throws IOException {
    writeRawAttribute( attributeName, quoteValue( value ) );
  }

  /**
   * Writes an Object for the attribute with the given name
   * <code>attrName</code>. The type of the attribute will match the type of the
   * given object, if possible.
   * @param attrName name of the attribute
   * @param value value of the attribute
   * @see #writeAttribute
   * @see #writeNumberAttribute
   * @see #writeList
   * @throws IOException on write errors
   */
  public void writeValueAttribute( String attrName, Object value ) throws IOException {
    if( value != null ) {
      // Double and Integer are tested before the general Number case. Unlike writeNumberAttribute,
      // a Long here is written as a double.
      if( value instanceof Double ) {
        writeDoubleAttribute( attrName, ((Double)value).doubleValue() );
      } else if( value instanceof Integer ) {
        writeIntAttribute( attrName, ((Integer)value).intValue() );
      } else if( value instanceof Number ) {
        writeDoubleAttribute( attrName, ((Number)value).doubleValue() );
      } else if( value instanceof Collection ) {
        // Collections are handed to writeList with "item" as the element name.
        writeList( attrName, "item", (Collection)value );
      } else {
        //write String attribute
        writeAttribute( attrName, value.toString() );
      }
    } else {
      // A null value writes a self-closing attribute with a key but no type or content.
      writeIndent();
      writer.write("<attribute key=\""+quoteAttr(attrName)+"\"/>");
      writer.write(lineSeparator2);
    }
  }

  /**
   * Returns a quoted String where &amp;, &lt; and characters above 127
   * are replaced by XML entities.
   * @return the quoted String, or the given String if nothing needs replacing.
   */
  protected String quoteValue( String value ) {
    boolean replacementNeeded = false;
    // This first pass only detects whether anything must change, so an unchanged string is
    // returned as the same instance without copying. A null value fails with NullPointerException
    // here.
    for( int i=0; i<value.length(); i++ ) {
      char c = value.charAt(i);
      if( c < 128 ) {
        switch( c ) {
          case '&':
          // A newline forces the copying pass, but the default branch below appends it unchanged.
          case '\n':
          case '<':
            replacementNeeded = true;
        }
      } else {
        replacementNeeded = true;
      }
    }
    if( replacementNeeded == false ) {
      return value;
    }

    StringBuffer buffer = new StringBuffer( value.length() + 5 );
    for( int i=0; i<value.length(); i++ ) {
      char c = value.charAt(i);
      // Non-ASCII characters become hexadecimal character references in lowercase digits, e.g. 'é'
      // (0xE9) becomes "&#xe9;".
      if( c > 127 ) {
        int cp = Character.codePointAt(value, i);
        buffer.append("&#x");
        buffer.append(Integer.toHexString(cp));
        buffer.append(';');
        i += Character.charCount(cp) - 1;
        continue;
      }
      switch( c ) {
        case '&':
          buffer.append("&amp;");
          break;
        case '<':
          buffer.append("&lt;");
          break;
        default:
          buffer.append(c);
      }
    }
    return buffer.toString();
  }

  /**
   * Returns the given text quoted for use inside a double-quoted XML attribute.
   */
  private String quoteAttr( String text ) {
    return quoteValue( text ).replace( "\"", "&quot;" );
  }

  /**
   * Finishes the current section.
   * @throws IOException on write errors
   */
  public void endElement( ) throws IOException {
    // Decremented before writing, so the closing tag lines up with its opening tag.
    depth--;
    writeIndent();
    writer.write("</section>");
    // With no open section this removes index -1 and throws IndexOutOfBoundsException. By then the
    // closing tag is already written and depth already lowered.
    sectionStack.remove(sectionStack.size()-1);
    writer.write(lineSeparator2);
  }


  /**
   * Gets the current element depth.
   * @return the current element depth.
   */
  public int getIndent( ) {
    return depth;
  }
}

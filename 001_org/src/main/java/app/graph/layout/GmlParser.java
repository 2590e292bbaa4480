/*
 * Turns GML text into a stream of handler events by reading it one character at a time through a
 * PushbackReader. nextToken peeks at a character by reading it and then pushing it back. parseList
 * walks the name/value pairs. A name followed by '[' raises beginScope, recurses until the
 * matching ']', and then raises endScope; any other name is followed by a value that parseValue
 * reads as a string, a number or a list. Lines starting with '#' are skipped at the start of the
 * input and after line breaks. parse calls the handler for every scope and attribute, so a handler
 * must be set first; GmlWriterAdapter passes these events on to a GraphMLWriter.
 */
package app.graph.layout;

import app.util.Log;

import java.io.IOException;
import java.io.PushbackReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

/**
 * GML parser that reports scopes and attributes to a {@link GmlParseHandler}.
 */
public class GmlParser {
  /**
   * Receives every parse event; it stays null after the no-argument constructor until setHandler
   * is called.
   */
  private GmlParseHandler handler;

  /**
   * Creates a new {@link GmlParser}.
   */
  public GmlParser() {
    this( null );
  }

  /**
   * Creates a new {@link GmlParser}.
   * @param handler used to handle the parsed events.
   */
  public GmlParser( GmlParseHandler handler ) {
    setHandler( handler );
  }

  /**
   * The PushbackReader has a one-character buffer, so each helper unreads at most one character
   * before the next read.
   */
  public void parse(Reader reader) throws IOException {
    PushbackReader pr = new PushbackReader( reader );
    parseList(pr);
  }

  /**
   * Token kinds returned by classify and nextToken; only nextToken yields EOF, because classify
   * has no case that returns it.
   */
  protected static final int OPEN = 0;
  protected static final int CLOSE = 1;
  protected static final int AMPERSAND = 2;
  protected static final int QUOTE = 3;
  protected static final int WHITESPACE = 4;
  protected static final int LETTER = 5;
  protected static final int NUMBER = 6;
  protected static final int EOF = 7;
  protected static final int NEWLINE = 8;
  protected static final int HASH = 9;
  protected static final int INVALID = -1;

  /**
   * Peeks without consuming: the character is unread, so the caller must still read it or skip
   * past it.
   */
  protected int nextToken( PushbackReader reader ) throws IOException {
    int c = reader.read();
    if( c == -1 ) {
      return EOF;
    } else {
      reader.unread( c );
      return classify( (char)c );
    }
  }

  /**
   * For example, "graph [ id 1 ]" gives beginScope("graph"), numberAttribute("id", 1) and
   * endScope("graph"). A nested call returns after consuming its ']', and the top level returns at
   * end of input.
   */
  protected void parseList( PushbackReader reader ) throws IOException {
    //skip leading comment lines
    int token = nextToken( reader );
    while( token == HASH ) {
      skipComment( reader );
      token = nextToken( reader );
    }
    while( token != EOF ) {
      // The loop condition tests the token left by the previous pass, so the token is peeked again
      // here before each branch.
      token = nextToken( reader );
      if( token == WHITESPACE ) {
        skipWhitespace( reader );
      } else if( token == NEWLINE ) {
        //skip empty lines and comment
        skipWhitespace( reader );
        token = nextToken( reader );
        while( token == HASH ) {
          skipComment( reader );
          token = nextToken( reader );
        }
      } else if( token == LETTER ) {
        // A name ends only at whitespace or end of input, so "x[" is read as one name; a key needs
        // whitespace before its value.
        String name = readName( reader );
        //skip whitespace characters
        skipWhitespace( reader );
        token = nextToken( reader );
        if( token == OPEN ) {
          //start a new scope
          handler.beginScope( name );
          //read the brackets
          reader.read(); //[

          //parse the list
          parseList( reader );

          //finish the scope
          handler.endScope( name );
        } else {
          // A list value from parseValue is neither a String nor a Number, so it produces no
          // handler event.
          Object value = parseValue( reader );
          if( value instanceof String ) {
            handler.stringAttribute( name, (String)value );
          } else if( value instanceof Number ) {
            handler.numberAttribute( name, (Number)value );
          }
        }
      } else if( token == CLOSE ) {
        // Consumes the ']' that closes this scope; the caller then emits endScope.
        reader.read();
        break;
      } else if( token == EOF ) {
        break;
      } else if( token == INVALID ) {
        // INVALID covers characters such as '@' or '_', and the message consumes the offending
        // character.
        throw new IOException(
                "ParseException, did not find LETTER, EOF or ] but '" + (char)reader.read() + '\'' );
      } else {
        // Reached for a value-like token in key position, e.g. a quote, a digit or '&'.
        throw new IOException(
                "Malformed GML! Did not find LETTER, EOF or ] but '"
                + (char) reader.read() + '\'');
      }
    }
  }

  /**
   * The explicit cases are checked before Character.isWhitespace, so '\n', '\r' and '\f' count as
   * NEWLINE rather than WHITESPACE. Non-ASCII letters start names because isLetter accepts them.
   */
  protected int classify( char c ) {
    switch( c ) {
      case '[':
        return OPEN;
      case ']':
        return CLOSE;
      case '&':
        return AMPERSAND;
      case '"':
        return QUOTE;
      case '#':
        return HASH;
      case '\n':
      case '\r':
      case '\f':
        return NEWLINE;
      case '-':
      case '+':
      case '.':
        return NUMBER;
    }
    if( Character.isWhitespace( c ) ) {
      return WHITESPACE;
    } else if( Character.isDigit( c ) ) {
      return NUMBER;
    } else if( Character.isLetter( c ) ) {
      return LETTER;
    }

    return INVALID;
  }

  /**
   * Consumes blanks, line breaks and any '#' lines that directly follow a break, then pushes back
   * the first other character; a '#' after blanks on the same line is not skipped.
   */
  protected void skipWhitespace( PushbackReader reader ) throws IOException {
    int c = reader.read();
    while( c != -1 ) {
      int token = classify((char)c);
      if( token == WHITESPACE ) {
        c = reader.read();
      } else if (token == NEWLINE) {
        //Skip line breaks; a following comment line is skipped as well.
        c = reader.read();
        token = classify((char)c);
        while (token == NEWLINE) {
          c = reader.read();
          token = classify((char)c);
        }
        // skipComment leaves the line break unread, so it is read here and handled by the NEWLINE
        // branch on the next pass.
        if (token == HASH) {
          reader.unread(c);
          skipComment(reader);
          c = reader.read();
          continue;
        }
        // Whitespace after a break stays in c and is consumed by the WHITESPACE branch on the next
        // pass.
        if (token != WHITESPACE) {
          break;
        }
      } else {
        break;
      }
    }
    if( c != -1 ) {
      reader.unread( c );
    }
  }

  /**
   * Lines starting with a '#' are treated as comment.
   */
  protected void skipComment( PushbackReader reader ) throws IOException {
    // Requires '#' as the next character and consumes everything up to the line break, which is
    // pushed back for the caller.
    int c = reader.read();
    if( (char)c != '#' ) {
      throw new IOException("ParseException: expected # but found: "+c);
    }
    c = reader.read();

    int token = classify( (char)c );
    while( token != NEWLINE ) {
      // End of input is detected through c == -1, since classify never returns EOF.
      if( c == -1 || token == EOF ) {
        break;
      }
      c = reader.read();
      token = classify( (char)c );
    }

    if( c != -1 ) {
      reader.unread( c );
    }
  }

  protected String readName( PushbackReader reader ) throws IOException {
    StringBuffer buffer = new StringBuffer( 20 );
    int c = reader.read();
    while( c != -1 && !Character.isWhitespace( (char)c ) ) {
      buffer.append( (char)c );
      c = reader.read();
    }
    if( c != -1 ) {
      reader.unread( c );
    }
    return buffer.toString();
  }

  /**
   * The peeked character chooses the value kind; a value that starts with a letter raises an
   * IOException.
   */
  protected Object parseValue( PushbackReader reader ) throws IOException {
    //Look for a String, a list or a Number
    int token = nextToken( reader );
    if( token == QUOTE ) {
      return parseString( reader );
    } else if( token == OPEN ) {
      return parseEmptyList( reader );
    } else if( token == NUMBER ) {
      return parseNumber( reader );
    } else {
      throw new IOException("ParseException, did not find QUOTE, OPEN " +
              "or DIGIT but "+reader.read());
    }
  }

  /**
   * Reads up to whitespace; '.', 'e', 'E' or '+' switches to Double, while a leading '-' keeps the
   * value an Integer. For example, "-12" gives Integer -12, "1.5e3" gives Double 1500.0 and "+3"
   * gives Double 3.0.
   */
  protected Number parseNumber( PushbackReader reader ) throws IOException {
    StringBuffer number = new StringBuffer( 10 );
    int c = reader.read();
    boolean isInt = true;
    while( c != -1 && !Character.isWhitespace( (char)c ) ) {
      if( isInt ) {
        switch( c ) {
          case '.':
          case 'e':
          case 'E':
          case '+':
            isInt = false;
            break;
        }
        number.append( (char)c );
        c = reader.read();
      } else {
        number.append( (char)c );
        c = reader.read();
      }
    }
    if( c != -1 ) {
      reader.unread(c);
    }
    if( isInt ) {
      // Malformed or out-of-range text such as "3000000000" throws NumberFormatException, which is
      // unchecked rather than an IOException.
      return new Integer( number.toString() );
    } else {
      return new Double( number.toString() );
    }
  }

  /**
   * Both quotes are consumed, and the text between them is returned with entities decoded; there
   * is no escape for a literal quote except "&quot;".
   */
  protected String parseString( PushbackReader reader ) throws IOException {
    int c = reader.read();
    if( (char)c != '"' ) {
      throw new IOException("Expected \" but found "+c );
    }

    String value = readStringContent(reader);

    c = reader.read();
    if( (char)c != '"' ) {
      throw new IOException("Expected \" but found "+c );
    }
    return value;
  }

  /**
   * Stops at the closing quote and leaves it unread for parseString to check.
   */
  protected String readStringContent( PushbackReader reader ) throws IOException {
    StringBuffer buffer = new StringBuffer( 20 );
    int c = reader.read();
    while( (char)c != '"' ) {
      if (c == -1) {
        break;
      }
      c = (char)c;
      if( c == '&' ) {
        // The '&' is pushed back so parseEntity sees the whole reference and returns the single
        // decoded character.
        reader.unread( c );
        c = parseEntity(reader);
      }
      buffer.append( (char)c );
      c = reader.read();
    }
    reader.unread( c );
    return buffer.toString();
  }


  /**
   * The terminating ';' is consumed but not stored; if input ends first, the text read so far
   * becomes the entity name.
   */
  protected char parseEntity( PushbackReader reader ) throws IOException {
    int c = reader.read();
    if( (char)c != '&' ) {
      throw new IOException("Expected & but found "+c );
    }
    c = reader.read();

    StringBuffer buffer = new StringBuffer( 20 );
    while( (char)c != ';' ) {
      if( c == -1 ) {
        break;
      }
      buffer.append( (char)c );
      c = reader.read();
    }
    String entity = buffer.toString();

    // "&#13;" and "&para;" both give '\n', and "&#x41;" gives 'A'. Any other name, including "lt"
    // and other decimal references, gives '?'. A malformed hex reference throws
    // NumberFormatException.
    if( entity.equals("#13") ) {
      return '\n';
    } else if(entity.equals("para")) {
      return '\n';
    } else if(entity.equals("amp")) {
      return '&';
    } else if(entity.equals("quot")) {
      return '"';
    } else if( entity.startsWith("#x") ) {
      return (char)Integer.parseInt(entity.substring(2), 16);
    }
    return '?';
  }

  /**
   * Returns a new empty list and reads nothing from the reader.
   */
  protected List parseEmptyList( PushbackReader reader ) throws IOException {
    return new ArrayList( 0 );
  }

  /**
   * Gets the {@link GmlParseHandler} used to handle the parsed events.
   *
   * @return the {@link GmlParseHandler}.
   */
  public GmlParseHandler getHandler( ) {
    return handler;
  }

  /**
   * Sets the {@link GmlParseHandler} used to handle the parsed events.
   *
   * @param handler the {@link GmlParseHandler}.
   */
  public void setHandler( GmlParseHandler handler ) {
    // parseList reads this field for every event, so changing it in the middle of a parse
    // redirects the remaining events.
    this.handler = handler;
  }

  /**
   * A handler for all GML parse states and values.
   */
  public static interface GmlParseHandler {

    /**
     * Events arrive in document order, and each beginScope is matched by an endScope with the same
     * name after the scope's contents, unless parsing fails partway.
     */
    void beginScope( String name );
    void endScope( String name );
    void stringAttribute( String name, String value );
    void numberAttribute( String name, Number value );
  }

  /**
   * A parse handler that prints to standard out.
   */
  public static final class PrintingParseHandler implements GmlParseHandler {
    public static boolean enabled;

    public PrintingParseHandler() {
    }

    public void beginScope( String name ) {
      System.out.println( "begin scope "+name );
    }

    public void endScope( String name ) {
      System.out.println( "end scope "+name );
    }

    public void stringAttribute( String name, String value ) {
      System.out.println( "string attribute "+name+" => "+value );
    }

    public void numberAttribute( String name, Number value ) {
      System.out.println( "Number attribute "+name+" => "+value );
    }
  }

  public static int enabled;

  /**
   * A parse handler that prints to a GraphMLWriter.
   */
  public static final class GmlWriterAdapter implements GmlParseHandler {
    /**
     * Element nesting follows the parser's paired beginScope and endScope calls.
     */
    private GraphMLWriter writer;
    public static int state;

    public GmlWriterAdapter( GraphMLWriter writer ) {
      this.writer = writer;
    }

    public void beginScope( String name ) {
      // Write failures are logged and rethrown unchecked, so parsing stops after an error.
      try {
        writer.startElement( name );
      } catch( IOException e ) {
        Log.error( e );
        throw new UncheckedIOException( e );
      }
    }

    public void endScope( String name ) {
      try {
        // The scope name is not passed on, because endElement takes no arguments.
        writer.endElement();
      } catch( IOException e ) {
        Log.error( e );
        throw new UncheckedIOException( e );
      }
    }

    public void stringAttribute( String name, String value ) {
      try {
        writer.writeAttribute( name, value );
      } catch( IOException e ) {
        Log.error( e );
        throw new UncheckedIOException( e );
      }
    }

    public void numberAttribute( String name, Number value ) {
      try {
        // The Integer or Double from parseNumber is passed on unchanged.
        writer.writeNumberAttribute( name, value );
      } catch( IOException e ) {
        Log.error( e );
        throw new UncheckedIOException( e );
      }
    }
  }

}

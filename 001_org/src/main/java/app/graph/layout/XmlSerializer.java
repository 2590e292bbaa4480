/*
 * Turns an XML document into scope and attribute calls on a handler, through a SAX handler that
 * tracks the nesting of section elements on a stack. The start and end of each section become
 * beginScope and endScope, except for the outermost section. The text of each attribute element is
 * collected and reported at the element's end, converted according to its type attribute. SAX,
 * parser setup and number errors all come back as IOException.
 */
package app.graph.layout;

import java.io.IOException;
import java.io.Reader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parser of GML written as XML (as GmlWriter writes it): each nested &lt;section name="..."&gt;
 * is reported as a scope, each &lt;attribute key="..." type="..."&gt; as a string or number
 * attribute, to a {@link GmlParser.GmlParseHandler}. The document's root section is not reported.
 */
public class XmlSerializer {
  private final SAXParserFactory factory = SAXParserFactory.newInstance();
  private GmlParser.GmlParseHandler handler;

  public XmlSerializer() {
    this(null);
  }

  public XmlSerializer(GmlParser.GmlParseHandler handler) {
    this.handler = handler;
  }

  public void parse(Reader reader) throws IOException {
    try {
      factory.newSAXParser().parse(new InputSource(reader), new DefaultHandler() {
        // Names of the open sections; when it is empty, the section being opened or closed is the
        // root, which is not reported.
        private final java.util.ArrayDeque<String> sections = new java.util.ArrayDeque<>();
        private String key;
        private String type;
        private final StringBuilder text = new StringBuilder();

        public void startElement(String uri, String localName, String qName, Attributes attributes) {
          if (qName.equals("section")) {
            String name = attributes.getValue("name");
            if (!sections.isEmpty()) handler.beginScope(name);
            sections.push(name);
          } else if (qName.equals("attribute")) {
            key = attributes.getValue("key");
            type = attributes.getValue("type");
            // Clears the text of the previous attribute, since the text of one element may arrive
            // in several chunks.
            text.setLength(0);
          }
        }

        public void characters(char[] ch, int start, int length) {
          // Keeps only text inside an attribute element; whitespace between sections is dropped
          // because key is null there.
          if (key != null) text.append(ch, start, length);
        }

        public void endElement(String uri, String localName, String qName) {
          if (qName.equals("section")) {
            String name = sections.pop();
            if (!sections.isEmpty()) handler.endScope(name);
          } else if (qName.equals("attribute") && key != null && type != null) {
            String value = text.toString();
            // Number values are trimmed before parsing and string values are passed as read; for
            // example type "int" with text " 42 " gives Integer 42.
            if (type.equals("int")) handler.numberAttribute(key, Integer.valueOf(value.trim()));
            else if (type.equals("double")) handler.numberAttribute(key, Double.valueOf(value.trim()));
            else handler.stringAttribute(key, value);
            // Resetting key stops later text from being appended to this value.
            key = null;
          }
        }
      });
    } catch (SAXException | ParserConfigurationException | NumberFormatException e) {
      throw new IOException("Malformed XGML: " + e.getMessage(), e);
    }
  }
}

package app.graph.layout;

import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.Iterator;

/**
 * Util class to write nested, bracketed key/value graph files.
 */
public class GraphMLWriter {

	/**
	 * Holds at least as many tabs as the current indent; it is grown on demand.
	 */
	private StringBuffer indentBuffer = new StringBuffer(100);

	private String lineSeparator;
	private Writer out;
	private int indent;

	/**
	 * Create a new writer with a given output writer.
	 */
	public GraphMLWriter(Writer out) {
		indentBuffer.append("\t\t\t\t");
		indent = 0;
		this.out = out;
		// Uses the platform line separator, so output line endings differ between systems.
		lineSeparator = System.getProperty("line.separator");
	}

	/**
	 * Writes one tab per nesting level.
	 */
	protected void writeIndent() throws IOException {
		int len = getIndent();
		// Doubles the buffer until it covers the indent, e.g. for indent 10 it grows 4 to 8 to 16,
		// and 10 tabs are written.
		while (indentBuffer.length()<len) {
			indentBuffer.append(indentBuffer.toString());
		}
		out.write(indentBuffer.toString(), 0, len);
	}

	/**
	 * Starts an element with the given name and opens its bracket.
	 */
	public void startElement(String name) throws IOException {
		// The name and the "[" share one indent; indent rises afterwards so the contents sit one
		// tab deeper.
		writeIndent();
		out.write(name);
		out.write(lineSeparator);
		writeIndent();
		out.write("[" + lineSeparator);
		indent++;
	}

	/**
	 * Writes a name and an already formatted value, separated by a tab.
	 *
	 * @param name		name of the attribute.
	 */
	protected void writeRawAttribute(String name, String value) throws IOException {
		writeIndent();
		out.write(name);
		// Character 9 is a tab.
		out.write(9);
		out.write(value);
		out.write(lineSeparator);
	}

	/**
	 * Write a double attribute. The value is written as number.
	 */
	public void writeDoubleAttribute(String name, double value) throws IOException {
		writeRawAttribute(name, Double.toString(value));
	}

	/**
	 * Write an integer attribute.
	 */
	public void writeIntAttribute(String name, int value) throws IOException {
		writeRawAttribute(name, Integer.toString(value));
	}

	/**
	 * Write a Number attribute.
	 */
	public void writeNumberAttribute(String name, Number value) throws IOException {
		writeRawAttribute(name, value.toString());
	}

	/**
	 * Write a boolean attribute. The value is written as number.
	 */
	public void writeBooleanAttribute(String name, boolean value) throws IOException {
		writeRawAttribute(name, value ? "1" : "0");
	}

	/**
	 * Writes an attribute as String.
	 */
	public void writeAttribute(String name, String value) throws IOException {
		writeRawAttribute(name, quoteValue(value));
	}

	/**
	 * Write an attribute given any object. Numbers are written as numbers, collections as
	 * lists and any other value as quoted string; <code>null</code> is written as "null".
	 *
	 * @param name the name of the attribute.
	 * @param value the attribute value as an object.
	 */
	public void writeValueAttribute(String name, Object value) throws IOException {
		if (value==null) {
			// null becomes the quoted text "null", the same output as the string "null".
			writeAttribute(name, "null");
		} else
		if (value instanceof Double) {
			writeDoubleAttribute(name, ((Double) value).doubleValue());
		} else
		if (value instanceof Integer) {
			writeIntAttribute(name, ((Integer) value).intValue());
		} else
		if (value instanceof Number) {
			writeDoubleAttribute(name, ((Number) value).doubleValue());
		} else
		if (value instanceof Collection) {
			writeList(name, "item", (Collection) value);
		} else {
			writeAttribute(name, value.toString());
		}
	}

	/**
	 * Writes a collection as element <code>name</code>, with one attribute per item.
	 * @param name the name of the list.
	 * @param listItemName item name for each item.
	 * @param list the list of Object to write.
	 */
	public void writeList(String name, String listItemName, Collection list) throws IOException {
		startElement(name);
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			writeValueAttribute(listItemName, iter.next());
		}
		endElement();
	}

	/**
	 * Surrounds a value String with quotes (") and escapes characters >127, &amp; and "
	 */
	protected String quoteValue(String value) {
		// Scans first so values needing no escaping skip the buffer copy.
		boolean encode = false;
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c > 127 || c == '&' || c == '"') {
				encode = true;
				break;
			}
		}
		if (!encode)
			return '"' + value + '"';
		StringBuffer buf = new StringBuffer(value.length() + 9);
		buf.append('"');
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			// Each UTF-16 unit above 127 becomes a hex entity, e.g. 'é' becomes "&#xe9;". A
			// supplementary character therefore yields two entities.
			if (c > 127) {
				buf.append("&#x");
				buf.append(Integer.toHexString(c));
				buf.append(';');
			} else
				switch (c) {
					case '&' :
						buf.append("&amp;");
						break;
					case '"' :
						buf.append("&quot;");
						break;
					default :
						buf.append(c);
				}
		}
		buf.append('"');
		return buf.toString();
	}

	/**
	 * End the previously started element.
	 */
	public void endElement() throws IOException {
		// Decrements before indenting so "]" lines up with its "[".
		indent--;
		writeIndent();
		out.write("]" + lineSeparator);
	}

	/**
	 * Gets the current nesting level/indent.
	 */
	public int getIndent() {
		return indent;
	}

}

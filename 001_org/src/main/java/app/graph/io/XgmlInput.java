/*
 * Reads the graph through an XgmlFormat codec in input mode. The constructor also creates an
 * XmlSerializer and discards it.
 */
package app.graph.io;

import app.export.GraphFormat;
import app.export.XgmlFormat;
import app.graph.layout.XmlSerializer;

public class XgmlInput extends AbstractGraphFormat {
	
	public static int count;
	
	public XgmlInput() {
		super("XGMLInput", "[CD]", "GML over XML IO");
		setMode(MODE_INPUT);
		new XmlSerializer();
	}
	
	protected GraphFormat createExporter() {
		return new XgmlFormat();
	}
}

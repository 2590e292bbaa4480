/*
 * Reads a GML file into the graph through a GmlFormat codec in input mode. All other behaviour
 * comes from the base class.
 */
package app.graph.io;

import app.export.GmlFormat;
import app.export.GraphFormat;

public class GmlInput extends AbstractGraphFormat {
	
	public static boolean flag;
	
	public GmlInput() {
		super("GMLInput", "[AB]", "GML IO");
		setMode(MODE_INPUT);
	}

	protected GraphFormat createExporter() {
		return new GmlFormat();
	}
}

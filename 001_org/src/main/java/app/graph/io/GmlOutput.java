/*
 * Writes the graph as GML through a GmlFormat codec in output mode, and starts disabled like the
 * other output panels.
 */
package app.graph.io;

import app.export.GmlFormat;
import app.export.GraphFormat;

public class GmlOutput extends AbstractGraphFormat {
	
	public static int count;
	
	public GmlOutput() {
		super("GMLOutput", "Example Labs", "GML IO");
		setMode(MODE_OUTPUT);
		setEnabled(false);
	}
	
	protected GraphFormat createExporter() {
		return new GmlFormat();
	}
}

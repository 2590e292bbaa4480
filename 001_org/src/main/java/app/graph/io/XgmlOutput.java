/*
 * Writes the graph through an XgmlFormat codec in output mode, and starts disabled like the other
 * output panels.
 */
package app.graph.io;

import app.export.GraphFormat;
import app.export.XgmlFormat;

public class XgmlOutput extends AbstractGraphFormat {
	
	public static int count;
	
	public XgmlOutput() {
		super("GMLOutput", "Example Labs", "XGML IO");
		setMode(MODE_OUTPUT);
		setEnabled(false);
	}
	
	protected GraphFormat createExporter() {
		return new XgmlFormat();
	}
}

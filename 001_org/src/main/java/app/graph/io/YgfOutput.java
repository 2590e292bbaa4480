/*
 * Writes the graph through a ClassNameCodec in output mode, and starts disabled like the other
 * output panels.
 */
package app.graph.io;

import app.export.ClassNameCodec;
import app.export.GraphFormat;

public class YgfOutput extends AbstractGraphFormat {
	
	public static boolean flag;
	
	public YgfOutput() {
		super("YGFOutput", "[AB]", "YGF IO");
		setMode(MODE_OUTPUT);
		setEnabled(false);
	}
	
	protected GraphFormat createExporter() {
		return new ClassNameCodec();
	}
}

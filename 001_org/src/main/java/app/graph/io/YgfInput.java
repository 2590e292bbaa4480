/*
 * Reads the graph through a ClassNameCodec in input mode. Everything else, including URL lookup
 * and error logging, is inherited.
 */
package app.graph.io;

import app.export.ClassNameCodec;
import app.export.GraphFormat;

public class YgfInput extends AbstractGraphFormat {
	
	public static boolean flag;
	
	public YgfInput() {
		super("YGFInput", "[AB]", "YGF Import");
		setMode(MODE_INPUT);
	}
	
	protected GraphFormat createExporter() {
		return new ClassNameCodec();
	}
}

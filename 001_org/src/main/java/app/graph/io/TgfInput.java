/*
 * Reads TGF files into the graph through a TgfFormat codec in input mode. Options let the user
 * drop node labels or edge labels during the import.
 */
package app.graph.io;

import app.editor.OptionHandler;
import app.export.GraphFormat;
import app.export.TgfFormat;

public class TgfInput extends AbstractGraphFormat {

	static final String IGNORE_NODE_LABELS_KEY = "IGNORE_NODE_LABELS";
	static final String IGNORE_EDGE_LABELS_KEY = "IGNORE_EDGE_LABELS";
	
	public static int count;
	
	public TgfInput() {
		super("TGF_INPUT", "[AB]", "TGF Import");
		setMode(MODE_INPUT);
	}
	
	/**
	 * Both label options default to false, so labels are kept unless the user turns them off.
	 */
	protected OptionHandler createOptions() {
		OptionHandler ret = new OptionHandler(getName());
		ret.addBool(IGNORE_NODE_LABELS_KEY, false);
		ret.addBool(IGNORE_EDGE_LABELS_KEY, false);
		return ret;
	}
	
	/**
	 * Copies the two dialog flags onto the cached codec, which getExporter creates if needed. The
	 * cast holds because createExporter returns a TgfFormat.
	 */
	protected void applyOptions(){
		OptionHandler  opts = getOptionHandler();
		TgfFormat tgf = (TgfFormat) getExporter();
		tgf.setIgnoreLabels(opts.getBool(IGNORE_NODE_LABELS_KEY));
		tgf.setOmitEdgeLabels(opts.getBool(IGNORE_EDGE_LABELS_KEY));
	}
	
	protected GraphFormat createExporter() {
		return new TgfFormat();
	}
}

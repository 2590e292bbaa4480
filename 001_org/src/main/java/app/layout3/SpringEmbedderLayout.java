/*
 * Exposes settings of a SpringLayout as dialog options and applies them when exporting.
 * createOptions seeds each option from the layout's current value with a fixed range, and doExport
 * copies the chosen values back before rendering, so the settings object carries the last choices
 * into the next dialog.
 */
package app.layout3;

import app.diagram.editor.ViewStateManager;
import app.editor.OptionHandler;
import app.layout2.SpringLayout;

public class SpringEmbedderLayout extends AbstractGraphPanel {
	private SpringLayout springSettings;
	private static final String MODULE_NAME = "GRIP";
	private static final String DETERMINISTIC_MODE_KEY = "DETERMINISTIC_MODE";
	private static final String SMART_INITIAL_PLACEMENT_KEY = "SMART_INITIAL_PLACEMENT";
	private static final String USE_NODE_SIZES_KEY = "USE_NODE_SIZES";
	private static final String INITIAL_TEMPERATURE_KEY = "INITIAL_TEMPERATURE";
	private static final String FINAL_ROUNDS_KEY = "FINAL_ROUNDS";
	private static final String INITIAL_ROUNDS_KEY = "INITIAL_ROUNDS";
	private static final String PREFERRED_EDGE_LENGTH_KEY = "PREFERRED_EDGE_LENGTH";
	
	public SpringEmbedderLayout() {
		super(MODULE_NAME, "Chris Example, Pat Example, Sam Example", 
			  "Springembedder based layout");
		springSettings = new SpringLayout();
	}
	
	protected OptionHandler createOptions() {
		OptionHandler op = new OptionHandler(getName());
		// Allowed ranges: edge length 5 to 300, initial rounds 5 to 50, final rounds 0 to 100,
		// temperature 5 to 30.
		op.addInt(PREFERRED_EDGE_LENGTH_KEY, springSettings.getScale(), 5, 300);
		op.addInt(INITIAL_ROUNDS_KEY, springSettings.getIterations(), 5, 50);
		op.addInt(FINAL_ROUNDS_KEY, springSettings.getInnerIterations(), 0, 100);
		op.addInt(INITIAL_TEMPERATURE_KEY, springSettings.getInitialWeight(), 5, 30);
		// The USE_NODE_SIZES option is read from and written to the layout's reverse flag.
		op.addBool(USE_NODE_SIZES_KEY, springSettings.getReverse());
		op.addBool(DETERMINISTIC_MODE_KEY, springSettings.getFixedSeed());
		return op;
	}
	protected void doExport() {
		OptionHandler op = getOptionHandler();
		springSettings.setScale(op.getInt(PREFERRED_EDGE_LENGTH_KEY));
		springSettings.setIterations(op.getInt(INITIAL_ROUNDS_KEY));
		springSettings.setInnerIterations(op.getInt(FINAL_ROUNDS_KEY));
		springSettings.setInitialWeight(op.getInt(INITIAL_TEMPERATURE_KEY));
		// Forced on each export; no option controls it.
		springSettings.setUseTriangles(true);
		springSettings.setReverse(op.getBool(USE_NODE_SIZES_KEY));
		springSettings.setFixedSeed(op.getBool(DETERMINISTIC_MODE_KEY));
		
		// The finally block reverts the view state even when renderGraph throws.
		ViewStateManager vsm = new ViewStateManager(getGraph());
		try {
			vsm.apply();
			renderGraph(springSettings);
		} finally {
			vsm.revert();
		}
	}
}

/*
 * Mirrors, rotates or scales the graph through a LayoutUtils transform configured from dialog
 * options. createOptions seeds options from the transform's current settings and shows the
 * rotation and scale groups only for their operation, and doExport writes all values back,
 * optionally replaces the angle with a best-fit angle, and renders inside an applied view state.
 */
package app.layout3;

import app.diagram.editor.ViewStateManager;
import app.editor.BindingHub;
import app.editor.OptionHandler;
import app.editor.PropertyModel;
import app.layout.util.LayoutUtils;

import java.awt.Dimension;

public class TransformModule extends AbstractGraphPanel {	
	private LayoutUtils transform = new LayoutUtils();
	/**
	 * Remembered so the next createOptions starts with the last best-fit choice.
	 */
	private boolean bestFitRotation = false;
	
	private static final String SCALE_FACTOR_KEY = "SCALE_FACTOR";
	private static final String ACT_ON_SELECTION_ONLY_KEY = "ACT_ON_SELECTION_ONLY";
	private static final String SCALE_NODE_SIZE_KEY = "SCALE_NODE_SIZE";
	private static final String APPLY_BEST_FIT_ROTATION_KEY = "APPLY_BEST_FIT_ROTATION";
	private static final String ROTATION_ANGLE_KEY = "ROTATION_ANGLE";
	private static final String OPERATION_KEY = "OPERATION";
	private static final String GRAPH_TRANSFORMER_KEY = "GRAPH_TRANSFORMER";
	
	private static final String SCALE_VALUE = "SCALE";
	private static final String ROTATE_VALUE = "ROTATE";
	private static final String MIRROR_ON_Y_AXIS_VALUE = "MIRROR_ON_Y-AXIS";
	private static final String MIRROR_ON_X_AXIS_VALUE = "MIRROR_ON_X-AXIS";
	
	private static String[] OPERATION_VALUES = {
		MIRROR_ON_X_AXIS_VALUE, MIRROR_ON_Y_AXIS_VALUE, ROTATE_VALUE,
		SCALE_VALUE
	};
	
	public TransformModule() {
		super(GRAPH_TRANSFORMER_KEY, "Alex Sample", "Mirrors or rotates a (sub-)graph");
	}
	protected OptionHandler createOptions() {
		OptionHandler op = new OptionHandler(getName());
		// The default is the transform's current operation index, so the order of OPERATION_VALUES
		// must match the indices setOperation takes back in doExport.
		op.addEnum(OPERATION_KEY, OPERATION_VALUES, transform.getOperation());
		BindingHub hub = new BindingHub(op);
		PropertyModel group1 = new PropertyModel();
		// Links the rotation group to the ROTATE choice and, below, the scale group to SCALE.
		hub.bindMatcher(OPERATION_KEY, ROTATE_VALUE, group1);
		group1.setProperty("OptionGroup.title", ROTATE_VALUE);
		group1.addOwner(op.addInt(ROTATION_ANGLE_KEY, (int)transform.getRotationAngle(), -360, 360));
		group1.addOwner(op.addBool(APPLY_BEST_FIT_ROTATION_KEY, bestFitRotation));
		
		PropertyModel group2 = new PropertyModel();
		hub.bindMatcher(OPERATION_KEY, SCALE_VALUE, group2);
		group2.setProperty("OptionGroup.title", SCALE_VALUE);
		group2.addOwner(op.addDouble(SCALE_FACTOR_KEY, transform.getScaleFactor(), 0.1D, 10.0D));
		group2.addOwner(op.addBool(SCALE_NODE_SIZE_KEY, transform.isScaleNodeSize()));
		op.addBool(ACT_ON_SELECTION_ONLY_KEY, false);
		return op;
	}
	protected void doExport() {
		OptionHandler op = getOptionHandler();
		
		// Every value is written whatever the operation, so rotation and scale settings are also
		// kept when mirroring.
		transform.setOperation(op.getIndex(OPERATION_KEY));
		transform.setRotationAngle((double)op.getInt(ROTATION_ANGLE_KEY));
		transform.setScaleFactor(op.getDouble(SCALE_FACTOR_KEY));
		transform.setScaleNodeSize(op.getBool(SCALE_NODE_SIZE_KEY));
		transform.setActOnSelectionOnly(op.getBool(ACT_ON_SELECTION_ONLY_KEY));
		// Best fit applies only to ROTATE; the angle computed from the view's width and height
		// replaces the angle entered in the dialog.
		if (op.getBool(APPLY_BEST_FIT_ROTATION_KEY) && op.get(OPERATION_KEY).equals(ROTATE_VALUE)) {
			bestFitRotation = true;
			Dimension size = getView().getSize();
			double angle = LayoutUtils.findBestFitRotationAngle(getGraph(), size.width, size.height);
			transform.setRotationAngle(angle);
		}
		else {
			bestFitRotation = false;
		}
		
		// The finally block reverts the view state even when renderGraph throws.
		ViewStateManager vsm = new ViewStateManager(getGraph());
		try {
			vsm.apply();
			renderGraph(transform);
		} finally {
			vsm.revert();
		}
	}
}

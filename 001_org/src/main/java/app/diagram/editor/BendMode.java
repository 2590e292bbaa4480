package app.diagram.editor;

import app.table.Node2;
import app.table.Walker;
import app.diagram.Connector;
import app.diagram.Shape3;
import app.diagram.EditorMode;

public class BendMode extends EditorMode {
	/**
	 * Bend tolerance, 10 by default.
	 */
	private int bendTolerance = 10;

	/**
	 * Controls whether {@link #acceptBend(Node2, Node2, double, double)} rejects points that hit the
	 * first handle of the node. The default is true.
	 */
	private boolean bendEnabled = true;

	public static int instanceCount;

	/**
	 * Returns true when the superclass already accepts the point. Otherwise it needs a controller
	 * and an editable bend, must miss the bend's first handle while bend checking is on, and must
	 * lie inside the margin. With x=0 and width 100, only x from 10 to 90 passes.
	 */
	protected boolean acceptBend(Node2 target, Node2 bend, double x, double y) {
		if (super.acceptBend(target, bend, x, y))
			return true;
		DiagramController controller = DiagramController.forGraph(getGraph());

		if (controller == null)
			return false;
		Shape3 realizer = getGraph().getRealizer(bend);

		if (!controller.isLinked(bend))
			return false;

		if (isBendEnabled()) {
			// Every connector at the point is checked, but only the bend's own first handle
			// rejects it.
			for (Walker hits = getGraph().createPort(x, y, false).portHitIterator(); hits.hasCurrent(); hits.advance()) {
				Connector connector = (Connector) hits.currentValue();
				if (connector.getNode() == bend && realizer.getHandle(0) == connector)
					return false;
			}
		}
		// only points lying at least bendTolerance units inside the node bounds are accepted
		if (x < realizer.getX() + bendTolerance || x > realizer.getX() + realizer.getWidth() - bendTolerance
				|| y < realizer.getY() + bendTolerance || y > realizer.getY() + realizer.getHeight() - bendTolerance)
			return false;
		return true;
	}

	/**
	 * @param bendTolerance
	 *        The bendTolerance to set.
	 */
	public void setBendTolerance(int bendTolerance) {
		this.bendTolerance = bendTolerance;
	}

	/**
	 * @return Returns the bendTolerance.
	 */
	public int getBendTolerance() {
		return bendTolerance;
	}

	/**
	 * @return Returns the bendEnabled.
	 */
	public boolean isBendEnabled() {
		return bendEnabled;
	}

	/**
	 * @param bendEnabled
	 *        The bendEnabled to set.
	 */
	public void setBendEnabled(boolean bendEnabled) {
		this.bendEnabled = bendEnabled;
	}
}

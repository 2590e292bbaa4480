/*
 * Decides whether a node counts as inside a selection rectangle. Nodes that the graph's controller
 * reports as linked must lie wholly within the rectangle. Other nodes, and every node of a graph
 * that has no controller, only need to cross it.
 */
package app.diagram.editor;

import app.diagram.DiagramGraph;
import app.diagram.Shape3;
import app.diagram.SelectionBoxMode;
import app.table.Node2;

import java.awt.geom.Rectangle2D;

public class BoundsFilterRenderer extends SelectionBoxMode {
	public static boolean enabledFlag;
	
	protected boolean isVisibleIn(Node2 n, Rectangle2D bounds) {
		DiagramGraph dg = getGraph();
		Shape3 ds = getGraph().getRealizer(n);

		DiagramController dc = DiagramController.forGraph(dg);
		if (dc == null) {
			return ds.crossesRect(bounds.getX(),
					bounds.getY(), bounds.getWidth(),
					bounds.getHeight());
		}
		// Group nodes count as visible only when they
		// fit in their entirety.
		boolean isExp = dc.isLinked(n);

		if (isExp) {
			return bounds.contains(ds.getX(),
					ds.getY(), ds.getWidth(),
					ds.getHeight());
		} else {
			return ds.crossesRect(bounds.getX(), bounds
					.getY(), bounds.getWidth(), bounds
					.getHeight());
		}
	}
}

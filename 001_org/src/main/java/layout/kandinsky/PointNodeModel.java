/*
 * Describes nodes as points of zero width, height and offsets, with one slot; the model is fixed.
 * Whether a node is attached or has bend points both depend only on whether the stored filter
 * routes it.
 */
package layout.kandinsky;

import app.table.Node2;
import app.util.Log;
import orthogonal.nodesplit.NodeFilter;

/**
 * A node model for point nodes: fixed, zero width and height and zero offsets.
 */
class PointNodeModel implements NodeModel {
	
	private NodeFilter filter;

	public boolean isFixed() {
		return true;
	}

	/**
	 * Must run before isAttached or hasBendPoints, which both call the filter stored here.
	 */
	public void initialize(NodeFilter filter) {
		Log.info(this, "Point Node Model !");
		this.filter = filter;
	}

	public boolean isAttached(Node2 node) {
		return filter.isRouted(node);
	}

	public int getHeight(Node2 node) {
		return 0;
	}

	public int getWidth(Node2 node) {
		return 0;
	}

	public boolean hasBendPoints(Node2 node) {
		return filter.isRouted(node);
	}

	public double getSize() {
		return 1;
	}

	public int getSlotCount() {
		return 1;
	}

	public boolean hasBends() {
		return true;
	}

	public int getOffsetX(Node2 node) {
		return 0;
	}

	public int getOffsetY(Node2 node) {
		return 0;
	}

	public void finish() {

	}

}

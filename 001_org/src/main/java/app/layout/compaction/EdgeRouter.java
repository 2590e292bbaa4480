package app.layout.compaction;

import app.table.Node2;
import app.table.NodeList2;

/**
 * A segment of an orthogonal drawing: network nodes joined by edges of one axis, which therefore
 * share one coordinate (x in the constraint graph of vertical segments, y in that of horizontal
 * ones). It stands for one node of its constraint graph.
 */
public class EdgeRouter {
	/** Switch of the compaction steps; stays false. */
	public static boolean traceFlag;

	private final Node2 node;
	private final NodeList2 nodes = new NodeList2();
	private int coordinate;
	private boolean fixed;

	EdgeRouter(Node2 node) {
		this.node = node;
	}

	/** The node of the constraint graph that stands for this segment. */
	public Node2 getNode() {
		return node;
	}

	/** The network nodes on this segment. */
	public NodeList2 getNodes() {
		return nodes;
	}

	public int getCoordinate() {
		return coordinate;
	}

	/** Places the segment; from then on it is fixed. */
	public void setCoordinate(int coordinate) {
		this.coordinate = coordinate;
		fixed = true;
	}

	public boolean isFixed() {
		return fixed;
	}

	public String toString() {
		return "segment " + node.index() + "@" + coordinate + " " + nodes;
	}
}

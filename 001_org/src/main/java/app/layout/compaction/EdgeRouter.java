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
	private EdgeRouter firstNeighbor;
	private EdgeRouter lastNeighbor;
	private Node2 dependencyNode;

	EdgeRouter(Node2 node) {
		this.node = node;
	}

	/** The node of the constraint graph that stands for this segment. */
	public Node2 getNode() {
		return node;
	}

	/** The index of the segment in its constraint graph. */
	public int getIndex() {
		return node.index();
	}

	/** The network nodes on this segment, from its top (or left) end to its other end. */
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

	/** The segments of the other axis at the two ends of this one. */
	public void setNeighbors(EdgeRouter first, EdgeRouter last) {
		firstNeighbor = first;
		lastNeighbor = last;
	}

	public EdgeRouter getFirstNeighbor() {
		return firstNeighbor;
	}

	public EdgeRouter getLastNeighbor() {
		return lastNeighbor;
	}

	/** The node that stands for this segment in a dependency graph. */
	public Node2 getDependencyNode() {
		return dependencyNode;
	}

	public void setDependencyNode(Node2 node) {
		dependencyNode = node;
	}

	public String toString() {
		return "segment " + node.index() + "@" + coordinate + " " + nodes;
	}
}

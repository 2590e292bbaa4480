package app.graph.layout.edges;

import app.layout.GraphView;
import app.table.Edge2;
import app.table.Node2;

/**
 * Makes the helper edges that stand for parts of an edge during a layered layout; each part
 * carries the layout data of the edge it stands for.
 */
public class Context2 {
	private final GraphView graph;
	private final EdgeStyles styles;

	public Context2(GraphView graph, EdgeStyles styles) {
		this.graph = graph;
		this.styles = styles;
	}

	/**
	 * A part of original that runs in its direction; atSource/atTarget tell which end of the part
	 * is an end of original.
	 */
	public Edge2 createForwardEdge(Node2 source, Node2 target, Edge2 original, boolean atSource, boolean atTarget) {
		Edge2 part = graph.createEdge(source, target);
		styles.setEdgeInfo(part, styles.getEdgeInfo(original));
		return part;
	}

	/** A part of original that runs against its direction. */
	public Edge2 createBackwardEdge(Node2 source, Node2 target, Edge2 original, boolean atSource, boolean atTarget) {
		return createForwardEdge(source, target, original, atSource, atTarget);
	}
}

package app.flow.route;

import app.table.Edge2;
import app.table.Node2;

import java.util.HashMap;
import java.util.Map;

/**
 * Per edge a label (0 none; 1 and 2 the two sides of a route) and per node the edge a route
 * leaves it by (source edge) and the edge it enters by (sink edge).
 */
public class EdgeLabeler {
	/** Routing mode of FlowRouter; 0 routes. */
	public static int mode;
	/** Ranking mode of RankAssigner; 0 checks the order and labels the edges. */
	public static int flag;

	private final Map<Edge2, Integer> labels = new HashMap<>();
	private final Map<Node2, Edge2> sourceEdges = new HashMap<>();
	private final Map<Node2, Edge2> sinkEdges = new HashMap<>();

	public int getLabel(Edge2 e) {
		Integer label = labels.get(e);
		return label == null ? 0 : label;
	}

	public void setLabel(Edge2 e, int label) {
		labels.put(e, label);
	}

	public Edge2 sourceEdge(Node2 v) {
		return sourceEdges.get(v);
	}

	public void setSourceEdge(Node2 v, Edge2 e) {
		sourceEdges.put(v, e);
	}

	public Edge2 sinkEdge(Node2 v) {
		return sinkEdges.get(v);
	}

	public void setSinkEdge(Node2 v, Edge2 e) {
		sinkEdges.put(v, e);
	}
}

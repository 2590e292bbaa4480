package app.graph.layout.edges;

import app.table.Edge2;
import app.table.Node2;

import java.util.HashMap;
import java.util.Map;

/**
 * The layout data of the nodes and edges that the steps of a layered layout hand on to each other.
 */
public class EdgeStyles {
	private final Map nodeInfos = new HashMap();
	private final Map edgeInfos = new HashMap();

	public LayeringContext getNodeInfo(Node2 node) {
		return (LayeringContext) nodeInfos.get(node);
	}

	public void setNodeInfo(Node2 node, LayeringContext info) {
		nodeInfos.put(node, info);
	}

	public LayeringData getEdgeInfo(Edge2 edge) {
		return (LayeringData) edgeInfos.get(edge);
	}

	public void setEdgeInfo(Edge2 edge, LayeringData info) {
		edgeInfos.put(edge, info);
	}
}

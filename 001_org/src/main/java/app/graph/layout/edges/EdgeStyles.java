package app.graph.layout.edges;

import app.geometry.Point2;
import app.layout.Anchor;
import app.layout.NodeBounds;
import app.table.Edge2;
import app.table.Node2;
import app.table.ListCell;

import java.util.Collection;

import java.util.HashMap;
import java.util.Map;

/**
 * The layout data of the nodes and edges that the steps of a layered layout hand on to each other.
 */
public class EdgeStyles {
	private final Map nodeInfos = new HashMap();
	private final Map edgeInfos = new HashMap();

	/** The data set for the node, else that of a plain node. */
	public LayeringContext getNodeInfo(Node2 node) {
		LayeringContext info = (LayeringContext) nodeInfos.get(node);
		if (info == null) {
			info = new PlainNode(node);
			nodeInfos.put(node, info);
		}
		return info;
	}

	/** The data set for the edge, else that of a plain edge. */
	public LayeringData getEdgeInfo(Edge2 edge) {
		LayeringData info = (LayeringData) edgeInfos.get(edge);
		if (info == null) {
			info = new PlainEdge(edge);
			edgeInfos.put(edge, info);
		}
		return info;
	}

	public void setEdgeInfo(Edge2 edge, LayeringData info) {
		edgeInfos.put(edge, info);
	}

	/** A node of the graph (kind 0) with no same-layer edges, no constraints and no costs. */
	static class PlainNode implements LayeringContext {
		private final Node2 node;

		PlainNode(Node2 node) {
			this.node = node;
		}

		public Object getData() { return null; }
		public Node2 getSourceNode() { return node; }
		public Node2 getTargetNode() { return null; }
		public Edge2 getEdgeList() { return null; }
		public LayerList getLayers() { return null; }
		public byte getKind() { return CODE_0; }
		public int getSize() { return 0; }
		public int getWidth() { return -1; }
		public int getDepth() { return -1; }
		public Point2 getTypeWith(int index, NodeBounds cnt) { return null; }
		public SortableEntry getLayerInfo() { return null; }
		public Point2 getTypeAt(int index) { return null; }
		public ControlFlags.Orderer getOrderer() { return null; }
		public LayeringCosts getCostParameters() { return null; }
		public ListCell getFirstEdge() { return null; }
	}

	/** An edge of the graph (state 0) with no port constraints; the dirty flag marks it reversed. */
	static class PlainEdge implements LayeringData {
		private final Edge2 edge;
		private boolean dirty;

		PlainEdge(Edge2 edge) {
			this.edge = edge;
		}

		public byte getState() { return STATE_0; }
		public Node2 getNode() { return null; }
		public Edge2 getEdge() { return edge; }
		public Anchor getNodeMap() { return null; }
		public Collection getNodes() { return null; }
		public Anchor getEdgeMap() { return null; }
		public Collection getEdges() { return null; }
		public Object getNodeData() { return null; }
		public Object getEdgeData() { return null; }
		public Object getGraphData() { return null; }
		public boolean isConsistent() { return true; }
		public boolean isValid() { return true; }
		public LayeringSettings getSettings() { return null; }
		public void setDirty(boolean dirty) { this.dirty = dirty; }
		public boolean isDirty() { return dirty; }
	}
}

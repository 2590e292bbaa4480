package app.graph.layout.edges;

import app.table.Node2;
import app.table.NodeList2;

/**
 * One layer of a layering: its nodes in order, and its type (0 for a plain layer).
 */
public class Layer {
	private final byte type;
	private NodeList2 nodes = new NodeList2();

	Layer(byte type) {
		this.type = type;
	}

	public byte getType() {
		return type;
	}

	public void add(Node2 node) {
		nodes.add(node);
	}

	public NodeList2 getNodes() {
		return nodes;
	}

	public void setNodes(NodeList2 nodes) {
		this.nodes = nodes;
	}
}

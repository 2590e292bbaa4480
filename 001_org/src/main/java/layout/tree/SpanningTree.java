package layout.tree;

import app.table.Graph2;
import app.table.Node2;

/**
 * A tree whose edges point away from its root: the root is the node without incoming edges, a leaf
 * a node without outgoing ones.
 */
class SpanningTree {
  private final Graph2 graph;

  SpanningTree(Graph2 graph) {
    this.graph = graph;
  }

  Node2 root() {
    Node2[] nodes = graph.getNodeArray();
    for (int i = 0; i < nodes.length; i++) {
      if (nodes[i].inDegree() == 0) {
        return nodes[i];
      }
    }
    return nodes.length > 0 ? nodes[0] : null;
  }

  boolean isLeaf(Node2 node) {
    return node.outDegree() == 0;
  }
}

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

  /** The number of levels: the most nodes on a path down from the root. */
  int size() {
    Node2 root = root();
    return root == null ? 0 : depth(root);
  }

  private int depth(Node2 node) {
    int d = 0;
    for (app.table.Edge2 e = node.firstOutEdge(); e != null; e = e.nextOutEdge()) {
      d = Math.max(d, depth(e.target()));
    }
    return d + 1;
  }

  boolean isLeaf(Node2 node) {
    return node.outDegree() == 0;
  }
}

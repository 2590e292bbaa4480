package app.flow;

import app.table.Edge2;
import app.table.Graph2;
import app.table.GraphException;
import app.table.Node2;
import app.table.NodeList2;

/**
 * Orders of the nodes of a graph: topological numbers, ranks, node lists in such orders.
 */
class GraphHelper {
  private GraphHelper() {
  }

  /**
   * Writes a topological number (0, 1, ...) of each node to num[index]; every edge goes from a
   * smaller number to a greater one. Returns false, with num only partly written, when the graph
   * has a cycle.
   */
  static boolean topologicalNumbering(Graph2 graph, int[] num) {
    Node2[] nodes = graph.getNodeArray();
    int[] inDegree = new int[nodes.length];
    NodeList2 ready = new NodeList2();
    for (int i = 0; i < nodes.length; i++) {
      inDegree[i] = nodes[i].inDegree();
      if (inDegree[i] == 0) {
        ready.add(nodes[i]);
      }
    }
    int next = 0;
    while (!ready.isEmpty()) {
      Node2 v = ready.pop();
      num[v.index()] = next++;
      for (Edge2 e = v.firstOutEdge(); e != null; e = e.nextOutEdge()) {
        if (--inDegree[e.target().index()] == 0) {
          ready.add(e.target());
        }
      }
    }
    return next == nodes.length;
  }

  /** The nodes in the order of num: the node v goes to place num[v.index()]. */
  static NodeList2 nodesByIndex(Graph2 graph, int[] num) {
    Node2[] nodes = graph.getNodeArray();
    Node2[] ordered = new Node2[nodes.length];
    for (int i = 0; i < nodes.length; i++) {
      ordered[num[i]] = nodes[i];
    }
    NodeList2 list = new NodeList2();
    for (int i = 0; i < ordered.length; i++) {
      list.add(ordered[i]);
    }
    return list;
  }

  /** The nodes of an acyclic graph in topological order. */
  static NodeList2 nodeQueue(Graph2 graph) {
    int[] num = new int[graph.nodeCount()];
    if (!topologicalNumbering(graph, num)) {
      throw new GraphException("Graph must be acyclic for this operation");
    }
    return nodesByIndex(graph, num);
  }

  /** Writes to ranks[index] the order in which a directed depth-first search reaches the nodes. */
  static void assignRanks(Graph2 graph, final int[] ranks) {
    Config search = new Config() {
      protected void visitNode(Node2 v, int dfsNumber) {
        ranks[v.index()] = dfsNumber;
      }
    };
    search.setDirected(true);
    search.run(graph);
  }
}

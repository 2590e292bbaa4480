package app.flow;

import app.table.Edge2;
import app.table.EdgeList;
import app.table.Graph2;
import app.table.Node2;

/**
 * Tests of a graph by the degrees of its nodes. Edges count without their direction.
 */
public class DegreeChecks {
  private DegreeChecks() {
  }

  static boolean isRegular(Graph2 graph, int degree) {
    Node2[] nodes = graph.getNodeArray();
    for (int i = 0; i < nodes.length; i++) {
      if (nodes[i].degree() != degree) {
        return false;
      }
    }
    return true;
  }

  /** A closed walk uses every edge once: the edges are connected and every degree is even. */
  static boolean hasEulerCircuit(Graph2 graph) {
    return oddNodes(graph) == 0 && edgesConnected(graph);
  }

  /** A walk uses every edge once: the edges are connected and at most two degrees are odd. */
  static boolean hasEulerPath(Graph2 graph) {
    return oddNodes(graph) <= 2 && edgesConnected(graph);
  }

  /** A cycle goes through every node once (searched by backtracking; graphs of 3 or more nodes). */
  static boolean hasHamiltonCycle(Graph2 graph) {
    Node2[] nodes = graph.getNodeArray();
    if (nodes.length < 3) {
      return false;
    }
    boolean[] used = new boolean[nodes.length];
    used[0] = true;
    return extend(nodes[0], nodes[0], 1, used);
  }

  private static boolean extend(Node2 start, Node2 v, int count, boolean[] used) {
    for (Edge2 e = v.firstOutEdge(); e != null; e = e.nextOutEdge()) {
      if (step(start, e.target(), count, used)) {
        return true;
      }
    }
    for (Edge2 e = v.firstInEdge(); e != null; e = e.nextInEdge()) {
      if (step(start, e.source(), count, used)) {
        return true;
      }
    }
    return false;
  }

  private static boolean step(Node2 start, Node2 w, int count, boolean[] used) {
    if (w == start) {
      return count == used.length;
    }
    if (used[w.index()]) {
      return false;
    }
    used[w.index()] = true;
    boolean found = extend(start, w, count + 1, used);
    used[w.index()] = false;
    return found;
  }

  /** A tree: connected, without cycles (edges counted without their direction); the empty graph is one. */
  public static boolean isTree(Graph2 graph) {
    return graph.isEmpty() || (graph.edgeCount() == graph.nodeCount() - 1 && Connectivity.isConnected(graph));
  }

  /**
   * Directs a tree away from its root (the first node without incoming edges, else the first node):
   * reverses every edge that points towards the root and returns those edges.
   */
  public static EdgeList treeEdges(Graph2 graph) {
    if (graph.isEmpty()) {
      return new EdgeList();
    }
    Node2[] nodes = graph.getNodeArray();
    Node2 root = nodes[0];
    for (int i = nodes.length - 1; i >= 0; i--) {
      if (nodes[i].inDegree() == 0) {
        root = nodes[i];
      }
    }
    return markRoot(graph, root);
  }

  /** Directs a tree away from the given root: reverses every edge that points towards it and returns those edges. */
  public static EdgeList markRoot(Graph2 graph, Node2 root) {
    EdgeList reversed = new EdgeList();
    boolean[] seen = new boolean[graph.nodeCount()];
    java.util.ArrayDeque<Node2> queue = new java.util.ArrayDeque<Node2>();
    seen[root.index()] = true;
    queue.add(root);
    while (!queue.isEmpty()) {
      Node2 v = queue.poll();
      Edge2[] edges = new Edge2[v.degree()];
      int k = 0;
      for (Edge2 e = v.firstOutEdge(); e != null; e = e.nextOutEdge()) {
        edges[k++] = e;
      }
      for (Edge2 e = v.firstInEdge(); e != null; e = e.nextInEdge()) {
        edges[k++] = e;
      }
      for (int i = 0; i < k; i++) {
        Node2 w = edges[i].opposite(v);
        if (!seen[w.index()]) {
          seen[w.index()] = true;
          if (edges[i].target() != w) {
            graph.reverseEdge(edges[i]);
            reversed.add(edges[i]);
          }
          queue.add(w);
        }
      }
    }
    return reversed;
  }

  /** A tree whose edges point away from its one root: every other node has exactly one incoming edge. */
  public static boolean isRootedTree(Graph2 graph) {
    if (!isTree(graph)) {
      return false;
    }
    int roots = 0;
    for (Node2 v : graph.getNodeArray()) {
      if (v.inDegree() == 0) {
        roots++;
      } else if (v.inDegree() > 1) {
        return false;
      }
    }
    return roots <= 1;
  }

  private static int oddNodes(Graph2 graph) {
    int odd = 0;
    Node2[] nodes = graph.getNodeArray();
    for (int i = 0; i < nodes.length; i++) {
      if (nodes[i].degree() % 2 == 1) {
        odd++;
      }
    }
    return odd;
  }

  /** All nodes with edges lie in one connected component. */
  private static boolean edgesConnected(Graph2 graph) {
    Node2[] nodes = graph.getNodeArray();
    final int[] component = new int[nodes.length];
    final int[] count = {0};
    Config search = new Config() {
      protected void startVertex(Node2 root) {
        count[0]++;
      }

      protected void visitNode(Node2 v, int dfsNumber) {
        component[v.index()] = count[0];
      }
    };
    search.run(graph);
    int seen = 0;
    for (int i = 0; i < nodes.length; i++) {
      if (nodes[i].degree() > 0) {
        if (seen != 0 && component[i] != seen) {
          return false;
        }
        seen = component[i];
      }
    }
    return true;
  }
}

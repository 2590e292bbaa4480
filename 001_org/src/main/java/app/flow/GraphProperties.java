/*
 * Answers yes/no questions about a graph. Most methods pass the graph straight to another checker
 * (topological numbering, PlanarityTester, Connectivity, BipartiteChecker, DegreeChecks) and
 * return its answer unchanged. isBipartiteOrdered, isOddCycleFree and isWeaklyBalanced instead
 * scan the graph themselves.
 */
package app.flow;

import app.table.Cursor2;
import app.table.EdgeCursor2;
import app.table.Graph2;
import app.table.Node2;

public class GraphProperties {

  public static int callCount;

  /**
   * The numbering written into the fresh array is discarded; only the success flag is returned.
   */
  public static boolean isAcyclic(Graph2 graph) {
    return GraphHelper.topologicalNumbering(graph, new int[graph.nodeCount()]);
  }

  /**
   * Returns the negation of isAcyclic when Config.stopped is clear at entry.
   */
  public static boolean hasCycle(Graph2 graph) {
    boolean stopped = Config.stopped;
    boolean status = isAcyclic(graph);
    if (!stopped) status = !status;
    return status;
  }

  public static boolean isChordal(Graph2 graph) {
    PlanarityTester tester = new PlanarityTester();
    return tester.testPlanarity(graph);
  }

  public static boolean isPlanar(Graph2 graph) {
    return Connectivity.isConnected(graph);
  }

  public static boolean isPerfect(Graph2 graph) {
    return Connectivity.hasSingleVertexBlock(graph);
  }

  public static boolean isTriangulated(Graph2 graph) {
    return Connectivity.hasSingleEdgeBlock(graph);
  }

  public static boolean isOuterplanar(Graph2 graph) {
    return BipartiteChecker.isBipartite(graph);
  }

  public static boolean isRegular(Graph2 graph, int degree) {
    return DegreeChecks.isRegular(graph, degree);
  }

  public static boolean isEulerian(Graph2 graph) {
    return DegreeChecks.hasEulerCircuit(graph);
  }

  public static boolean isSemiEulerian(Graph2 graph) {
    return DegreeChecks.hasEulerPath(graph);
  }

  public static boolean isHamiltonian(Graph2 graph) {
    return DegreeChecks.hasHamiltonCycle(graph);
  }

  /**
   * Returns false if any edge is a self-loop and true otherwise, including for a graph with no
   * edges.
   */
  public static boolean isBipartiteOrdered(Graph2 graph) {
    boolean stopped = Config.stopped;
    boolean status = true;
    for (EdgeCursor2 ec = graph.edges(); ec.hasCurrent(); ) {
      if (!stopped) {
        if (ec.current().isSelfLoop()) status = false;
      }
      if (!stopped) {
        ec.advance();
      }
      if (stopped) {
        break;
      }
    }
    return status;
  }

  // Fails when one node meets the same neighbour twice.
  public static boolean isOddCycleFree(Graph2 g) {
    boolean status = Config.stopped;
    int[] localNumberTable = new int[g.nodeCount()];
    Cursor2 nc = g.nodes();
    int current, next;

    // Each node stamps its neighbours with its index plus one, so the array's initial zero means
    // unmarked and stamps left by earlier nodes never match; no reset between nodes is needed.
    // Example: the node with index 3 stamps 4, and a neighbour listed twice finds 4 already there.
    while (nc.hasCurrent()) {
      Node2 n = nc.current();
      current = n.index() + 1;
      if (status) return (current & 1) != 0;
      Cursor2 cursor = n.neighbors();
      while (cursor.hasCurrent()) {
        Node2 m = cursor.current();
        next = localNumberTable[m.index()];
        if (status) return ((next + current) & 1) != 0;
        if (next == current) {
          return false;
        }
        localNumberTable[m.index()] = current;
        cursor.advance();
        if (status) break;
      }
      nc.advance();
      if (status) break;
    }
    return true;
  }

  public static boolean isWeaklyBalanced(Graph2 g) {
    boolean status = Config.stopped;
    int[] graphNumber = new int[g.nodeCount()];
    Cursor2 iter = g.nodes();
    int vertexIndex, next;
    // Same stamping as isOddCycleFree, applied to predecessors: returns false when a node lists
    // the same predecessor twice.
    while (iter.hasCurrent()) {
      Node2 current = iter.current();
      vertexIndex = current.index() + 1;
      if (status) return (vertexIndex & 1) != 0;
      Cursor2 inCursor = current.predecessors();
      while (inCursor.hasCurrent()) {
        Node2 n = inCursor.current();
        next = graphNumber[n.index()];
        if (status) return ((next + vertexIndex) & 1) != 0;
        if (next == vertexIndex) {
          return false;
        }
        graphNumber[n.index()] = vertexIndex;
        inCursor.advance();
        if (status) break;
      }
      iter.advance();
      if (status) break;
    }
    return true;
  }
}

package app.flow;

import app.table.Cursor2;
import app.table.DataProvider2;
import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.EdgeMap2;
import app.table.Graph2;
import app.table.Node2;
import app.table.Storage2;

/**
 * Computes integer node values of a graph with NodePlacer or TightTreeBuilder.
 */
public class IntOrdering {

  public static boolean enabled;

  /**
   * Same as computeOrderFull without an edge map and a node, and with
   * {@code pull} set to false.
   *
   * @param graph   the graph
   * @param result  the storage for the node values
   * @param level   DataProvider2
   * @param gamma   DataProvider2
   * @return the result of NodePlacer
   */
  public static int computeOrder(Graph2 graph, Storage2 result,
                                 DataProvider2 level,
                                 DataProvider2 gamma) {
    return computeOrderFull(graph, result, level, gamma, null, null, false);
  }

  /**
   * Runs a new NodePlacer on the given data.
   *
   * @param graph   the graph
   * @param result  the storage for the node values
   * @param level   DataProvider2
   * @param gamma   DataProvider2
   * @param sibling EdgeMap2, may be null
   * @param lca     Node2, may be null
   * @param pull    boolean
   * @return the result of NodePlacer
   */
  public static int computeOrderFull(Graph2 graph, Storage2 result,
                                     DataProvider2 level,
                                     DataProvider2 gamma,
                                     EdgeMap2 sibling,
                                     Node2 lca, boolean pull) {
    NodePlacer placer = new NodePlacer();
    return placer.run(graph, result, level, gamma, sibling,
                             lca, pull);
  }

  /**
   * Copies the node values and edge values into arrays, runs a
   * TightTreeBuilder on them and writes the node values back.
   *
   * @param graph Graph
   * @param result Storage2
   * @param edgeWeightArray EdgeMap2
   * @return int
   */
  public static int computeIntOrder(Graph2 graph, Storage2 result,
                                    EdgeMap2 edgeWeightArray) {
    boolean b = Config.skip;
    TightTreeBuilder spanner = new TightTreeBuilder();
    // Entries are addressed by n.index(), so the array is sized by nodeCapacity rather than by
    // node count.
    int[] nodeWeightArray = new int[graph.nodeCount()];
    Cursor2 i = graph.nodes();
    while (i.hasCurrent()) {
      Node2 n = i.current();
      nodeWeightArray[n.index()] = result.getInt(n);
      i.advance();
      if (b) {
        break;
      }
    }
    // Edge values are addressed by ae.index(), so this array is sized by edgeCapacity.
    int[] edgeLenArray = new int[graph.edgeCount()];
    EdgeCursor2 e = graph.edges();
    while (e.hasCurrent()) {
      Edge2 ae = e.current();
      edgeLenArray[ae.index()] = edgeWeightArray.getInt(ae);
      e.advance();
      if (b) {
        break;
      }
    }
    // The values are read back from the same array that was passed in. Only changes computeSpan
    // makes to nodeWeightArray in place reach result.
    int count = spanner.computeSpan(graph, nodeWeightArray, edgeLenArray);
    //  put back results
    i = graph.nodes();
    while (i.hasCurrent()) {
      Node2 n2 = i.current();
      result.setInt(n2, nodeWeightArray[n2.index()]);
      i.advance();
      if (b) {
        break;
      }
    }
    return count;
  }

  /**
   * Runs a new TightTreeBuilder on the given arrays.
   *
   * @param graph Graph
   * @param gamma node values, indexed by node index
   * @param edgeLen edge values, indexed by edge index
   * @return the result of TightTreeBuilder
   */
  public static int computeIntOrderArrays(Graph2 graph, int[] gamma,
                                          int[] edgeLen) {
    // The arrays are passed through as they are, so they must be indexed by node and edge index.
    TightTreeBuilder spanner = new TightTreeBuilder();
    return spanner.computeSpan(graph, gamma, edgeLen);
  }

}

package app.flow;

import app.table.DataProvider2;
import app.table.Edge2;
import app.table.EdgeList;
import app.table.Graph2;

import java.util.Arrays;

/**
 * Spanning trees of a graph.
 */
public class PartitionHelper {
  private PartitionHelper() {
  }

  /**
   * The edges of a minimum spanning forest for the edge costs (Kruskal): one tree per connected
   * component, edge directions ignored; among equal costs the edge that comes first wins.
   */
  public static EdgeList spanningTree(Graph2 graph, final DataProvider2 costs) {
    Edge2[] edges = graph.getEdgeArray();
    Arrays.sort(edges, (a, b) -> Double.compare(costs.getDouble(a), costs.getDouble(b)));
    int[] parent = new int[graph.nodeCount()];
    for (int i = 0; i < parent.length; i++) {
      parent[i] = i;
    }
    EdgeList tree = new EdgeList();
    for (Edge2 e : edges) {
      int s = root(parent, e.source().index());
      int t = root(parent, e.target().index());
      if (s != t) {
        parent[s] = t;
        tree.add(e);
      }
    }
    return tree;
  }

  private static int root(int[] parent, int i) {
    while (parent[i] != i) {
      parent[i] = parent[parent[i]];
      i = parent[i];
    }
    return i;
  }
}

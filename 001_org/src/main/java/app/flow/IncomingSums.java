package app.flow;

import app.table.DataProvider2;
import app.table.Graph2;
import app.table.Node2;
import app.table.Storage2;

/**
 * Graph centrality of each node: 1 divided by its distance to the farthest node, 0 when some node
 * cannot be reached from it. Distances count edges, or add up the given edge weights.
 */
class IncomingSums {
  private IncomingSums() {
  }

  static void compute(Graph2 graph, Storage2 centrality, boolean directed) {
    computeWeighted(graph, centrality, null, directed);
  }

  static void computeWeighted(Graph2 graph, Storage2 centrality, DataProvider2 weights, boolean directed) {
    Node2[] nodes = graph.getNodeArray();
    Storage2 dist = graph.createNodeMap();
    Storage2 pred = graph.createNodeMap();
    DataProvider2 lengths = weights != null ? weights : app.util.DoubleBoxer.constant(Double.valueOf(1));
    for (int i = 0; i < nodes.length; i++) {
      FlowSolver.solve(graph, nodes[i], directed, lengths, dist, pred);
      double max = 0;
      for (int j = 0; j < nodes.length; j++) {
        max = Math.max(max, dist.getDouble(nodes[j]));
      }
      centrality.setDouble(nodes[i], max == Double.POSITIVE_INFINITY || max == 0 ? 0 : 1 / max);
    }
    graph.disposeNodeMap(dist);
    graph.disposeNodeMap(pred);
  }
}

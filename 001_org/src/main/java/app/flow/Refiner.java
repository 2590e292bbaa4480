package app.flow;

import app.table.DataProvider2;
import app.table.EdgeMap2;
import app.table.Graph2;
import java.util.List;

/**
 * Edge betweenness for Clusterer: the shortest paths from each node of a cluster add to the
 * weights of the edges they run over (see IncidentSums).
 */
class Refiner {
  private Refiner() {
  }

  /** Betweenness with every edge of length 1. */
  static void refine(Graph2 graph, List nodes, List edges, EdgeMap2 weights, boolean directed) {
    IncidentSums.accumulate(graph, nodes, directed, null, null, weights);
  }

  /** Betweenness with edge lengths from lengths.getDouble. */
  static void refineWithProvider(Graph2 graph, List nodes, List edges, EdgeMap2 weights, boolean directed,
                                 DataProvider2 lengths) {
    IncidentSums.accumulate(graph, nodes, directed, lengths, null, weights);
  }
}

/*
 * Computes betweenness by running a distance-ordered heap search from each source that counts
 * shortest paths and keeps each node's predecessor edges. It then walks the settled nodes
 * backwards to pass each node's share on to its predecessors. Every compute method zeroes the maps
 * it was given and uses all nodes as sources, while accumulate only adds to the values already
 * stored.
 */
package app.flow;

import app.table.DataProvider2;
import app.table.Edge2;
import app.table.EdgeMap2;
import app.table.Graph2;
import app.table.Node2;
import app.table.Storage2;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.PriorityQueue;

/**
 * Betweenness of nodes and edges: how many shortest paths between other nodes run over a node or
 * an edge (a path shared by several shortest ones counts by its share). With directed false,
 * edges are used both ways; weights give edge lengths (all 1 without them).
 */
class IncidentSums {
  private IncidentSums() {
  }

  static void computeNodeValues(Graph2 graph, Storage2 nodeValues, boolean directed) {
    computeNodeEdgeValuesWeighted(graph, nodeValues, null, null, directed);
  }

  static void computeNodeValuesWeighted(Graph2 graph, Storage2 nodeValues, DataProvider2 weights, boolean directed) {
    computeNodeEdgeValuesWeighted(graph, nodeValues, null, weights, directed);
  }

  static void computeEdgeValues(Graph2 graph, EdgeMap2 edgeValues, boolean directed) {
    computeNodeEdgeValuesWeighted(graph, null, edgeValues, null, directed);
  }

  static void computeEdgeValuesWeighted(Graph2 graph, EdgeMap2 edgeValues, DataProvider2 weights, boolean directed) {
    computeNodeEdgeValuesWeighted(graph, null, edgeValues, weights, directed);
  }

  static void computeNodeEdgeValues(Graph2 graph, Storage2 nodeValues, EdgeMap2 edgeValues, boolean directed) {
    computeNodeEdgeValuesWeighted(graph, nodeValues, edgeValues, null, directed);
  }

  static void computeNodeEdgeValuesWeighted(Graph2 graph, Storage2 nodeValues, EdgeMap2 edgeValues,
                                            DataProvider2 weights, boolean directed) {
    Node2[] nodes = graph.getNodeArray();
    for (int i = 0; i < nodes.length; i++) {
      if (nodeValues != null) {
        nodeValues.setDouble(nodes[i], 0);
      }
    }
    Edge2[] edges = graph.getEdgeArray();
    for (int i = 0; i < edges.length; i++) {
      if (edgeValues != null) {
        edgeValues.setDouble(edges[i], 0);
      }
    }
    accumulate(graph, Arrays.asList(nodes), directed, weights, nodeValues, edgeValues);
  }

  /**
   * Adds to nodeSums and edgeSums (either may be null) the betweenness from the shortest paths
   * that start at the given source nodes.
   */
  static void accumulate(Graph2 graph, List sources, boolean directed, DataProvider2 lengths, Storage2 nodeSums,
                         EdgeMap2 edgeSums) {
    int n = graph.nodeCount();
    for (int s = 0; s < sources.size(); s++) {
      // These arrays are fresh for each source. dist is final because the heap comparator reads
      // it; paths counts shortest paths from source, and share holds the dependency gathered at
      // each node.
      final double[] dist = new double[n];
      double[] paths = new double[n];
      double[] share = new double[n];
      List[] preds = new List[n];
      Arrays.fill(dist, Double.POSITIVE_INFINITY);
      Node2 source = (Node2) sources.get(s);
      dist[source.index()] = 0;
      paths[source.index()] = 1;
      List order = new ArrayList();
      PriorityQueue queue = new PriorityQueue(11, (a, b) -> Double.compare(dist[((Node2) a).index()], dist[((Node2) b).index()]));
      queue.add(source);
      boolean[] done = new boolean[n];
      while (!queue.isEmpty()) {
        Node2 v = (Node2) queue.poll();
        // A node is added again each time its distance drops, so copies polled after it has been
        // settled are skipped.
        if (done[v.index()]) {
          continue;
        }
        done[v.index()] = true;
        order.add(v);
        for (int pass = 0; pass < (directed ? 1 : 2); pass++) {
          for (Edge2 e = pass == 0 ? v.firstOutEdge() : v.firstInEdge(); e != null;
               e = pass == 0 ? e.nextOutEdge() : e.nextInEdge()) {
            Node2 w = e.opposite(v);
            double d = dist[v.index()] + (lengths == null ? 1 : lengths.getDouble(e));
            // A shorter distance throws away the path count and predecessors found so far, and the
            // next check then counts v's paths afresh.
            if (d < dist[w.index()]) {
              dist[w.index()] = d;
              paths[w.index()] = 0;
              preds[w.index()] = new ArrayList();
              queue.add(w);
            }
            // Equal distance to an unsettled node adds v's path count and records the edge;
            // settled nodes, such as v's own predecessors, are left alone.
            if (d == dist[w.index()] && !done[w.index()]) {
              paths[w.index()] += paths[v.index()];
              preds[w.index()].add(e);
            }
          }
        }
      }
      // order holds nodes by non-decreasing distance, so this goes from farthest to nearest and
      // stops before index 0, the source, which gets no node sum.
      for (int i = order.size() - 1; i > 0; i--) {
        Node2 w = (Node2) order.get(i);
        for (Object o : preds[w.index()]) {
          Edge2 e = (Edge2) o;
          Node2 v = e.opposite(w);
          // Predecessor v gets its fraction of w's shortest paths times 1 plus w's share; for
          // example, paths 1 and 2 with share[w] 0.5 give c = 0.5 * 1.5 = 0.75.
          double c = paths[v.index()] / paths[w.index()] * (1 + share[w.index()]);
          if (edgeSums != null) {
            edgeSums.setDouble(e, edgeSums.getDouble(e) + c);
          }
          share[v.index()] += c;
        }
        // w's share is final here, since every farther node was handled earlier in this loop.
        if (nodeSums != null) {
          nodeSums.setDouble(w, nodeSums.getDouble(w) + share[w.index()]);
        }
      }
    }
  }
}

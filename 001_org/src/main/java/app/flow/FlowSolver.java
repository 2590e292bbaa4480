package app.flow;

import app.table.DataProvider2;
import app.table.Edge2;
import app.table.EdgeList;
import app.table.Graph2;
import app.table.Node2;
import app.table.Storage2;
import java.util.PriorityQueue;

/**
 * Shortest paths from one node (Dijkstra; edge costs must not be negative).
 */
public class FlowSolver {
  private FlowSolver() {
  }

  /** The edges of a cheapest path from source to target, in order; empty when there is none. */
  public static EdgeList solve(Graph2 graph, Node2 source, Node2 target, boolean directed,
                               DataProvider2 costs) {
    Storage2 dist = graph.createNodeMap();
    Storage2 pred = graph.createNodeMap();
    solve(graph, source, directed, costs, dist, pred);
    EdgeList path = new EdgeList();
    for (Node2 v = target; pred.get(v) != null; v = ((Edge2) pred.get(v)).opposite(v)) {
      path.addFirst(pred.get(v));
    }
    graph.disposeNodeMap(dist);
    graph.disposeNodeMap(pred);
    return path;
  }

  /**
   * Writes to dist the cost of a cheapest path from source to each node (POSITIVE_INFINITY when
   * there is none) and to pred the last edge of that path (null for source and unreached nodes).
   * With directed false, edges are also used from target to source.
   */
  static void solve(Graph2 graph, Node2 source, boolean directed, DataProvider2 costs, Storage2 dist,
                    Storage2 pred) {
    Node2[] nodes = graph.getNodeArray();
    final double[] d = new double[nodes.length];
    for (int i = 0; i < nodes.length; i++) {
      d[i] = Double.POSITIVE_INFINITY;
      pred.set(nodes[i], null);
    }
    d[source.index()] = 0;
    boolean[] done = new boolean[nodes.length];
    PriorityQueue queue = new PriorityQueue(11, (a, b) -> Double.compare(d[((Node2) a).index()], d[((Node2) b).index()]));
    queue.add(source);
    while (!queue.isEmpty()) {
      Node2 v = (Node2) queue.poll();
      if (done[v.index()]) {
        continue;
      }
      done[v.index()] = true;
      for (int pass = 0; pass < (directed ? 1 : 2); pass++) {
        for (Edge2 e = pass == 0 ? v.firstOutEdge() : v.firstInEdge(); e != null;
             e = pass == 0 ? e.nextOutEdge() : e.nextInEdge()) {
          Node2 w = e.opposite(v);
          double c = d[v.index()] + costs.getDouble(e);
          if (c < d[w.index()]) {
            d[w.index()] = c;
            pred.set(w, e);
            queue.add(w);
          }
        }
      }
    }
    for (int i = 0; i < nodes.length; i++) {
      dist.setDouble(nodes[i], d[i]);
    }
  }

  /**
   * Writes to dist[index] the number of edges on a shortest path from source to each node
   * (POSITIVE_INFINITY when there is none).
   */
  static void solve(Graph2 graph, Node2 source, boolean directed, double[] dist) {
    java.util.Arrays.fill(dist, Double.POSITIVE_INFINITY);
    dist[source.index()] = 0;
    app.table.NodeList2 queue = new app.table.NodeList2();
    queue.add(source);
    while (!queue.isEmpty()) {
      Node2 v = queue.pop();
      for (int pass = 0; pass < (directed ? 1 : 2); pass++) {
        for (Edge2 e = pass == 0 ? v.firstOutEdge() : v.firstInEdge(); e != null;
             e = pass == 0 ? e.nextOutEdge() : e.nextInEdge()) {
          Node2 w = e.opposite(v);
          if (dist[w.index()] == Double.POSITIVE_INFINITY) {
            dist[w.index()] = dist[v.index()] + 1;
            queue.add(w);
          }
        }
      }
    }
  }

  /**
   * Writes to dist[i][j] the cost of a cheapest path from the node of index i to the node of index
   * j, with costs[edge index] as edge costs.
   */
  static void solve(Graph2 graph, boolean directed, final double[] costs, double[][] dist) {
    DataProvider2 costOf = new app.util.PropertyAdapter() {
      public double getDouble(Object edge) {
        return costs[((Edge2) edge).index()];
      }
    };
    Node2[] nodes = graph.getNodeArray();
    Storage2 d = graph.createNodeMap();
    Storage2 pred = graph.createNodeMap();
    for (int i = 0; i < nodes.length; i++) {
      solve(graph, nodes[i], directed, costOf, d, pred);
      for (int j = 0; j < nodes.length; j++) {
        dist[i][j] = d.getDouble(nodes[j]);
      }
    }
    graph.disposeNodeMap(d);
    graph.disposeNodeMap(pred);
  }
}

/*
 * Finds two paths for the pair formed by a node list's first and last node, over nodes ranked by
 * an int array. The first is a highest-weight path. That path's edges are then removed and the
 * search is repeated to get an alternative that cannot reuse them. updateOrder splits each node's
 * edges into arcs toward higher ranks and arcs toward lower or equal ranks. relax walks these arcs
 * between a node and its farthest higher neighbor, storing a path list and a weight total for each
 * edge. Only edges listed in the two paths are reinserted at the end; every other edge ends up
 * removed and collected in usedEdges.
 */
package app.planar;

import app.table.Cursor2;
import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.EdgeList;
import app.table.EdgeMap2;
import app.table.Graph2;
import app.table.Node2;
import app.table.NodeList2;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FlowPathFinder {

  public static boolean verbose = false;

  // ----------------------------------------------------------------------

  private BackwardComparator backwardCmp;
  private ForwardComparator forwardCmp;
  private ValueComparator indexCmp;
  private Graph2 graph;
  /**
   * These are per-edge path lists filled by relax. The list at an edge's index is the edge chain
   * that reaches that edge, and dist holds the chain's weight total.
   */
  private ArrayList[] predecessors;
  private double[] dist;
  /**
   * Scratch candidate paths and costs for a single relax call, cleared at its start.
   */
  private ArrayList[] paths;
  private double[] pathCost;
  /**
   * order is one-based: solve writes the list's i-th node to order[i+1]. relax reads order using
   * rank values as positions, so ranks in the path array must match those positions.
   */
  private Node2[] order;
  /**
   * For each node, forwardArcs holds edges to neighbors of lower or equal rank, nearest rank
   * first. backArcs holds edges to higher-ranked neighbors, also nearest first, so its last entry
   * reaches the farthest one.
   */
  private ArrayList[] forwardArcs;
  private ArrayList[] backArcs;
  private ArrayList bestPath;
  private ArrayList altPath; // alternative
  private EdgeList usedEdges;

  private EdgeMap2 weights;

  public FlowPathFinder(Graph2 g, EdgeMap2 weights) {
    graph = g;
    this.weights = weights;
    int size = graph.nodeCount();
    // The edge-indexed arrays get one slot beyond the edge count at construction, which leaves
    // room for the edge solve may create between source and target.
    int size2 = graph.edgeCount() + 1;

    predecessors = new ArrayList[size2];
    dist = new double[size2];
    paths = new ArrayList[size2];
    pathCost = new double[size2];

    for (int i = 0; i < size2; i++) {
      predecessors[i] = new ArrayList(size);
      paths[i] = new ArrayList(size);
    }
    forwardArcs = new ArrayList[size];
    backArcs = new ArrayList[size];

    for (int i = 0; i < graph.nodeCount(); i++) {
      forwardArcs[i] = new ArrayList(size);
      backArcs[i] = new ArrayList(size);
    }

    this.usedEdges = new EdgeList();
    // Index 0 stays unused because order is one-based.
    order = new Node2[graph.nodeCount() + 1];
    this.backwardCmp = new BackwardComparator();
    this.forwardCmp = new ForwardComparator();
    this.indexCmp = new ValueComparator();
  } // end constructor


  public ArrayList getBestPath() {
    return bestPath;
  }


  public ArrayList getAltPath() {
    return altPath;
  } // end method


  /**
   * Filled by solve with the edges it removed because neither path list contains them; solve
   * clears it at the start of each call.
   */
  public EdgeList getUsedEdges() {
    return usedEdges;
  }


  /*
   * Computes a best and an alternative path between the first and the last
   * node of the list, using the given node ranks, and collects the edges
   * left over once both paths are hidden.
   */
  public void solve(NodeList2 e, int[] path) {
    int x, pred_path, alt_path;
    int sz = e.size();
    Edge2 pred = null;
    Edge2 alt;
    EdgeList po = new EdgeList();

    Cursor2 c = e.cursor(); // start at beginning of list.

    for (x = 0; c.hasCurrent(); c.advance(), x++)
      order[x + 1] = c.current();

    usedEdges.clear();

    Node2 src = e.first();
    Node2 target = e.last();

    // An existing edge in either direction between source and target is reused. Otherwise a
    // temporary edge is created, tracked by hasPred, and removed again before solve returns.
    pred = src.getEdgeTo(target);

    if (pred == null) {
      pred = target.getEdgeTo(src);
    }
    boolean hasPred = true;
    if (pred == null) {
      hasPred = false;
      pred = graph.createEdge(src, target);
    }

    // clear paths
    for (x = 0; x < graph.edgeCount(); x++) {
      predecessors[x].clear();
      dist[x] = 0;
    }
    // The arcs are rebuilt from the edges currently in the graph before each pass.
    updateOrder(path);

    // Walks positions from sz-1 down to 1, so the node at position sz is never relaxed, and nodes
    // with no higher-ranked neighbor are skipped.
    for (x = sz - 1; x > 0; x--) {
      Node2 current = order[x];

      if (backArcs[current.index()].isEmpty()) {
        // no predecessors in current tree
        continue;

      }

      relax(current, order, predecessors, dist, path);
    }

    // The best chain is the path stored for the source–target edge. That edge is dropped from the
    // list, so the loop below does not remove it before the second pass.
    bestPath = new ArrayList(predecessors[pred.index()]);

    pred_path = bestPath.indexOf(pred);

    if (pred_path >= 0) {
      bestPath.remove(pred_path);
    }

    for (x = 0; x < bestPath.size(); x++) {
      Edge2 edge = (Edge2) bestPath.get(x);

      po.add(edge);
      // Removing the best path's edges keeps the second pass from reusing them; po records them so
      // they can be reinserted afterwards.
      graph.removeEdge(edge);
    }

    // clear paths
    for (x = 0; x < graph.edgeCount(); x++) {
      predecessors[x].clear();
      dist[x] = 0;
    }

    // The ranks are unchanged, but the arcs must be rebuilt so that they no longer include the
    // edges just removed.
    updateOrder(path);

    for (x = sz - 1; x > 0; x--) {
      Node2 current = order[x];
      if (backArcs[current.index()].isEmpty()) {
        continue;
      }
      this.relax(current, order, predecessors, dist, path);
    }

    altPath = new ArrayList(predecessors[pred.index()]);

    // Only a created edge is dropped from altPath. An existing source–target edge listed there is
    // removed and reinserted like the other path edges.
    if (!hasPred) {
      alt_path = altPath.indexOf(pred);
      if (alt_path >= 0) {
        altPath.remove(alt_path);
      }
    }

    for (x = 0; x < altPath.size(); x++) {
      alt = (Edge2) altPath.get(x);
      po.add(alt);
      graph.removeEdge(alt);
    }

    if (!hasPred) {
      graph.removeEdge(pred);
    }

    // Every edge still present is in neither path list. Each one is moved into usedEdges and
    // removed, and then po's edges are reinserted, leaving only the two paths' edges.
    EdgeCursor2 c2 = graph.edges();
    while (c2.hasCurrent()) {
      alt = c2.current();
      usedEdges.add(alt);
      graph.removeEdge(alt);
      c2.advance();
    }

    c2 = po.cursor();
    while (c2.hasCurrent()) {
      pred = c2.current();
      graph.reinsertEdge(pred);
      c2.advance();
    }
  } // solve


  // Propagates the path candidates between u and the farthest node reached
  // by its back arcs.
  private void relax(Node2 u, Node2[] order_nodes, ArrayList[] pred_paths, double[] pred_dists,
      int[] indexes) {
    Node2 current;
    int x, y, k_index, u_index;
    ArrayList pred_list = backArcs[u.index()];
    // backArcs[u] is sorted nearest rank first, so its last edge gives k_index, the highest rank
    // among u's neighbors. relax works on the rank window from u_index to k_index.
    Edge2 pred_k = (Edge2) pred_list.get(pred_list.size() - 1);
    k_index = indexes[pred_k.opposite(u).index()];
    current = null;
    u_index = indexes[u.index()];
    ArrayList new_pred = new ArrayList();
    NodeList2 z = new NodeList2();
    int sz_fowa;
    double dist_u = 0;
    Node2 z_index;
    EdgeCursor2 ec = graph.edges();
    while (ec.hasCurrent()) {
      Edge2 current_edge = ec.current();
      int ind = current_edge.index();
      paths[ind].clear();
      pathCost[ind] = 0;
      ec.advance();
    }
    // Collects into z, once each, every neighbor of the window's nodes whose own rank lies inside
    // the window. With u at rank 2 and k_index 5, neighbors of rank 1 or 6 are skipped.
    for (x = u_index; x <= k_index; x++) {

      current = order_nodes[x];
      ec = current.edges();
      while (ec.hasCurrent()) {
        Node2 v = ec.current().opposite(current);
        int v_index = indexes[v.index()];
        if (v_index > k_index || v_index < u_index) {
          ec.advance();
          continue;
        }

        if (z.findCell(v) == null) {
          z.add(v);
        }

        ec.advance();
      }
    }
    indexCmp.setValues(indexes);
    // z is processed in ascending rank. Each node therefore reads, through its forward arcs, the
    // costs that lower-ranked window nodes wrote through their back arcs.
    z.sort(indexCmp);
    Cursor2 c = z.cursor();
    double maxDist, potential;
    ArrayList path_best = null;
    ArrayList forward_arcs;
    ArrayList back_predecessors;
    while (c.hasCurrent()) {
      z_index = c.current();
      int z_i = z_index.index();
      maxDist = 0;
      path_best = null;
      forward_arcs = forwardArcs[z_i];

      sz_fowa = forward_arcs.size();
      int k = 0;
      // Forward arcs are nearest rank first, so the scan stops at the first neighbor ranked at or
      // below u_index. Among the neighbors before it, the one with the largest pathCost wins, and
      // the strict comparison keeps the first on ties.
      while (k < sz_fowa) {
        Edge2 q = (Edge2) forward_arcs.get(k);
        Node2 q_opp = q.opposite(z_index);

        int q_index = indexes[q_opp.index()];
        if (q_index > u_index) {
          int q_id = q.index();
          potential = pathCost[q_id];

          if (maxDist < potential) {
            path_best = paths[q_id];
            maxDist = pathCost[q_id];
          }
          k++;
        } else {
          break;
        }
      }
      // dist_u and new_pred carry over from one z node to the next and only grow. A z node with no
      // better candidate therefore extends the previous best chain.
      if (maxDist > dist_u) {
        new_pred = path_best;
        dist_u = maxDist;
      }

      // The arc where the scan stopped reaches u when its neighbor's rank equals u_index. That
      // edge then receives the chain plus itself, and its weight is added to dist_u and stored in
      // pred_dists. For example, a chain of weight 4 and an edge of weight 3 store 7.
      if (k < forward_arcs.size()) {
        Edge2 fwd = (Edge2) forward_arcs.get(k);
        if (indexes[fwd.opposite(z_index).index()] == u_index) {
          int id_z = fwd.index();

          new_pred.add(fwd);

          ArrayList z_path = pred_paths[id_z];
          z_path.clear();
          z_path.addAll(new_pred);
          dist_u += weights.getInt(fwd);
          pred_dists[id_z] = dist_u;
        }
      }

      back_predecessors = backArcs[z_index.index()];

      y = back_predecessors.size();
      k = 0;

      // The loop ends at the first higher-ranked neighbor beyond k_index. For each earlier one,
      // the candidate path is new_pred followed by that edge's stored path, and its cost is dist_u
      // plus that edge's stored distance. The first node of z, which has the lowest rank, writes
      // no candidates.
      while (k < y) {
        Edge2 r = (Edge2) back_predecessors.get(k);
        Node2 r_opp = r.opposite(z_index);
        int mid_index = indexes[r_opp.index()];
        if (mid_index > k_index) {
          break;
        }
        if (z_index != z.first()) {
          int r_id = r.index();
          path_best = new ArrayList(new_pred);
          path_best.addAll(pred_paths[r_id]);
          paths[r_id] = path_best;
          pathCost[r_id] = dist_u + pred_dists[r_id];
        }
        k++;
      }
      c.advance();
    }
  }


  /**
   * Rebuilds both arc lists for every node from its current edges. For example, a node of rank 3
   * with neighbors ranked 1, 5, 2 and 7 gets forward arcs toward 2 then 1, and back arcs toward 5
   * then 7. A neighbor of equal rank counts as forward.
   */
  private void updateOrder(int[] path) {
    backwardCmp.setCosts(path);
    forwardCmp.setCosts(path);

    Cursor2 c = graph.nodes();
    int index1, index2;
    ArrayList fwd, bwd;
    while (c.hasCurrent()) {
      Node2 v = c.current();
      index2 = v.index();
      fwd = forwardArcs[index2];
      fwd.clear();
      bwd = backArcs[index2];
      bwd.clear();
      EdgeCursor2 ec = v.edges();
      while (ec.hasCurrent()) {
        Edge2 edge = ec.current();
        index1 = path[v.index()];
        index2 = path[edge.opposite(v).index()];
        if (index1 < index2) {
          bwd.add(edge);
        } else {
          fwd.add(edge);
        }
        ec.advance();
      }
      backwardCmp.setOrigin(v);
      Collections.sort(fwd, backwardCmp);
      forwardCmp.setOrigin(v);
      Collections.sort(bwd, forwardCmp);

      c.advance();
    }
  }


  public void reset() {
  }


  /**
   * Orders nodes by ascending value at their index, using plain subtraction.
   */
  class ValueComparator implements Comparator {

    private int[] values;


    public void setValues(int[] values) {
      this.values = values;

    }


    public int compare(Object edge1, Object edge2) {
      Node2 u = (Node2) edge1;
      Node2 v = (Node2) edge2;

      int cost1 = values[u.index()];
      int cost2 = values[v.index()];

      return cost1 - cost2;

    }
  }


  /**
   * Orders edges by the far end's rank minus the origin's rank, ascending, so applied to back arcs
   * it puts the nearest higher neighbor first. setOrigin must be called before each sort because
   * compare reads origin.
   */
  class ForwardComparator implements Comparator {
    private int[] costs;
    private Node2 origin;


    public void setOrigin(Node2 origin) {
      this.origin = origin;

    }


    public void setCosts(int[] costs) {
      this.costs = costs;

    }


    public int compare(Object obj1, Object obj2) {
      Edge2 e1 = (Edge2) obj1;
      Edge2 e2 = (Edge2) obj2;

      int origin_key = costs[origin.index()];
      int x = costs[e1.opposite(origin).index()] - origin_key;
      int y = costs[e2.opposite(origin).index()] - origin_key;

      if (x < y) {
        return -1;
      }

      if (x > y) {
        return 1;
      }

      return 0;
    }

  } // end nested class


  /**
   * Orders edges by the origin's rank minus the far end's rank, ascending, so applied to forward
   * arcs it puts the nearest lower or equal neighbor first.
   */
  class BackwardComparator implements Comparator {
    private int[] costs;
    private Node2 origin;


    public void setOrigin(Node2 origin) {
      this.origin = origin;

    }


    public void setCosts(int[] costs) {
      this.costs = costs;

    }


    public int compare(Object obj1, Object obj2) {
      Edge2 e1 = (Edge2) obj1;
      Edge2 e2 = (Edge2) obj2;

      int origin_key = costs[origin.index()];

      int x = origin_key - costs[e1.opposite(origin).index()];
      int y = origin_key - costs[e2.opposite(origin).index()];

      if (x < y) {
        return -1;
      }

      if (x > y) {
        return 1;
      }

      return 0;
    }

  } // end nested class

} // end main class

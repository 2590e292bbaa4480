package app.planar;

import app.table.Cursor2;
import app.table.EdgeCursor2;
import app.table.Graph2;
import app.table.Node2;
import app.table.NodeList2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

/**
 * Orders the nodes of a graph by taking, again and again, a node of smallest degree among those
 * left; each taken node lowers the degrees of its neighbours. Subclasses decide which nodes may be
 * taken (selectMinimal) and what taking one changes (removeFaceEdge).
 */
public class NodeSorter {

  protected Graph2 graph;

  /** Degree of each node, by index, counting only edges to nodes not yet taken. */
  protected int[] degrees;

  /** Whether each node, by index, has been taken. */
  protected boolean[] removed;

  /** Ties of smallest degree are broken by choose rather than by taking the first one. */
  protected boolean chooseByCriterion;

  private final Random random = new Random();

  public void initialize(Graph2 g) {
    graph = g;
  }

  /** In compact mode ties are broken at random, so that orders computed again may differ. */
  public void setCompact(boolean compact) {
    chooseByCriterion = compact;
  }

  protected void recount() {
    degrees = new int[graph.nodeCount()];
    removed = new boolean[graph.nodeCount()];
    for (Cursor2 c = graph.nodes(); c.hasCurrent(); c.advance()) {
      degrees[c.current().index()] = c.current().degree();
    }
  }

  /** Clears order and fills it with all nodes in the order they are taken. */
  public void computeOrder(NodeList2 order) {
    order.clear();
    recount();
    ArrayList left = new ArrayList(Arrays.asList(graph.getNodeArray()));
    ArrayList minimal = new ArrayList();
    ArrayList toRecalculate = new ArrayList();
    while (!left.isEmpty()) {
      selectMinimal(left, minimal);
      if (minimal.isEmpty()) {
        throw new IllegalStateException("no node left may be taken");
      }
      removeFaceEdge(left, minimal, toRecalculate, order);
    }
  }

  /** Fills minimal with the nodes of minS that have the smallest degree. */
  protected void selectMinimal(ArrayList minS, ArrayList minimal) {
    minimal.clear();
    int min = Integer.MAX_VALUE;
    for (int i = 0; i < minS.size(); ++i) {
      Node2 v = (Node2) minS.get(i);
      int count = degrees[v.index()];
      if (count < min) {
        min = count;
        minimal.clear();
      }
      if (count == min) {
        minimal.add(v);
      }
    }
  }

  /** Takes one node of minimal out of minS into selected and lowers its neighbours' degrees. */
  public void removeFaceEdge(ArrayList minS, ArrayList minimal, ArrayList toRecalculate, NodeList2 selected) {
    Node2 node = chooseByCriterion ? choose(minimal) : (Node2) minimal.get(0);
    minS.remove(node);
    selected.add(node);
    toRecalculate.clear();
    removed[node.index()] = true;
    for (EdgeCursor2 p = node.edges(); p.hasCurrent(); p.advance()) {
      Node2 neigh = p.current().opposite(node);
      if (!removed[neigh.index()]) {
        --degrees[neigh.index()];
        toRecalculate.add(neigh);
      }
    }
  }

  /** A node of candidates, taken at random. */
  protected Node2 choose(ArrayList candidates) {
    return (Node2) candidates.get(random.nextInt(candidates.size()));
  }
}

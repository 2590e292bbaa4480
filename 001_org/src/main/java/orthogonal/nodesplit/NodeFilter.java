package orthogonal.nodesplit;

import app.planar.Graph2Wrapper;
import app.table.Cursor2;
import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.EdgeMap2;
import app.table.Graph2;
import app.table.Node2;
import app.table.Storage2;
import java.util.ArrayList;
import java.util.List;

/**
 * The orthogonal representation of a planar embedding: the direction (LayoutMode) in which each
 * edge leaves its source. The nodes the graph holds when the representation is made are the
 * routed ones, the nodes of the drawing; nodes added later (crossings, bends) are not.
 */
public class NodeFilter {
  private final Graph2Wrapper embedding;
  private final EdgeMap2 modes;
  private final Storage2 routed;

  public NodeFilter(Graph2Wrapper embedding) {
    this.embedding = embedding;
    Graph2 graph = embedding.getGraph();
    modes = graph.createEdgeMap();
    routed = graph.createNodeMap();
    for (Cursor2 c = graph.nodes(); c.hasNext2(); c.advance()) {
      routed.setBool(c.current(), true);
    }
  }

  public Graph2 getGraph() {
    return embedding.getGraph();
  }

  public boolean isRouted(Node2 node) {
    return routed.getBool(node);
  }

  /** A routed node with more than four edges: some of them share a side and bend at it. */
  public boolean hasBends(Node2 node) {
    return isRouted(node) && node.outDegree() > 4;
  }

  public Edge2 reverseOf(Edge2 edge) {
    return embedding.getReverseEdge(edge);
  }

  /** The direction in which the edge leaves its source, null before applyMode reached it. */
  public LayoutMode getEdgeMode(Edge2 edge) {
    return (LayoutMode) modes.get(edge);
  }

  /**
   * Gives first the direction mode and every edge reachable from it a direction: the reverse of
   * an edge leaves the other way, and the next outgoing edge of a node is turned clockwise from
   * the one before it by turns.getInt(edge) quarter turns.
   */
  public void applyMode(EdgeMap2 turns, Edge2 first, LayoutMode mode) {
    List todo = new ArrayList();
    modes.set(first, mode);
    todo.add(first);
    while (!todo.isEmpty()) {
      Edge2 e = (Edge2) todo.remove(todo.size() - 1);
      LayoutMode m = getEdgeMode(e);
      Edge2 next = e.nextOutEdge() != null ? e.nextOutEdge() : e.source().firstOutEdge();
      Edge2[] reached = {reverseOf(e), next};
      LayoutMode[] given = {m.next().next(), LayoutMode.fromIndex(m.index() + turns.getInt(e))};
      for (int i = 0; i < 2; i++) {
        if (reached[i] != null && modes.get(reached[i]) == null) {
          modes.set(reached[i], given[i]);
          todo.add(reached[i]);
        }
      }
    }
  }

  /** The number of edges leaving node on each side, by LayoutMode index (TOP, RIGHT, BOTTOM, LEFT). */
  public int[] getSizes(Node2 node) {
    int[] sizes = new int[4];
    for (EdgeCursor2 c = node.outEdges(); c.hasNext2(); c.advance()) {
      LayoutMode m = getEdgeMode(c.current());
      if (m != null) {
        sizes[m.index()]++;
      }
    }
    return sizes;
  }
}

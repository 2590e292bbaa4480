package orthogonal.nodesplit;

import app.planar.BendMap;
import app.planar.PlanarFace;
import app.planar.FaceIterator;
import app.planar.Graph2Wrapper;
import app.table.Cursor2;
import app.table.DataProvider2;
import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.EdgeMap2;
import app.table.Graph2;
import app.table.Node2;
import app.table.Storage2;
import java.util.ArrayList;
import java.util.List;

/**
 * The orthogonal representation of a planar embedding: for each edge the angle, in quarter turns,
 * between the outgoing edge before it and itself at its source (its position), and the direction
 * (LayoutMode) in which it leaves its source. The nodes the graph holds when the representation
 * is made are the routed ones, the nodes of the drawing; nodes added later (crossings, bends) are
 * fixed: they keep the angles they have. commit makes each bend a node, so that every edge is
 * straight.
 */
public class NodeFilter {
  private final Graph2Wrapper embedding;
  private final EdgeMap2 modes;
  private final EdgeMap2 positions;
  private final Storage2 routed;
  private final Storage2 splits;
  private DataProvider2 bends;

  public NodeFilter(Graph2Wrapper embedding) {
    this.embedding = embedding;
    Graph2 graph = embedding.getGraph();
    modes = graph.createEdgeMap();
    positions = graph.createEdgeMap();
    routed = graph.createNodeMap();
    splits = graph.createNodeMap();
    for (Cursor2 c = graph.nodes(); c.hasCurrent(); c.advance()) {
      routed.setBool(c.current(), true);
    }
  }

  public Graph2 getGraph() {
    return embedding.getGraph();
  }

  public Graph2Wrapper embedding() {
    return embedding;
  }

  public FaceIterator faces() {
    return embedding.faces();
  }

  public PlanarFace outerFace() {
    return embedding.getOuterFace();
  }

  public PlanarFace faceOf(Edge2 edge) {
    return embedding.getFace(edge);
  }

  public BendMap createFaceMap() {
    return embedding.createFaceMap();
  }

  public Edge2 reverse(Edge2 edge) {
    return embedding.getReverseEdge(edge);
  }

  public boolean isRouted(Node2 node) {
    return routed.getBool(node);
  }

  public boolean isFixed(Node2 node) {
    return !isRouted(node);
  }

  /**
   * Whether the angles at node come from routes of its edges that a caller gives
   * (KandinskyLayouter.setEdgeRoutes) rather than from the flow; this representation has none, so
   * the flow gives every node its angles, a node of more than four edges some of 0 degrees.
   */
  public boolean hasRoutes(Node2 node) {
    return false;
  }

  public int getPosition(Edge2 edge) {
    return positions.getInt(edge);
  }

  public void setPosition(Edge2 edge, int quarterTurns) {
    positions.setInt(edge, quarterTurns);
  }

  /** The direction in which the edge leaves its source, null before applyMode reached it. */
  public LayoutMode getEdgeMode(Edge2 edge) {
    return (LayoutMode) modes.get(edge);
  }

  public void setEdgeMode(Edge2 edge, LayoutMode mode) {
    modes.set(edge, mode);
  }

  /**
   * Gives first the direction mode and every edge reachable from it a direction: the outgoing
   * edge after an edge is turned clockwise from it by its position, and an edge whose bends
   * (bends.get: a string, '&gt;' a clockwise and '&lt;' a counter-clockwise quarter turn) bring it
   * into its target one way has a reverse that leaves the other way.
   */
  public void applyMode(DataProvider2 bends, Edge2 first, LayoutMode mode) {
    this.bends = bends;
    for (EdgeCursor2 c = getGraph().edges(); c.hasCurrent(); c.advance()) {
      modes.set(c.current(), null);
    }
    List todo = new ArrayList();
    modes.set(first, mode);
    todo.add(first);
    while (!todo.isEmpty()) {
      Edge2 e = (Edge2) todo.remove(todo.size() - 1);
      LayoutMode m = getEdgeMode(e);
      Edge2 next = embedding.nextEdge(e);
      Edge2[] reached = {reverse(e), next};
      LayoutMode[] given = {LayoutMode.fromIndex(m.index() + turns(bends.get(e)) + 2),
          LayoutMode.fromIndex(m.index() + getPosition(next))};
      for (int i = 0; i < 2; i++) {
        if (reached[i] != null && modes.get(reached[i]) == null) {
          modes.set(reached[i], given[i]);
          todo.add(reached[i]);
        }
      }
    }
  }

  private static int turns(Object bends) {
    int turns = 0;
    String s = bends == null ? "" : bends.toString();
    for (int i = 0; i < s.length(); i++) {
      turns += s.charAt(i) == '>' ? 1 : -1;
    }
    return turns;
  }

  /** Whether node is a bend that commit made a node of. */
  public boolean isSplitEdge(Node2 node) {
    return splits.getBool(node);
  }

  /**
   * Splits every edge at the bends of the last applyMode by a new node, from its source on; the
   * pieces keep the directions and the new node gets the angles of the bend.
   */
  public void commit() {
    Edge2[] edges = getGraph().getEdgeArray();
    for (int i = 0; i < edges.length; i++) {
      Object turns = bends.get(edges[i]);
      Edge2 e = edges[i];
      for (int k = 0; !embedding.hasAlias(e) && turns != null && k < turns.toString().length(); k++) {
        LayoutMode in = getEdgeMode(e);
        LayoutMode back = getEdgeMode(reverse(e));
        int position = getPosition(e);
        int reversePosition = getPosition(reverse(e));
        Node2 bend = embedding.splitEdge(e);
        splits.setBool(bend, true);
        Edge2 out = bend.firstOutEdge();
        Edge2 returning = out.nextOutEdge();
        LayoutMode turned = LayoutMode.fromIndex(in.index() + turns(turns.toString().substring(k, k + 1)));
        modes.set(reverse(returning), in);
        setPosition(reverse(returning), position);
        modes.set(reverse(out), back);
        setPosition(reverse(out), reversePosition);
        modes.set(out, turned);
        modes.set(returning, in.next().next());
        setPosition(out, (turned.index() - in.next().next().index() + 4) % 4);
        setPosition(returning, 4 - getPosition(out));
        e = out;
      }
    }
  }

  /**
   * The bends of the edges leaving node, by side (LayoutMode index): for each side the number of
   * its edges whose first bend (of the last applyMode) turns counter-clockwise, that have none, and
   * whose first bend turns clockwise.
   */
  public int[][] getBendCounts(Node2 node) {
    int[][] counts = new int[4][3];
    for (EdgeCursor2 c = node.outEdges(); c.hasCurrent(); c.advance()) {
      LayoutMode m = getEdgeMode(c.current());
      Object turns = bends == null ? null : bends.get(c.current());
      if (m != null) {
        String s = turns == null ? "" : turns.toString();
        counts[m.index()][s.isEmpty() ? 1 : s.charAt(0) == '>' ? 2 : 0]++;
      }
    }
    return counts;
  }

  /** The number of edges leaving node on each side, by LayoutMode index (TOP, RIGHT, BOTTOM, LEFT). */
  public int[] getSizes(Node2 node) {
    int[] sizes = new int[4];
    for (EdgeCursor2 c = node.outEdges(); c.hasCurrent(); c.advance()) {
      LayoutMode m = getEdgeMode(c.current());
      if (m != null) {
        sizes[m.index()]++;
      }
    }
    return sizes;
  }
}

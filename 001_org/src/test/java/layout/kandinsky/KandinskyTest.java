package layout.kandinsky;

import static org.junit.jupiter.api.Assertions.*;

import app.layout.GraphRealizerBuilder;
import app.planar.Graph2Wrapper;
import app.table.Cursor2;
import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.EdgeMap2;
import app.table.Graph2;
import app.table.GraphException;
import app.table.Node2;
import java.util.ArrayList;
import orthogonal.nodesplit.LayoutMode;
import orthogonal.nodesplit.NodeFilter;
import org.junit.jupiter.api.Test;

class KandinskyTest {
  private final Graph2 g = new Graph2();
  private final Node2 s = g.createNode(), a = g.createNode(), t = g.createNode();
  private final EdgeMap2 costs = g.createEdgeMap(), flows = g.createEdgeMap();
  private final ArrayList bends = new ArrayList();

  private Edge2 arc(Node2 from, Node2 to, int cost, int capacity) {
    Edge2 e = g.createEdge(from, to);
    costs.setInt(e, cost);
    bends.add(new BendSpec(e, capacity));
    return e;
  }

  private int solve(int value) {
    return new SimplexSolver().solve(g, s, t, costs, flows, value, bends, new ArrayList(),
        g.createEdgeMap(), g.createEdgeMap());
  }

  /** The flow fills the cheap path up to its capacity and sends the rest the dear way. */
  @Test
  void flowTakesCheapestArcsWithinCapacity() {
    Edge2 sa = arc(s, a, 1, 1), at = arc(a, t, 1, 1), st = arc(s, t, 5, 2);
    assertEquals(7, solve(2));
    assertEquals(1, flows.getInt(sa));
    assertEquals(1, flows.getInt(at));
    assertEquals(1, flows.getInt(st));
  }

  @Test
  void negativeCapacityIsRefused() {
    arc(s, t, 1, -1);
    assertThrows(GraphException.class, () -> solve(1));
  }

  /**
   * In a star whose center turns a quarter between its edges, each edge leaves the center on
   * another side, each reverse edge leaves its leaf the opposite way, and the big node model
   * gives the center (one edge a side) the smallest size.
   */
  @Test
  void quarterTurnsGiveEachEdgeItsSide() {
    GraphRealizerBuilder view = new GraphRealizerBuilder();
    Node2 center = view.createNode();
    Edge2[] out = new Edge2[4];
    for (int i = 0; i < 4; i++) {
      out[i] = view.createEdge(center, view.createNode());
    }
    Graph2Wrapper embedding = new Graph2Wrapper(view);
    NodeFilter representation = new NodeFilter(embedding);
    for (Edge2 e : out) {
      embedding.createReverse(e);
      representation.setPosition(e, 1);
    }
    representation.applyMode(view.createEdgeMap(), out[0], LayoutMode.TOP);
    for (int i = 0; i < 4; i++) {
      assertSame(LayoutMode.fromIndex(i), representation.getEdgeMode(out[i]));
      assertSame(LayoutMode.fromIndex(i + 2), representation.getEdgeMode(embedding.getReverseEdge(out[i])));
    }
    assertArrayEquals(new int[] {1, 1, 1, 1}, representation.getSizes(center));
    assertTrue(representation.getEdgeMode(out[1]).has(LayoutMode.HORIZONTAL));
    BigNodeModel model = new BigNodeModel(10);
    model.initialize(representation);
    assertEquals(5, view.getNodeWidth(center));
    assertEquals(0, model.getWidth(center));
  }

  /**
   * The Kandinsky node model makes the routed nodes squares of 1.5 times its scale, with room for
   * the most edges that leave one side bent the same way: here two edges on top turn left first.
   */
  @Test
  void kandinskyModelKeepsRoomForTheEdgesBentOneWayOnASide() {
    GraphRealizerBuilder view = new GraphRealizerBuilder();
    Node2 center = view.createNode();
    Edge2[] out = new Edge2[3];
    for (int i = 0; i < 3; i++) {
      out[i] = view.createEdge(center, view.createNode());
    }
    Graph2Wrapper embedding = new Graph2Wrapper(view);
    NodeFilter representation = new NodeFilter(embedding);
    for (Edge2 e : out) {
      embedding.createReverse(e);
    }
    representation.setPosition(out[1], 0);
    representation.setPosition(out[2], 2);
    EdgeMap2 bends = view.createEdgeMap();
    bends.set(out[0], "<");
    bends.set(out[1], "<>");
    bends.set(out[2], ">");
    representation.applyMode(bends, out[0], LayoutMode.TOP);
    assertArrayEquals(new int[] {2, 0, 0}, representation.getBendCounts(center)[LayoutMode.TOP.index()]);
    KandinskyNodeModel model = new KandinskyNodeModel(10);
    model.initialize(representation);
    assertEquals(15, view.getNodeWidth(center));
    assertEquals(4, model.getSize());
  }

  /** The embedding of n nodes, the edges {from, to, ...} and then a reverse edge for each. */
  private static Graph2Wrapper embedding(int n, int... ends) {
    Graph2 g = new Graph2();
    for (int i = 0; i < n; i++) {
      g.createNode();
    }
    Node2[] v = g.getNodeArray();
    for (int i = 0; i < ends.length; i += 2) {
      g.createEdge(v[ends[i]], v[ends[i + 1]]);
    }
    Graph2Wrapper w = new Graph2Wrapper(g);
    for (Edge2 e : g.getEdgeArray()) {
      w.createReverse(e);
    }
    w.reset();
    return w;
  }

  /** Orthogonalizes the embedding and checks the representation, again once bends are nodes. */
  private static int orthogonalize(Graph2Wrapper w) {
    NodeFilter representation = new NodeFilter(w);
    KandinskyLayouter kandinsky = new KandinskyLayouter();
    kandinsky.setNodeFilter(representation);
    EdgeMap2 bends = w.getGraph().createEdgeMap();
    kandinsky.setBendMap(bends);
    kandinsky.routeEdges();
    representation.applyMode(bends, w.getGraph().firstEdge(), LayoutMode.TOP);
    int count = check(w, representation, bends);
    int nodes = w.getGraph().nodeCount();
    representation.commit();
    assertEquals(0, check(w, representation, bends));
    assertEquals(nodes + count, w.getGraph().nodeCount());
    assertTrue(representation.isSplitEdge(w.getGraph().lastNode()) == count > 0);
    return count;
  }

  /** Asserts that angles close every node and directions agree; returns the number of bends. */
  private static int check(Graph2Wrapper w, NodeFilter representation, EdgeMap2 bends) {
    int count = 0;
    for (Cursor2 v = w.getGraph().nodes(); v.hasCurrent(); v.advance()) {
      int angles = 0;
      for (EdgeCursor2 c = v.current().outEdges(); c.hasCurrent(); c.advance()) {
        Edge2 e = c.current();
        Edge2 next = w.nextEdge(e);
        String turns = bends.get(e) == null ? "" : (String) bends.get(e);
        int turn = turns.replace("<", "").length() - turns.replace(">", "").length();
        angles += representation.getPosition(e);
        count += turns.length();
        assertSame(representation.getEdgeMode(next), LayoutMode.fromIndex(
            representation.getEdgeMode(e).index() + representation.getPosition(next)));
        assertSame(representation.getEdgeMode(w.getReverseEdge(e)),
            LayoutMode.fromIndex(representation.getEdgeMode(e).index() + 2 + turn));
      }
      assertEquals(4, angles);
    }
    return count / 2;
  }

  /**
   * The Kandinsky flow gives every node angles that close a full turn and every edge directions
   * that agree along the edge and around the nodes; a square needs no bend, a triangle one, and
   * K4, all of whose faces are triangles, some; in a wheel the hub of five edges gets a corner of
   * 0 degrees and the bend next to it. Made nodes, the bends leave straight edges.
   */
  @Test
  void orthogonalizationClosesEveryNodeAndFace() {
    assertEquals(0, orthogonalize(embedding(4, 0, 1, 1, 2, 2, 3, 3, 0)));
    assertEquals(1, orthogonalize(embedding(3, 0, 1, 1, 2, 2, 0)));
    assertTrue(orthogonalize(embedding(4, 0, 1, 0, 2, 0, 3, 1, 2, 2, 3, 3, 1)) > 0);
    assertEquals(5, orthogonalize(embedding(6, 0, 1, 0, 2, 0, 3, 0, 4, 0, 5, 1, 2, 2, 3, 3, 4, 4, 5, 5, 1)));
  }
}

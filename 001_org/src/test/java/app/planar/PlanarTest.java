package app.planar;

import static org.junit.jupiter.api.Assertions.*;

import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.Graph2;
import app.table.Node2;
import app.table.NodeList2;
import org.junit.jupiter.api.Test;

class PlanarTest {
  /** n nodes, the edges {from, to, ...} and then a reverse edge for each, in the same order. */
  static Graph2Wrapper embedding(int n, int... ends) {
    Graph2 g = new Graph2();
    for (int i = 0; i < n; i++) {
      g.createNode();
    }
    Node2[] v = g.getNodeArray();
    Edge2[] e = new Edge2[ends.length / 2];
    for (int i = 0; i < ends.length; i += 2) {
      e[i / 2] = g.createEdge(v[ends[i]], v[ends[i + 1]]);
    }
    Graph2Wrapper w = new Graph2Wrapper(g);
    for (Edge2 edge : e) {
      w.createReverse(edge);
    }
    w.reset();
    return w;
  }

  /** Faces of a planar K4 meet Euler's formula; each edge lies on one face, its reverse on another. */
  @Test
  void facesOfPlanarEmbeddingMeetEulersFormula() {
    Graph2Wrapper w = embedding(4, 0, 1, 0, 2, 0, 3, 1, 2, 2, 3, 3, 1);
    int faces = 0;
    int edgesOnFaces = 0;
    for (FaceIterator i = w.faces(); i.ok(); i.next()) {
      faces++;
      for (EdgeCursor2 c = i.face().edges(); c.hasCurrent(); c.advance()) {
        assertSame(i.face(), w.getFace(c.current()));
        edgesOnFaces++;
      }
    }
    Graph2 g = w.getGraph();
    assertEquals(2, g.nodeCount() - g.edgeCount() / 2 + faces);
    assertEquals(g.edgeCount(), edgesOnFaces);
    Edge2 e = g.firstEdge();
    assertNotSame(w.getFace(e), w.getFace(w.getReverseEdge(e)));
  }

  /** Pruning keeps one edge between each pair of nodes, whatever its direction, and lists the rest. */
  @Test
  void pruningHidesParallelEdges() {
    Graph2 g = new Graph2();
    Node2 a = g.createNode();
    Node2 b = g.createNode();
    Node2 c = g.createNode();
    g.createEdge(a, b);
    Edge2 same = g.createEdge(a, b);
    Edge2 back = g.createEdge(b, a);
    g.createEdge(b, c);
    GraphPruner pruner = new GraphPruner();
    pruner.prune(g);
    assertEquals(2, g.edgeCount());
    app.table.EdgeList hidden = new app.table.EdgeList();
    pruner.collectInto(null, hidden);
    assertArrayEquals(new Edge2[] {same, back}, hidden.toEdgeArray());
  }

  /**
   * After solve, the graph holds just the edges of the two paths between the list's end nodes; the
   * others are in getUsedEdges, and the edge made between the end nodes is gone again.
   */
  @Test
  void flowPathFinderKeepsOnlyPathEdges() {
    Graph2 g = new Graph2();
    NodeList2 order = new NodeList2();
    Node2[] v = new Node2[5];
    for (int i = 0; i < 5; i++) {
      order.add(v[i] = g.createNode());
    }
    int[] ends = {0, 1, 1, 2, 2, 4, 0, 3, 3, 4, 1, 3};
    for (int i = 0; i < ends.length; i += 2) {
      g.createEdge(v[ends[i]], v[ends[i + 1]]);
    }
    FlowPathFinder finder = new FlowPathFinder(g, g.createEdgeMap());
    finder.solve(order, new int[] {1, 2, 3, 4, 5});
    assertEquals(finder.getBestPath().size() + finder.getAltPath().size(), g.edgeCount());
    assertEquals(6, g.edgeCount() + finder.getUsedEdges().size());
    assertNull(v[0].getEdgeTo(v[4]));
  }

  static int faceCount(Graph2Wrapper w) {
    int faces = 0;
    for (FaceIterator i = w.faces(); i.ok(); i.next()) {
      faces++;
    }
    return faces;
  }

  /**
   * The sweep stage keeps the edges of two paths, gives each a reverse edge and orders the edges
   * at each node so that the faces meet Euler's formula; the other edges come back as planar edges.
   */
  @Test
  void hierarchicLayouterEmbedsThePathEdges() {
    Graph2 g = new Graph2();
    Node2[] v = new Node2[6];
    for (int i = 0; i < 6; i++) {
      v[i] = g.createNode();
    }
    int[] ends = {0, 1, 1, 2, 2, 3, 3, 4, 4, 0, 0, 2, 0, 3, 5, 0, 5, 1, 5, 2};
    for (int i = 0; i < ends.length; i += 2) {
      g.createEdge(v[ends[i]], v[ends[i + 1]]);
    }
    Graph2Wrapper w = new Graph2Wrapper(g);
    HierarchicLayouter stage = new HierarchicLayouter();
    stage.layout(w);
    int kept = g.edgeCount() / 2;
    assertEquals(10, kept + stage.getPlanarEdges().size());
    assertEquals(2, g.nodeCount() - kept + faceCount(w));
    assertNotNull(w.getOuterFace());
  }

  @Test
  void hierarchicLayouterNeedsALayoutFirstAndSkipsEmptyGraphs() {
    HierarchicLayouter stage = new HierarchicLayouter();
    assertThrows(RuntimeException.class, stage::getPlanarEdges);
    stage.layout(new Graph2Wrapper(new Graph2()));
    assertTrue(stage.getPlanarEdges().isEmpty());
  }

  /**
   * A route from 0 to 2 across the diagonal 1-3 of a square splits the diagonal at a new node of
   * degree 4 and the two faces it passes, so the square gets 4 inner triangles; the diagonal's
   * pieces lead back to it.
   */
  @Test
  void resultBuilderSplitsTheCrossedEdge() {
    // square 0-1-2-3 with the diagonal 1-3, edges made in an order that embeds it planar
    Graph2Wrapper w = embedding(4, 0, 1, 1, 3, 0, 3, 1, 2, 3, 2);
    assertEquals(3, faceCount(w));
    Graph2 g = w.getGraph();
    Node2[] v = g.getNodeArray();
    Edge2 diagonal = v[1].getEdgeTo(v[3]);
    Edge2 route = g.createEdge(v[0], v[2]);
    g.removeEdge(route);
    PlanarFace start = w.getFace(diagonal);
    PlanarFace end = w.getFace(w.getReverseEdge(diagonal));
    if (edgeInto(w, start, v[0]) == null) {
      start = end;
      end = w.getFace(diagonal);
    }
    Edge2 src = edgeInto(w, start, v[0]);
    app.table.EdgeList pieces = new ResultBuilder(w).build(new app.table.EdgeList(diagonal), src,
        edgeInto(w, end, v[2]), route);
    assertEquals(2, pieces.size());
    Node2 cross = pieces.first().target();
    assertEquals(4, cross.outDegree());
    assertEquals(5, faceCount(w));
    EdgeCursor2 c = w.bendCursor(diagonal);
    assertEquals(2, c.size());
    assertSame(v[1], c.current().source());
    assertSame(diagonal, w.toEdge(c.current()));
  }

  static Edge2 edgeInto(Graph2Wrapper w, PlanarFace face, Node2 v) {
    for (EdgeCursor2 c = face.edges(); c.hasCurrent(); c.advance()) {
      if (c.current().target() == v) {
        return c.current();
      }
    }
    return null;
  }
}

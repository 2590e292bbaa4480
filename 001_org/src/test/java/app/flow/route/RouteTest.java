package app.flow.route;

import static org.junit.jupiter.api.Assertions.*;

import app.graph.edgeshape.GroupingLayouter;
import app.planar.FaceIterator;
import app.planar.Graph2Wrapper;
import app.table.Edge2;
import app.table.EdgeList;
import app.table.EdgeMap2;
import app.table.Graph2;
import app.table.Node2;
import app.table.NodeList2;
import app.table.Storage2;
import java.time.Duration;
import org.junit.jupiter.api.Test;

class RouteTest {
  static Graph2 graph(int n, int... ends) {
    Graph2 g = new Graph2();
    for (int i = 0; i < n; i++) {
      g.createNode();
    }
    Node2[] v = g.getNodeArray();
    for (int i = 0; i < ends.length; i += 2) {
      g.createEdge(v[ends[i]], v[ends[i + 1]]);
    }
    return g;
  }

  static String indices(NodeList2 nodes) {
    StringBuilder b = new StringBuilder();
    for (Node2 v : nodes.toNodeArray()) {
      b.append(v.index());
    }
    return b.toString();
  }

  /** Searches from the nodes without (active) incoming edges; nodes come in finishing order. */
  @Test
  void reachableNodesInFinishingOrder() {
    Graph2 g = graph(4, 0, 1, 1, 2);
    assertEquals("2103", indices(Reachability.findReachable(g, null)));

    EdgeMap2 active = g.createEdgeMap();
    Edge2[] e = g.getEdgeArray();
    active.setBool(e[0], false);
    active.setBool(e[1], true);
    assertEquals("0213", indices(Reachability.findReachable(g, active)));
  }

  static FaceCounter counter(Graph2 g, int... types) {
    EdgeMap2 m = g.createEdgeMap();
    Edge2[] e = g.getEdgeArray();
    for (int i = 0; i < types.length; i++) {
      m.setInt(e[i], types[i]);
    }
    FaceCounter c = new FaceCounter();
    c.setEdgeTypes(m);
    c.initialize(g);
    return c;
  }

  /** Smallest degree first, but a node waits until the sources of its type 1 edges are taken. */
  @Test
  void faceCounterOrdersByDegreeAfterType1Sources() {
    // 0 = b, 1 = c, 2 = a; a -> b has type 1, b -> c type 0
    Graph2 g = graph(3, 2, 0, 0, 1);
    NodeList2 order = new NodeList2();
    counter(g, 1, 0).computeOrder(order);
    assertEquals("120", indices(order));
  }

  @Test
  void faceCounterFailsOnType1Cycle() {
    Graph2 g = graph(2, 0, 1, 1, 0);
    assertThrows(IllegalStateException.class, () -> counter(g, 1, 1).computeOrder(new NodeList2()));
  }

  /** Labeled marked edges in a cycle leave no node to start from: the order throws, it doesn't spin. */
  @Test
  void nodeOrderFailsOnLabeledCycle() {
    Graph2 g = graph(2, 0, 1, 1, 0);
    EdgeMap2 labeled = g.createEdgeMap();
    EdgeMap2 types = g.createEdgeMap();
    for (Edge2 e : g.getEdgeArray()) {
      labeled.setBool(e, true);
      types.setInt(e, 1);
    }
    NodeOrder order = new NodeOrder();
    order.initialize(g);
    order.setLabels(labeled);
    order.setEdgeTypes(types);
    assertTimeoutPreemptively(Duration.ofSeconds(5), () -> assertThrows(RuntimeException.class, () -> order.computeOrder(new NodeList2())));
  }

  /**
   * Parallel edges fold into one representative, a flagged edge (leftMarks 1) preferred; the
   * folded edges leave the graph and come back split into flagged and others.
   */
  @Test
  void clusterBuilderFoldsParallelEdges() {
    Graph2 g = graph(3, 0, 1, 0, 1, 1, 0, 1, 2);
    Edge2[] e = g.getEdgeArray();
    EdgeMap2 flags = g.createEdgeMap();
    flags.setInt(e[1], 1);
    flags.setInt(e[2], 1);
    ClusterBuilder builder = new ClusterBuilder(g, flags, g.createEdgeMap());
    builder.mergeGroups();
    assertEquals(2, g.edgeCount());
    assertEquals(3, builder.groupWeight(e[1]));
    app.table.EdgeList dirty = new app.table.EdgeList();
    app.table.EdgeList significant = new app.table.EdgeList();
    builder.collectChanges(null, dirty, significant);
    assertArrayEquals(new Edge2[] {e[0]}, dirty.toEdgeArray());
    assertArrayEquals(new Edge2[] {e[2]}, significant.toEdgeArray());
  }

  static Graph2Wrapper embedding(int n, int... ends) {
    Graph2Wrapper w = new Graph2Wrapper(graph(n, ends));
    for (Edge2 e : w.getGraph().getEdgeArray()) {
      w.createReverse(e);
    }
    w.reset();
    return w;
  }

  static int faceCount(Graph2Wrapper w) {
    int faces = 0;
    for (FaceIterator i = w.faces(); i.ok(); i.next()) {
      faces++;
    }
    return faces;
  }

  /**
   * The ranking stage embeds a planar graph: each edge gets a reverse with the other label (1 or
   * 2), the faces meet Euler's formula, the first node in the order has only a sink edge, the last
   * only a source edge and the others both.
   */
  @Test
  void rankAssignerEmbedsAndLabelsAPlanarGraph() {
    Graph2 g = graph(4, 0, 1, 1, 3, 0, 2, 2, 3, 0, 3);
    Graph2Wrapper w = new Graph2Wrapper(g);
    RankAssigner ranks = new RankAssigner();
    assertThrows(RuntimeException.class, ranks::getLeftmostNode);
    EdgeLabeler labels = new EdgeLabeler();
    ranks.setLabeler(labels);
    ranks.layout(w);
    assertEquals(10, g.edgeCount());
    assertEquals(2, 4 - 5 + faceCount(w));
    for (Edge2 e : g.getEdgeArray()) {
      assertEquals(3, labels.getLabel(e) + labels.getLabel(w.getReverseEdge(e)));
    }
    Node2 first = ranks.getLeftmostNode();
    Node2 last = ranks.getRightmostNode();
    for (Node2 v : g.getNodeArray()) {
      assertEquals(v != first, labels.sourceEdge(v) != null);
      assertEquals(v != last, labels.sinkEdge(v) != null);
    }
    assertTrue(ranks.getReversedEdges().isEmpty());
  }

  /** Two parts of a graph are joined by one dummy edge; the next run reports only its own dummies. */
  @Test
  void rankAssignerReportsTheDummyEdgesOfItsLastRun() {
    RankAssigner ranks = new RankAssigner();
    ranks.setLabeler(new EdgeLabeler());
    Graph2 g = graph(4, 0, 1, 2, 3);
    ranks.layout(new Graph2Wrapper(g));
    Edge2[] dummies = ranks.getReversedEdges().toEdgeArray();
    assertEquals(1, dummies.length);
    assertTrue(g.contains(dummies[0]));
    ranks.setLabeler(new EdgeLabeler());
    ranks.layout(new Graph2Wrapper(graph(3, 0, 1, 1, 2)));
    assertTrue(ranks.getReversedEdges().isEmpty());
  }

  /**
   * Around a marked node with one incoming edge, the ends of two neighbouring outgoing edges are
   * joined through the face they share: the new edge is flagged dirty, gets label 0 and splits
   * that face, so a star of 4 nodes gets a triangle.
   */
  @Test
  void edgeRewriterJoinsNeighbourEndsAcrossTheirFace() {
    Graph2Wrapper w = embedding(4, 0, 1, 1, 2, 1, 3);
    Graph2 g = w.getGraph();
    Node2[] v = g.getNodeArray();
    EdgeLabeler labels = new EdgeLabeler();
    labels.setSinkEdge(v[1], v[1].getEdgeTo(v[0]));
    labels.setLabel(v[2].getEdgeTo(v[1]), 2);
    labels.setLabel(v[3].getEdgeTo(v[1]), 2);
    Storage2 marks = g.createNodeMap();
    marks.setBool(v[1], true);
    Storage2 groups = g.createNodeMap();
    groups.set(v[1], "group");
    g.addDataProvider(GroupingLayouter.DUMMY_GROUP_KEY, groups);
    EdgeMap2 dirty = g.createEdgeMap();
    EdgeRewriter rewriter = new EdgeRewriter(marks, labels, dirty);
    rewriter.rewrite(w);
    rewriter.applyPending(w);
    Edge2 joined = v[2].getEdgeTo(v[3]);
    assertNotNull(joined);
    assertTrue(dirty.getBool(joined));
    assertEquals(0, labels.getLabel(joined));
    assertEquals(8, g.edgeCount());
    assertEquals(2, faceCount(w));
    // the triangle 3-1-2 on one side, the rest (with the edge to 0 twice) on the other
    assertEquals(3, w.getFace(w.getReverseEdge(joined)).edges().size());
    assertEquals(5, w.getFace(joined).edges().size());
  }

  /**
   * An edge whose ends share a face is routed through that face: nothing is crossed, and one new
   * edge from its source to its target (with its reverse) splits the face.
   */
  @Test
  void flowRouterRoutesAnEdgeThroughASharedFace() {
    Graph2Wrapper w = embedding(3, 0, 1, 1, 2, 0, 2);
    Graph2 g = w.getGraph();
    Node2[] v = g.getNodeArray();
    EdgeLabeler labels = new EdgeLabeler();
    for (Edge2 e : g.getEdgeArray()) {
      labels.setLabel(e, w.hasAlias(e) ? 1 : 2);
    }
    labels.setSourceEdge(v[0], v[0].getEdgeTo(v[1]));
    labels.setSinkEdge(v[2], v[2].getEdgeTo(v[1]));
    FlowRouter router = new FlowRouter(w, labels, v[0], v[2]);
    EdgeList crossed = router.findRoute(v[0].getEdgeTo(v[2]), new EdgeList(), null);
    assertTrue(crossed.isEmpty());
    assertEquals(8, g.edgeCount());
    assertEquals(2, v[0].outDegree() - 1);
    assertEquals(3, faceCount(w));
  }

  /** A second network of the same graph gets outer vectors of the same length, not longer ones. */
  @Test
  void outerFaceLayouterBuildsTheOuterVectorsAnewOnEachCall() {
    Graph2Wrapper w = embedding(3, 0, 1, 1, 2, 0, 2);
    Graph2 g = w.getGraph();
    EdgeLabeler labels = new EdgeLabeler();
    for (Edge2 e : g.getEdgeArray()) {
      labels.setLabel(e, w.hasAlias(e) ? 1 : 2);
    }
    OuterFaceLayouter layouter = new OuterFaceLayouter(w, labels);
    Edge2 e = g.getNodeArray()[0].getEdgeTo(g.getNodeArray()[2]);
    layouter.layoutFace(e, new EdgeList());
    int size = layouter.getLeftOuterVector().size();
    layouter.layoutFace(e, new EdgeList());
    assertEquals(size, layouter.getLeftOuterVector().size());
  }
}

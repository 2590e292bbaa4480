package app.flow.route;

import static org.junit.jupiter.api.Assertions.*;

import app.table.Edge2;
import app.table.EdgeMap2;
import app.table.Graph2;
import app.table.Node2;
import app.table.NodeList2;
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
}

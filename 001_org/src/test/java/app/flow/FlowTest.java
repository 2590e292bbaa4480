package app.flow;

import static org.junit.jupiter.api.Assertions.*;

import app.table.Edge2;
import app.table.EdgeList;
import app.table.EdgeMap2;
import app.table.Graph2;
import app.table.GraphException;
import app.table.Node2;
import app.table.LinkedObjectList;
import app.table.Storage2;
import org.junit.jupiter.api.Test;

class FlowTest {
  /** A graph of n nodes and the edges {from, to, ...}. */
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

  static EdgeMap2 values(Graph2 g, int... values) {
    EdgeMap2 m = g.createEdgeMap();
    Edge2[] e = g.getEdgeArray();
    for (int i = 0; i < values.length; i++) {
      m.setInt(e[i], values[i]);
      m.setDouble(e[i], values[i]);
    }
    return m;
  }

  @Test
  void componentsAndTwoColourings() {
    Graph2 g = graph(6, 0, 1, 1, 2, 3, 4);
    assertEquals(3, Connectivity.connectedComponents(g).length);
    assertFalse(Connectivity.isConnected(g));
    assertEquals(2, Connectivity.connectComponents(g).size());
    assertTrue(Connectivity.isConnected(g));

    assertTrue(BipartiteChecker.isBipartite(graph(4, 0, 1, 1, 2, 2, 3, 3, 0)));
    assertFalse(BipartiteChecker.isBipartite(graph(3, 0, 1, 1, 2, 2, 0)));
  }

  @Test
  void cyclesAreFoundAndBroken() {
    Graph2 dag = graph(3, 0, 1, 1, 2, 0, 2);
    assertTrue(GraphProperties.isAcyclic(dag));
    CycleBreaker.transitiveReduction(dag);
    assertEquals(2, dag.edgeCount());

    Graph2 cyclic = graph(4, 0, 1, 1, 2, 2, 0, 2, 3);
    assertTrue(GraphProperties.hasCycle(cyclic));
    assertEquals(3, CutSolver.buildCycleTree(cyclic, true).size());
    assertThrows(GraphException.class, () -> CycleBreaker.transitiveReduction(cyclic));
  }

  @Test
  void shortestPaths() {
    // 0->1->3 costs 2, 0->2->3 costs 5, 0->3 costs 4
    Graph2 g = graph(4, 0, 1, 1, 3, 0, 2, 2, 3, 0, 3);
    EdgeMap2 cost = values(g, 1, 1, 2, 3, 4);
    Node2[] v = g.getNodeArray();
    LinkedObjectList paths = new KShortestPaths().findPaths(g, cost, v[0], v[3], 5);
    assertEquals(3, paths.size());
    assertEquals(2, ((EdgeList) paths.get(0)).size());
    assertEquals(1, ((EdgeList) paths.get(1)).size());

    // five routes 0->i->6 costing 1, 5, 4, 3, 2 come out cheapest first
    Graph2 fan = graph(7, 0, 1, 0, 2, 0, 3, 0, 4, 0, 5, 1, 6, 2, 6, 3, 6, 4, 6, 5, 6);
    EdgeMap2 fanCost = values(fan, 1, 5, 4, 3, 2, 0, 0, 0, 0, 0);
    Node2[] f = fan.getNodeArray();
    LinkedObjectList fanPaths = new KShortestPaths().findPaths(fan, fanCost, f[0], f[6], 5);
    for (int i = 0; i < 5; i++) {
      assertEquals(i + 1, fanCost.getInt(((EdgeList) fanPaths.get(i)).first()));
    }
  }

  @Test
  void flowsThroughANetwork() {
    // s=0, t=3: 0->1 (3), 0->2 (2), 1->2 (1), 1->3 (2), 2->3 (3)
    Graph2 g = graph(4, 0, 1, 0, 2, 1, 2, 1, 3, 2, 3);
    Node2[] v = g.getNodeArray();
    EdgeMap2 caps = values(g, 3, 2, 1, 2, 3);
    EdgeMap2 flow = g.createEdgeMap();
    assertEquals(5, new MaxFlow().computeMaxFlow(g, v[0], v[3], caps, flow));
    assertThrows(GraphException.class, () -> new MaxFlow().computeMaxFlow(g, v[0], v[0], caps, flow));

    // costs 1, 4, 1, 5, 1: the 5 units go 0-1-3 (2 units, cost 6 each), 0-1-2-3 (1, cost 3), 0-2-3 (2, cost 5)
    EdgeMap2 costs = values(g, 1, 4, 1, 5, 1);
    int cost = new MinCostFlow().solve(g, v[0], v[3], caps, costs, flow, g.createNodeMap());
    assertEquals(25, cost);
    assertEquals(2, flow.getInt(g.getEdgeArray()[3]));
  }

  @Test
  void planarityOfSmallGraphs() {
    PlanarityTester tester = new PlanarityTester();
    Graph2 k33 = graph(6, 0, 3, 0, 4, 0, 5, 1, 3, 1, 4, 1, 5, 2, 3, 2, 4, 2, 5);
    assertFalse(tester.testPlanarity(k33));
    assertEquals(9, k33.edgeCount());
    assertSame(k33.getNodeArray()[0], k33.getEdgeArray()[0].source());
    Graph2 petersen = graph(10, 0, 1, 1, 2, 2, 3, 3, 4, 4, 0, 0, 5, 1, 6, 2, 7, 3, 8, 4, 9, 5, 7, 7, 9, 9, 6, 6, 8, 8, 5);
    assertFalse(tester.testPlanarity(petersen));
    Graph2 wheel = graph(8, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 0, 7, 0, 7, 1, 7, 2, 7, 3, 7, 4, 7, 5, 7, 6);
    assertTrue(tester.testPlanarity(wheel));
    assertFalse(tester.testPlanarity(graph(5, 0, 1, 0, 2, 0, 3, 0, 4, 1, 2, 1, 3, 1, 4, 2, 3, 2, 4, 3, 4)));
  }

  @Test
  void betweennessOfAPath() {
    Graph2 g = graph(3, 0, 1, 1, 2);
    Storage2 c = g.createNodeMap();
    NodeStats.sumIncidentInto(g, c, false, null);
    Node2[] v = g.getNodeArray();
    assertEquals(0, c.getDouble(v[0]));
    assertEquals(2, c.getDouble(v[1]));
  }

  @Test
  void clustersAndLayers() {
    Graph2 twoTriangles = graph(6, 0, 1, 1, 2, 2, 0, 3, 4, 4, 5, 5, 3, 2, 3);
    Storage2 labels = twoTriangles.createNodeMap();
    assertEquals(2, new Clusterer().runClustering(twoTriangles, labels, null, 1, 6, false, null));
    assertEquals(7, twoTriangles.edgeCount());
    Node2[] v = twoTriangles.getNodeArray();
    assertEquals(labels.getInt(v[0]), labels.getInt(v[2]));
    assertNotEquals(labels.getInt(v[2]), labels.getInt(v[3]));

    // network simplex: each edge at least 1 long, as short as it can be
    Graph2 g = graph(3, 0, 1, 1, 2, 0, 2);
    Storage2 rank = g.createNodeMap();
    EdgeMap2 ones = values(g, 1, 1, 1);
    assertEquals(3, new NodePlacer().run(g, rank, ones, ones));
    assertEquals(2, rank.getInt(g.getNodeArray()[2]));
  }
}

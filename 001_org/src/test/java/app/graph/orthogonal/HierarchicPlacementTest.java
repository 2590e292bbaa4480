package app.graph.orthogonal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.flow.GraphComponents;
import app.layout.GraphRealizerBuilder;
import app.table.Cursor2;
import app.table.Edge2;
import app.table.EdgeList;
import app.table.Node2;
import app.table.NodeList2;
import app.table.Storage2;
import org.junit.jupiter.api.Test;

class HierarchicPlacementTest {
  @Test
  void backEdgesTurnAndTargetsLieOnLowerLayersWithoutOverlaps() {
    GraphRealizerBuilder g = new GraphRealizerBuilder();
    Node2 r = g.createNode(), a = g.createNode(), b = g.createNode(), c = g.createNode();
    for (Cursor2 nc = g.nodes(); nc.hasCurrent(); nc.advance()) {
      g.setNodeSize(nc.current(), 30, 20);
    }
    g.createEdge(r, a);
    g.createEdge(r, b);
    g.createEdge(a, c);
    Edge2 back = g.createEdge(c, b);
    Storage2 ranks = g.createNodeMap();
    EdgeList backEdges = new EdgeList();
    new BackEdgeReverser().computeRank(g, ranks, backEdges);
    assertEquals(1, backEdges.size());
    assertSame(b, back.source());
    NodeList2 start = new NodeList2();
    start.add(r);
    NodeList2[] layers = GraphComponents.splitComponents(g, start, false, ranks);
    new HierarchicLayouter().assignLayers(g, layers, null);
    for (Edge2 e : g.getEdgeArray()) {
      assertTrue(ranks.getInt(e.target()) > ranks.getInt(e.source()));
      assertTrue(g.getNodeY(e.target()) >= g.getNodeY(e.source()) + 20, e + " does not go down");
    }
    Node2[] n = g.getNodeArray();
    for (int i = 0; i < n.length; i++) {
      for (int j = i + 1; j < n.length; j++) {
        assertTrue(Math.abs(g.getNodeCenterX(n[i]) - g.getNodeCenterX(n[j])) >= 30
            || Math.abs(g.getNodeCenterY(n[i]) - g.getNodeCenterY(n[j])) >= 20, "nodes " + i + " and " + j + " overlap");
      }
    }
  }

  @Test
  void networkSimplexCentresANodeOverItsChildrenAndBelowItsParents() {
    GraphRealizerBuilder g = new GraphRealizerBuilder();
    Node2 r = g.createNode(), s = g.createNode(), a = g.createNode(), b = g.createNode(), c = g.createNode(), d = g.createNode();
    NodeList2[] layers = {new NodeList2(), new NodeList2(), new NodeList2()};
    Node2[][] rows = {{r, s}, {a, b, c}, {d}};
    for (int i = 0; i < rows.length; i++) {
      for (Node2 v : rows[i]) {
        g.setNodeSize(v, 30, 20);
        layers[i].add(v);
      }
    }
    for (Node2 v : new Node2[] {a, b, c}) {
      g.createEdge(r, v);
      g.createEdge(v, d);
    }
    g.createEdge(s, c);
    HierarchicLayouter drawer = new HierarchicLayouter();
    drawer.assignLayers(g, layers, null);
    assertEquals(g.getNodeCenterX(b), g.getNodeCenterX(r), 1e-9);
    assertEquals(g.getNodeCenterX(b), g.getNodeCenterX(d), 1e-9);
    assertTrue(g.getNodeX(b) >= g.getNodeX(a) + 30 + drawer.getNodeSpacing() - 1e-9);
    assertTrue(g.getNodeX(c) >= g.getNodeX(b) + 30 + drawer.getNodeSpacing() - 1e-9);
  }

  @Test
  void balancedLayoutKeepsChainsInOneColumnAndLayersApart() {
    GraphRealizerBuilder g = new GraphRealizerBuilder();
    Node2 r = g.createNode(), d1 = g.createNode(), b = g.createNode(), d2 = g.createNode(), c = g.createNode(), x = g.createNode();
    Node2[][] rows = {{r}, {d1, b}, {d2, c}, {x}};
    Storage2 layer = g.createNodeMap();
    NodeList2[] layers = rows(g, rows, layer, null);
    g.createEdge(r, d1);
    g.createEdge(d1, d2);
    g.createEdge(d2, x);
    g.createEdge(r, b);
    g.createEdge(b, c);
    g.createEdge(c, x);
    BalancedNodeLayout drawer = new BalancedNodeLayout();
    drawer.assignLayers(g, layers, layer);
    assertEquals(g.getNodeCenterX(d1), g.getNodeCenterX(d2), 1e-9);
    assertEquals(g.getNodeCenterX(b), g.getNodeCenterX(c), 1e-9);
    assertTrue(g.getNodeX(b) >= g.getNodeX(d1) + 30 + drawer.getNodeSpacing() - 1e-9);
    assertTrue(g.getNodeY(x) > g.getNodeY(c) && g.getNodeY(c) > g.getNodeY(b) && g.getNodeY(b) > g.getNodeY(r));
  }

  @Test
  void balancedLayoutSplitsAChainWhereItsOrderFlipsAndKeepsEachRowInOrder() {
    GraphRealizerBuilder g = new GraphRealizerBuilder();
    Node2 r = g.createNode(), a1 = g.createNode(), b1 = g.createNode(), a2 = g.createNode(), b2 = g.createNode();
    Node2 a3 = g.createNode(), b3 = g.createNode(), x = g.createNode();
    Node2[][] rows = {{r}, {a1, b1}, {b2, a2}, {b3, a3}, {x}};
    Storage2 layer = g.createNodeMap();
    NodeList2[] layers = rows(g, rows, layer, null);
    for (Node2[] chain : new Node2[][] {{r, a1, a2, a3, x}, {r, b1, b2, b3, x}}) {
      for (int i = 1; i < chain.length; i++) {
        g.createEdge(chain[i - 1], chain[i]);
      }
    }
    new BalancedNodeLayout().assignLayers(g, layers, layer);
    for (int i = 1; i <= 3; i++) {
      assertTrue(g.getNodeX(rows[i][1]) >= g.getNodeX(rows[i][0]) + 30, "row " + i + " is out of order");
    }
  }

  @Test
  void balancedLayoutCentresANodeUnderItsMedianUpperNeighbour() {
    GraphRealizerBuilder g = new GraphRealizerBuilder();
    Node2 w = g.createNode(), p = g.createNode(), s = g.createNode(), q = g.createNode(), x = g.createNode(), y = g.createNode();
    Node2[][] rows = {{w, p}, {s, q}, {x, y}};
    Storage2 layer = g.createNodeMap();
    NodeList2[] layers = rows(g, rows, layer, w);
    g.createEdge(p, q);
    g.createEdge(q, x);
    g.createEdge(q, y);
    new BalancedNodeLayout().assignLayers(g, layers, layer);
    assertEquals(g.getNodeCenterX(p), g.getNodeCenterX(q), 1e-9);
  }

  @Test
  void balancedLayoutBalancesTheFirstAndLastRowsToo() {
    GraphRealizerBuilder g = new GraphRealizerBuilder();
    Node2 s = g.createNode(), q = g.createNode(), w = g.createNode(), p = g.createNode(), s2 = g.createNode(), q2 = g.createNode();
    Node2[][] rows = {{s, q}, {w, p}, {s2, q2}};
    Storage2 layer = g.createNodeMap();
    NodeList2[] layers = rows(g, rows, layer, w);
    g.createEdge(q, p);
    g.createEdge(p, q2);
    new BalancedNodeLayout().assignLayers(g, layers, layer);
    assertEquals(g.getNodeCenterX(p), g.getNodeCenterX(q), 1e-9);
    assertEquals(g.getNodeCenterX(p), g.getNodeCenterX(q2), 1e-9);
  }

  /** The rows as layers, each node 30 wide (the wide one 200) and 20 high, its row stored in layer. */
  private static NodeList2[] rows(GraphRealizerBuilder g, Node2[][] rows, Storage2 layer, Node2 wide) {
    NodeList2[] layers = new NodeList2[rows.length];
    for (int i = 0; i < rows.length; i++) {
      layers[i] = new NodeList2();
      for (Node2 v : rows[i]) {
        g.setNodeSize(v, v == wide ? 200 : 30, 20);
        layers[i].add(v);
        layer.setInt(v, i);
      }
    }
    return layers;
  }
}

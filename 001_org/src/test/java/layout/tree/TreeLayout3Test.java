package layout.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.layout.EdgeLayout;
import app.layout.GraphRealizerBuilder;
import app.table.Cursor2;
import app.table.Node2;
import app.table.Storage2;
import org.junit.jupiter.api.Test;

class TreeLayout3Test {
  private static GraphRealizerBuilder tree(byte orientation, Node2[] nodes) {
    GraphRealizerBuilder g = new GraphRealizerBuilder();
    for (int i = 0; i < nodes.length; i++) {
      nodes[i] = g.createNode();
      g.setNodeSize(nodes[i], 30, 20);
    }
    for (int i = 1; i < nodes.length; i++) {
      g.createEdge(nodes[i < 4 ? 0 : 1], nodes[i]);
    }
    Storage2 placers = g.createNodeMap();
    for (Cursor2 c = g.nodes(); c.hasCurrent(); c.advance()) {
      placers.set(c.current(), new TreeLayout3(orientation, TreeLayout3.CENTER_ALIGNMENT, 40.0, 40.0));
    }
    g.addDataProvider(EdgeRouting.NODE_SETTINGS_KEY, placers);
    new EdgeRouting().route(g);
    return g;
  }

  @Test
  void childrenFormARowOneGapApartBelowTheCenteredParent() {
    Node2[] n = new Node2[4];
    GraphRealizerBuilder g = tree(TreeLayout3.ORIENTATION_UPWARD, n);
    for (int i = 1; i < 4; i++) {
      assertEquals(g.getNodeY(n[0]) + 20 + 40, g.getNodeY(n[i]), 1e-9);
      EdgeLayout bends = g.getEdgeBends(n[i].firstInEdge());
      assertEquals(2, bends.bendCount());
      assertEquals(g.getNodeCenterX(n[0]), bends.getBend(0).x, 1e-9);
      assertEquals(g.getNodeCenterX(n[i]), bends.getBend(1).x, 1e-9);
      assertEquals(g.getNodeY(n[0]) + 20 + 20, bends.getBend(1).y, 1e-9);
    }
    assertEquals(30 + 40, g.getNodeX(n[2]) - g.getNodeX(n[1]), 1e-9);
    assertEquals(30 + 40, g.getNodeX(n[3]) - g.getNodeX(n[2]), 1e-9);
    assertEquals(g.getNodeCenterX(n[2]), g.getNodeCenterX(n[0]), 1e-9);
  }

  @Test
  void subtreesInAColumnKeepTheirContoursApart() {
    Node2[] n = new Node2[6];
    GraphRealizerBuilder g = tree(TreeLayout3.ORIENTATION_RIGHTWARD, n);
    // n1 has the children n4 and n5 in a column to its right, and sits centered beside them. n2
    // follows n1 by the contour: one gap below n1 itself, not below n1's children.
    assertEquals(g.getNodeX(n[1]) + 30 + 40, g.getNodeX(n[4]), 1e-9);
    assertEquals(g.getNodeY(n[4]) + 20 + 40, g.getNodeY(n[5]), 1e-9);
    assertEquals(g.getNodeY(n[4]) + 30, g.getNodeY(n[1]), 1e-9);
    assertEquals(g.getNodeY(n[1]) + 20 + 40, g.getNodeY(n[2]), 1e-9);
    assertEquals(g.getNodeY(n[2]) + 20 + 40, g.getNodeY(n[3]), 1e-9);
    assertEquals(g.getNodeX(n[1]), g.getNodeX(n[3]), 1e-9);
  }

  @Test
  void theRoutedStyleKeepsTheBendsAnEdgeHas() {
    GraphRealizerBuilder g = new GraphRealizerBuilder();
    Node2 r = g.createNode(), a = g.createNode();
    g.setNodeSize(r, 30, 20);
    g.setNodeSize(a, 30, 20);
    g.getEdgeBends(g.createEdge(r, a)).addBend(100, 50);
    Storage2 placers = g.createNodeMap();
    placers.set(r, new TreeLayout3(TreeLayout3.ORIENTATION_UPWARD, TreeLayout3.CENTER_ALIGNMENT,
        TreeLayout3.EDGE_STYLE_ROUTED, 40.0, 40.0));
    placers.set(a, new TreeLayout3());
    g.addDataProvider(EdgeRouting.NODE_SETTINGS_KEY, placers);
    new EdgeRouting().route(g);
    assertEquals(1, g.getEdgeBends(a.firstInEdge()).bendCount());
  }
}

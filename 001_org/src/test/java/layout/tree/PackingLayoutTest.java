package layout.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.layout.EdgeLayout;
import app.layout.GraphRealizerBuilder;
import app.table.Cursor2;
import app.table.Node2;
import app.table.Storage2;
import org.junit.jupiter.api.Test;

class PackingLayoutTest {
  @Test
  void childSubtreesArePackedApartAndEdgesBendAboveTheChild() {
    GraphRealizerBuilder g = new GraphRealizerBuilder();
    Node2 r = g.createNode(), a = g.createNode(), b = g.createNode(), a1 = g.createNode(), a2 = g.createNode();
    g.createEdge(r, a);
    g.createEdge(r, b);
    g.createEdge(a, a1);
    g.createEdge(a, a2);
    Storage2 placers = g.createNodeMap();
    for (Cursor2 c = g.nodes(); c.hasCurrent(); c.advance()) {
      g.setNodeSize(c.current(), 30, 20);
      placers.set(c.current(), new PackingLayout(true, 1.0, PackingLayout.STYLE_SINGLE, 40, 40));
    }
    g.addDataProvider(EdgeRouting.NODE_SETTINGS_KEY, placers);
    new EdgeRouting().route(g);

    Node2[] leaves = {a1, a2, b};
    for (int i = 0; i < leaves.length; i++) {
      for (int j = i + 1; j < leaves.length; j++) {
        double dx = Math.abs(g.getNodeX(leaves[i]) - g.getNodeX(leaves[j]));
        double dy = Math.abs(g.getNodeY(leaves[i]) - g.getNodeY(leaves[j]));
        assertTrue(dx >= 30 + 40 || dy >= 20 + 40, leaves[i] + " and " + leaves[j] + " are packed too close");
      }
    }
    for (Node2 child : new Node2[] {a, b, a1, a2}) {
      EdgeLayout bends = g.getEdgeBends(child.firstInEdge());
      assertEquals(2, bends.bendCount());
      assertEquals(g.getNodeCenterX(child.firstInEdge().source()), bends.getBend(0).x, 1e-9);
      assertEquals(g.getNodeCenterX(child), bends.getBend(1).x, 1e-9);
      assertEquals(bends.getBend(0).y, bends.getBend(1).y, 1e-9);
    }
  }
}

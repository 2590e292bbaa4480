package layout.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.layout.GraphRealizerBuilder;
import app.table.Cursor2;
import app.table.Node2;
import app.table.Storage2;
import org.junit.jupiter.api.Test;

class SidedPlacerTest {
  @Test
  void childrenAreSplitIntoTwoSubtreesPlacedAgainstTheParent() {
    GraphRealizerBuilder g = new GraphRealizerBuilder();
    Node2 r = g.createNode();
    Node2[] kids = new Node2[4];
    Storage2 placers = g.createNodeMap();
    for (int i = 0; i < kids.length; i++) {
      kids[i] = g.createNode();
      g.createEdge(r, kids[i]);
    }
    for (Cursor2 c = g.nodes(); c.hasCurrent(); c.advance()) {
      g.setNodeSize(c.current(), 30, 20);
      placers.set(c.current(), new PackingLayout(true, 1.0, PackingLayout.STYLE_SINGLE, 40, 40));
    }
    placers.set(r, new SidedPlacer(AbstractLayout.Matrix.IDENTITY, new PackingLayout(), new PackingLayout()));
    g.addDataProvider(EdgeRouting.NODE_SETTINGS_KEY, placers);
    new EdgeRouting().route(g);

    assertEquals(5, g.nodeCount(), "the two halves' dummy parents are gone");
    for (int i = 0; i < kids.length; i++) {
      assertEquals(r, kids[i].firstInEdge().source(), "child " + i + " hangs at the parent again");
      for (int j = i + 1; j < kids.length; j++) {
        assertTrue(Math.abs(g.getNodeX(kids[i]) - g.getNodeX(kids[j])) >= 30 || Math.abs(g.getNodeY(kids[i]) - g.getNodeY(kids[j])) >= 20);
      }
    }
    assertEquals(g.getNodeX(r) + 30, g.getNodeX(kids[3]) + 30, 1e-9, "the second half ends at the parent's right side");
  }
}

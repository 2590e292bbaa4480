package layout.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.layout.GraphRealizerBuilder;
import app.layout.IterativeLayout;
import app.table.Edge2;
import app.table.GraphException;
import app.table.Node2;
import org.junit.jupiter.api.Test;

class TreeLayouterTest {
  static String path(GraphRealizerBuilder g, Edge2 e) {
    app.layout.EdgeLayout c = g.getEdgeBends(e);
    StringBuilder b = new StringBuilder(c.getSourcePoint().getX() + "," + c.getSourcePoint().getY());
    for (int i = 0; i < c.bendCount(); i++) {
      b.append(' ').append(c.getBend(i).getX()).append(',').append(c.getBend(i).getY());
    }
    return b.toString();
  }

  @Test
  void placesChildrenBelowTheirParentsWithoutOverlaps() {
    GraphRealizerBuilder g = new GraphRealizerBuilder();
    Node2[] n = new Node2[6];
    for (int i = 0; i < n.length; i++) {
      n[i] = g.createNode();
      g.setNodeSize(n[i], 30, 20);
    }
    int[] parent = {-1, 0, 0, 1, 1, 2};
    Edge2 upward = null;
    for (int i = 1; i < n.length; i++) {
      Edge2 e = i == 4 ? g.createEdge(n[i], n[parent[i]]) : g.createEdge(n[parent[i]], n[i]);
      upward = i == 4 ? e : upward;
    }
    new TreeLayouter().layout(g);
    for (int i = 1; i < n.length; i++) {
      assertTrue(g.getNodeY(n[i]) >= g.getNodeY(n[parent[i]]) + 20, "node " + i + " is not below its parent");
      for (int j = 0; j < i; j++) {
        assertFalse(Math.abs(g.getNodeCenterX(n[i]) - g.getNodeCenterX(n[j])) < 30
            && Math.abs(g.getNodeCenterY(n[i]) - g.getNodeCenterY(n[j])) < 20, "nodes " + i + " and " + j + " overlap");
      }
    }
    assertSame(n[4], upward.source(), "an edge turned for the run keeps its direction");
  }

  @Test
  void aNodeWithNoMarkKeepsItsOwnExtent() {
    GraphRealizerBuilder g = new GraphRealizerBuilder();
    Node2 r = g.createNode(), a = g.createNode(), b = g.createNode();
    for (Node2 v : g.getNodeArray()) {
      g.setNodeSize(v, 30, 20);
    }
    g.createEdge(r, a);
    g.createEdge(r, b);
    app.table.Storage2 marks = g.createNodeMap();
    marks.set(r, TreeLayouter.rightMark);
    g.addDataProvider(TreeLayouter.markKey, marks);
    new TreeLayouter().layout(g);
    // the unmarked leaves stand one below the other, right of their parent
    assertEquals(g.getNodeX(r) + 30 + 10, g.getNodeX(a), 1e-9);
    assertEquals(g.getNodeX(a), g.getNodeX(b), 1e-9);
    assertEquals(g.getNodeY(a) + 20 + 10, g.getNodeY(b), 1e-9);
  }

  @Test
  void refusesAGraphWithACycle() {
    GraphRealizerBuilder g = new GraphRealizerBuilder();
    Node2 a = g.createNode();
    Node2 b = g.createNode();
    Node2 c = g.createNode();
    g.createEdge(a, b);
    g.createEdge(b, c);
    g.createEdge(c, a);
    TreeLayouter layouter = new TreeLayouter();
    assertFalse(layouter.canLayout(g));
    assertThrows(GraphException.class, () -> layouter.layout(g));
  }

  @Test
  void parallelEdgesStayOutOfTheCoreRunAndAreRoutedBesideTheirTwin() {
    GraphRealizerBuilder g = new GraphRealizerBuilder();
    Node2 r = g.createNode(), a = g.createNode(), b = g.createNode();
    for (Node2 v : g.getNodeArray()) {
      g.setNodeSize(v, 30, 20);
    }
    Edge2 e = g.createEdge(r, a);
    Edge2 twin = g.createEdge(r, a);
    g.createEdge(r, b);
    IterativeLayout stage = new IterativeLayout(new TreeLayouter());
    assertFalse(new TreeLayouter().canLayout(g));
    assertTrue(stage.canLayout(g));
    assertEquals(3, g.edgeCount());
    stage.layout(g);
    assertEquals(3, g.edgeCount());
    assertTrue(g.getNodeY(a) >= g.getNodeY(r) + 20);
    assertNotEquals(path(g, e), path(g, twin));
  }
}

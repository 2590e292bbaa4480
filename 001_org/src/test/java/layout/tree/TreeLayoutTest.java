package layout.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import app.layout.GraphRealizerBuilder;
import app.table.Edge2;
import app.table.Node2;
import org.junit.jupiter.api.Test;

class TreeLayoutTest {
  @Test
  void levelsStackAndSubtreesKeepTheSiblingSeparationAtEveryDepth() {
    GraphRealizerBuilder g = new GraphRealizerBuilder();
    Node2[] n = new Node2[8];
    for (int i = 0; i < n.length; i++) {
      n[i] = g.createNode();
      g.setNodeSize(n[i], 30, 20);
      g.setNodeCenter(n[i], i * 10, 0);
    }
    int[] parent = {-1, 0, 0, 1, 1, 2, 5, 5};
    for (int i = 1; i < n.length - 1; i++) {
      g.createEdge(n[parent[i]], n[i]);
    }
    Edge2 up = g.createEdge(n[7], n[5]);
    new TreeLayout().applyLayout(g);

    int[] level = {0, 1, 1, 2, 2, 2, 3, 3};
    for (int i = 0; i < n.length; i++) {
      assertEquals(10 + 60 * level[i], g.getNodeCenterY(n[i]), 1e-9);
    }
    // n4 (under n1) and n5 (under n2) are neighbours on level 2: width 30 plus separation 20.
    assertEquals(50, g.getNodeCenterX(n[5]) - g.getNodeCenterX(n[4]), 1e-9);
    assertEquals(50, g.getNodeCenterX(n[7]) - g.getNodeCenterX(n[6]), 1e-9);
    assertEquals((g.getNodeCenterX(n[6]) + g.getNodeCenterX(n[7])) / 2, g.getNodeCenterX(n[5]), 1e-9);
    assertEquals((g.getNodeCenterX(n[1]) + g.getNodeCenterX(n[2])) / 2, g.getNodeCenterX(n[0]), 1e-9);
    assertSame(n[7], up.source());
    assertEquals(7, g.edgeCount());
  }

  @Test
  void spreadPortsEndOnTheBorderOfTheTarget() {
    GraphRealizerBuilder g = new GraphRealizerBuilder();
    Node2 r = g.createNode(), a = g.createNode();
    g.setNodeSize(r, 30, 20);
    g.setNodeSize(a, 30, 40);
    Edge2 e = g.createEdge(r, a);
    TreeLayout layout = new TreeLayout();
    layout.setOrientation(2);
    layout.applyLayout(g);
    assertEquals(-20, g.getEdgeTargetPoint(e).y, 1e-9);
  }
}

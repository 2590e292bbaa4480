/*
 * Checks overlap removal on node boxes: a full GraphLayout with a spacing of 5 over a crowded
 * grid, and an OverlapRemover held to vertical moves.
 */
package app.layout2;

import static org.junit.jupiter.api.Assertions.assertFalse;

import app.layout.GraphRealizerBuilder;
import app.layout.GraphView;
import app.table.Node2;
import org.junit.jupiter.api.Test;

class GraphLayoutTest {
  /**
   * True only when the centres are closer than half the summed sizes plus spacing on both axes.
   * The 1e-6 lets boxes that sit exactly at the spacing count as apart: for widths 30 and spacing
   * 5, centres 35 apart give 35 + 1e-6 < 35, which is false.
   */
  static boolean overlap(GraphView g, Node2 a, Node2 b, double spacing) {
    return Math.abs(g.getNodeCenterX(a) - g.getNodeCenterX(b)) + 1e-6 < (g.getNodeWidth(a) + g.getNodeWidth(b)) / 2 + spacing
        && Math.abs(g.getNodeCenterY(a) - g.getNodeCenterY(b)) + 1e-6 < (g.getNodeHeight(a) + g.getNodeHeight(b)) / 2 + spacing;
  }

  @Test
  void spreadsOverlappingNodesApart() {
    GraphRealizerBuilder g = new GraphRealizerBuilder();
    Node2[] n = new Node2[6];
    for (int i = 0; i < n.length; i++) {
      n[i] = g.createNode();
      g.setNodeSize(n[i], 30, 20);
      // Six 30x20 nodes on a 3x2 grid with steps of 10 and 5, so every pair starts out
      // overlapping.
      g.setNodeCenter(n[i], 10 * (i % 3), 5 * (i / 3));
    }
    g.createEdge(n[0], n[1]);
    g.createEdge(n[1], n[2]);
    new GraphLayout(5).layout(g);
    for (int i = 0; i < n.length; i++) {
      for (int j = i + 1; j < n.length; j++) {
        assertFalse(overlap(g, n[i], n[j], 5), "nodes " + i + " and " + j + " overlap");
      }
    }
  }

  @Test
  void overlapRemoverMovesAlongTheAxisItIsGiven() {
    GraphRealizerBuilder g = new GraphRealizerBuilder();
    Node2 a = g.createNode();
    Node2 b = g.createNode();
    g.setNodeSize(a, 10, 10);
    g.setNodeSize(b, 10, 10);
    g.setNodeCenter(a, 0, 0);
    g.setNodeCenter(b, 2, 1);
    OverlapRemover remover = new OverlapRemover();
    remover.setMode(OverlapRemover.MODE_VERTICAL);
    remover.layout(g);
    // In vertical mode the x gap of 2 must survive unchanged, so the 10x10 boxes can only come
    // apart by a centre distance of at least 10 in y.
    org.junit.jupiter.api.Assertions.assertEquals(2, g.getNodeCenterX(b) - g.getNodeCenterX(a), 1e-9);
    assertFalse(overlap(g, a, b, 0));
  }
}

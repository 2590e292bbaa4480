package app.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import app.layout.force.ForceLayout;
import app.table.Node2;
import app.table.Storage2;
import org.junit.jupiter.api.Test;

class AbstractLayouterTest {
  /** With the subgraph stage on, only the nodes the selection marks move; with it off, all do. */
  @Test
  void subgraphStageLaysOutOnlyTheSelectedNodes() {
    GraphRealizerBuilder g = new GraphRealizerBuilder();
    Node2[] n = new Node2[3];
    for (int i = 0; i < n.length; i++) {
      n[i] = g.createNode();
      g.setNodeSize(n[i], 20, 20);
      g.setNodeCenter(n[i], 0, 0);
    }
    g.createEdge(n[0], n[1]);
    g.createEdge(n[1], n[2]);
    Storage2 selected = g.createNodeMap();
    selected.setBool(n[0], true);
    selected.setBool(n[1], true);
    g.addDataProvider(Layouter2.selectedNodesKey, selected);
    ForceLayout layouter = new ForceLayout();

    layouter.setSubgraphLayouterEnabled(true);
    layouter.layout(g);
    assertEquals(0, g.getNodeCenterX(n[2]), 1e-9);
    assertEquals(0, g.getNodeCenterY(n[2]), 1e-9);
    assertNotEquals(g.getNodeCenterX(n[0]), g.getNodeCenterX(n[1]));

    layouter.setSubgraphLayouterEnabled(false);
    layouter.layout(g);
    assertNotEquals(0, Math.hypot(g.getNodeCenterX(n[2]), g.getNodeCenterY(n[2])), 1e-9);
  }
}

package app.graph.layout2;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.layout.GraphRealizerBuilder;
import app.table.Node2;
import app.table.Storage2;
import org.junit.jupiter.api.Test;

class GridSnapLayoutTest {
  @Test
  void groupFrameIsCentredOnTheGridAndItsContentMovesByWholeGridStepsToTheGroupNode() {
    GraphRealizerBuilder g = new GraphRealizerBuilder();
    Node2 group = g.createNode(), a = g.createNode();
    g.setNodeLocation(group, 100, 100);
    g.setNodeLocation(a, 23, 47);
    g.setNodeSize(a, 10, 10);
    Storage2 isGroup = g.createNodeMap(), ids = g.createNodeMap(), parents = g.createNodeMap();
    isGroup.setBool(group, true);
    ids.set(group, "g");
    ids.set(a, "a");
    parents.set(a, "g");
    g.addDataProvider(DataKeys.GROUP_KEY, isGroup);
    g.addDataProvider(DataKeys.NODE_ID_KEY, ids);
    g.addDataProvider(DataKeys.PARENT_ID_KEY, parents);
    GridSnapLayout layout = new GridSnapLayout();
    layout.setSpacing(20);
    layout.layout(g);
    // a's box (23,47 10x10) grows to a frame centred on grid point (20, 60): 26 by 26 at (7, 47)
    assertEquals(26, g.getNodeWidth(group), 1e-9);
    assertEquals(26, g.getNodeHeight(group), 1e-9);
    // the frame corner goes by whole grid steps towards the group node at (100, 100): +100, +60
    assertEquals(123, g.getNodeX(a), 1e-9);
    assertEquals(107, g.getNodeY(a), 1e-9);
    assertEquals(2, g.nodeCount());
  }

  @Test
  void withNoGridTheGroupFrameIsItsContentsBoxMovedToTheGroupNode() {
    GraphRealizerBuilder g = new GraphRealizerBuilder();
    Node2 group = g.createNode(), a = g.createNode();
    g.setNodeLocation(group, 100, 100);
    g.setNodeLocation(a, 23, 47);
    g.setNodeSize(a, 10, 10);
    Storage2 isGroup = g.createNodeMap(), ids = g.createNodeMap(), parents = g.createNodeMap();
    isGroup.setBool(group, true);
    ids.set(group, "g");
    ids.set(a, "a");
    parents.set(a, "g");
    g.addDataProvider(DataKeys.GROUP_KEY, isGroup);
    g.addDataProvider(DataKeys.NODE_ID_KEY, ids);
    g.addDataProvider(DataKeys.PARENT_ID_KEY, parents);
    GridSnapLayout layout = new GridSnapLayout();
    layout.setSpacing(0);
    layout.layout(g);
    assertEquals(10, g.getNodeWidth(group), 1e-9);
    assertEquals(10, g.getNodeHeight(group), 1e-9);
    assertEquals(100, g.getNodeX(a), 1e-9);
    assertEquals(100, g.getNodeY(a), 1e-9);
  }
}

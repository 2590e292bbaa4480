/*
 * Starts the port constraint and edge group modules on small drawings and reads the data they
 * leave on the graph. Port sides are taken from where the nodes lie, or from the options for the
 * edges of selected nodes only. Automatic edge groups tag each edge with the index of the node
 * where the grouping is made.
 */
package app.layout3;

import app.diagram.DiagramGraph;
import app.diagram.SelectionHelper;
import app.graph.layout2.DataKeys;
import app.layout.Anchor;
import app.table.Edge2;
import app.table.Node2;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class PortAndGroupModulesTest {
  @Test
  void portConstraintsComeFromTheDrawingOrByHandForEdgesOfSelectedNodes() {
    DiagramGraph graph = new DiagramGraph();
    Node2 a = graph.createNode(0, 0, 40, 40, "a");
    Node2 b = graph.createNode(200, 0, 40, 40, "b");
    Node2 c = graph.createNode(0, 200, 40, 40, "c");
    Edge2 ab = graph.createEdge(a, b);
    Edge2 ac = graph.createEdge(a, c);
    Edge2 cb = graph.createEdge(c, b);
    PortConstraints module = new PortConstraints();
    module.start(graph);
    // The side codes checked here are 4 for east, 8 for west, 2 for south and 1 for north, as the
    // assertion messages show.
    assertEquals(4, Anchor.getSourceConstraint(graph, ab).getSide(), "leaves a to the east");
    assertEquals(8, Anchor.getTargetConstraint(graph, ab).getSide(), "enters b from the west");
    assertEquals(2, Anchor.getSourceConstraint(graph, ac).getSide(), "leaves a to the south");

    module.getOptionHandler().getOptionItem("CONFIGURATION_METHOD").setValue("ENTER_MANUALLY");
    module.getOptionHandler().getOptionItem("SIDE_AT_SOURCE").setValue("NORTH");
    module.getOptionHandler().getOptionItem("SPHERE_OF_ACTION").setValue("SELECTED_NODES");
    // Only c is selected, so only c's outgoing edge cb takes NORTH at its source. The edge ab
    // keeps the east side from the first run.
    SelectionHelper.selectNode(graph, c);
    module.start(graph);
    assertEquals(1, Anchor.getSourceConstraint(graph, cb).getSide(), "c is selected");
    assertEquals(4, Anchor.getSourceConstraint(graph, ab).getSide(), "a is not");

    module.getOptionHandler().getOptionItem("REMOVE_ALL").setValue(true);
    // With REMOVE_ALL the source constraint data provider is removed from the graph, not just
    // emptied.
    module.start(graph);
    assertNull(graph.getDataProvider(DataKeys.SOURCE_CONSTRAINT_KEY));
  }

  @Test
  void automaticEdgeGroupsGroupTheEdgesAtTheNodeWithMostOfThem() {
    DiagramGraph graph = new DiagramGraph();
    Node2 hub = graph.createNode(0, 0, 40, 40, "hub");
    Node2 x = graph.createNode(200, 0, 40, 40, "x");
    Edge2[] out = new Edge2[3];
    // The hub has three outgoing edges to separate nodes, so each target end has a single edge.
    for (int i = 0; i < out.length; i++) out[i] = graph.createEdge(hub, graph.createNode(100 * i, 200, 40, 40, "n" + i));
    Edge2 single = graph.createEdge(x, graph.createNode(300, 200, 40, 40, "y"));
    EdgeGroupLayout module = new EdgeGroupLayout();
    module.getOptionHandler().getOptionItem("CONFIGURATION_METHOD").setValue("AUTOMATIC");
    module.start(graph);
    for (Edge2 e : out) {
      // Group ids are the string form of the hub's index, and no target group is set on these
      // edges.
      assertEquals("" + hub.index(), graph.getDataProvider(DataKeys.SOURCE_GROUPS_KEY).get(e));
      assertNull(graph.getDataProvider(DataKeys.TARGET_GROUPS_KEY).get(e));
    }
    // The lone edge from x, with one edge at each end, still gets a source group named after x.
    assertEquals("" + x.index(), graph.getDataProvider(DataKeys.SOURCE_GROUPS_KEY).get(single));
  }
}

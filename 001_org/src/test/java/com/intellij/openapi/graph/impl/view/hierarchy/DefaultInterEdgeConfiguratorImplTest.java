/*
 * Checks the inter-edge configurator wrapped around EdgeUpdater. The test groups one member into a
 * folder and draws an edge from an outside node to that member, with explicit ports and one bend.
 * It configures the edge once while the group is open and once, flagged as turned to a folder,
 * after the group is closed.
 */
package com.intellij.openapi.graph.impl.view.hierarchy;

import app.diagram.DiagramGraph;
import app.diagram.EdgeRealizer2;
import app.diagram.editor.DiagramController;
import app.diagram.editor.EdgeUpdater;
import app.geometry.Point2;
import app.table.Edge2;
import app.table.Node2;
import app.table.NodeList2;
import com.intellij.openapi.graph.base.Edge;
import com.intellij.openapi.graph.base.Node;
import com.intellij.openapi.graph.impl.GraphBase;
import com.intellij.openapi.graph.impl.GraphManagerImpl;
import com.intellij.openapi.graph.view.hierarchy.DefaultInterEdgeConfigurator;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class DefaultInterEdgeConfiguratorImplTest {
  @Test
  void aMovedEndGetsACenteredPortAndAnEdgeTurnedToAFolderLosesItsBends() {
    new GraphManagerImpl();
    DiagramGraph graph = new DiagramGraph();
    DiagramController controller = new DiagramController(graph);
    Node2 folder = graph.createNode(0, 0, "folder");
    Node2 member = graph.createNode(10, 10, "member");
    Node2 outside = graph.createNode(200, 0, "outside");
    Edge2 edge = graph.createEdge(outside, member);
    EdgeRealizer2 realizer = graph.getRealizer(edge);
    // Both ports are set away from (0, 0) so that a reset port can be seen.
    realizer.setSourcePoint(new Point2(5, 5));
    realizer.setTargetPoint(new Point2(7, 7));
    realizer.addBend(100, 100);
    NodeList2 members = new NodeList2();
    members.add(member);
    // The member now belongs to the folder, so the edge crosses the group boundary.
    controller.groupSubgraph(members, folder);
    DefaultInterEdgeConfigurator configurator = GraphBase.wrap(new EdgeUpdater(), DefaultInterEdgeConfigurator.class);
    // The flag false means not turned to a folder. The given ends are outside and folder. The
    // source really is outside, so it keeps (5, 5); the target is the member, not the folder, so
    // its port is reset to the center offset (0, 0).
    configurator.configureEdge(GraphBase.wrap(edge, Edge.class), false, GraphBase.wrap(outside, Node.class), GraphBase.wrap(folder, Node.class));
    assertEquals(1, realizer.bendCount(), "not turned to a folder: the bends stay");
    assertEquals(new Point2(5, 5), realizer.getSourcePoint());
    assertEquals(new Point2(0, 0), realizer.getTargetPoint(), "the target end is not the given node: its port is reset");
    // With the group closed, the flag true is expected to remove the edge's one bend.
    controller.closeGroup(folder);
    configurator.configureEdge(GraphBase.wrap(edge, Edge.class), true, GraphBase.wrap(outside, Node.class), GraphBase.wrap(folder, Node.class));
    assertEquals(0, realizer.bendCount());
  }
}

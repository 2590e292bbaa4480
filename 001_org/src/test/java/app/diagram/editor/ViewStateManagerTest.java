/*
 * Checks that ViewStateManager publishes the controller's grouping to the graph as data providers
 * for layout and removes them again. With no controller, apply leaves no group provider. After m
 * is made a child of the linked node g, prepareAll makes GroupPathTracker see g as the group and
 * parent of m and gives m insets of 15 on each side. restoreAll removes the grouping and the
 * insets provider.
 */
package app.diagram.editor;

import app.diagram.DiagramGraph;
import app.graph.layout2.DataKeys;
import app.graph.layout2.GroupPathTracker;
import app.table.Node2;
import com.intellij.openapi.graph.impl.GraphBase;
import com.intellij.openapi.graph.impl.GraphManagerImpl;
import com.intellij.openapi.graph.view.hierarchy.GroupLayoutConfigurator;
import org.junit.jupiter.api.Test;

import java.awt.Insets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ViewStateManagerTest {
  @Test
  void prepareAllPublishesTheControllersNestingForLayoutAndRestoreAllTakesItBack() {
    DiagramGraph graph = new DiagramGraph();
    new ViewStateManager(graph).apply();
    assertNull(graph.getDataProvider(DataKeys.GROUP_KEY), "no controller, nothing published");
    DiagramController controller = new DiagramController(graph);
    Node2 group = graph.createNode(0, 0, "g");
    Node2 member = graph.createNode(10, 10, "m");
    controller.setLinked(group, true);
    controller.setParent(member, group);
    new GraphManagerImpl();
    // GraphBase.wrap exposes the ViewStateManager through the GroupLayoutConfigurator interface
    // the test then calls.
    GroupLayoutConfigurator configurator = GraphBase.wrap(new ViewStateManager(graph), GroupLayoutConfigurator.class);
    configurator.prepareAll();
    GroupPathTracker tracker = new GroupPathTracker(graph);
    assertTrue(tracker.isGroup(group));
    assertFalse(tracker.isGroup(member));
    assertEquals(group, tracker.getParent(member));
    assertEquals(new Insets(15, 15, 15, 15), graph.getDataProvider(DataKeys.INSETS).get(member));
    configurator.restoreAll();
    assertFalse(GroupPathTracker.isGrouped(graph));
    assertNull(graph.getDataProvider(DataKeys.INSETS));
  }
}

/*
 * Checks that an API hierarchy edit mode, once added to a view, is backed by a library input mode
 * and forwards to it. The services are registered once for the class; the test builds a two-node
 * graph and its view, then installs an anonymous mode that counts left presses and supplies node
 * tips. It drives the view with synthetic drags and inspects the unwrapped peer. The fixed
 * component size, the layout pass and a view point at the origin let the drag's component
 * coordinates stand for graph coordinates.
 */
package com.intellij.openapi.graph.impl;

import static org.junit.jupiter.api.Assertions.*;

import app.diagram.InputMode;
import app.diagram.editor.ConnectMode;
import app.diagram.editor.ResizeMode;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.impl.ComponentManagerImpl;
import com.intellij.openapi.graph.GraphManager;
import com.intellij.openapi.graph.GraphPeerFactory;
import com.intellij.openapi.graph.base.Node;
import com.intellij.openapi.graph.impl.view.hierarchy.HierarchyEditModeImpl;
import com.intellij.openapi.graph.view.Graph2D;
import com.intellij.openapi.graph.view.Graph2DView;
import com.intellij.openapi.graph.view.ViewMode;
import com.intellij.openapi.graph.view.hierarchy.HierarchyCreateEdgeMode;
import com.intellij.openapi.graph.view.hierarchy.HierarchyEditMode;
import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class GraphPeerFactoryImplTest {
  @BeforeAll
  static void registerTheServices() {
    // The cast requires the application to be a ComponentManagerImpl. Registering both services
    // before any test lets GraphManager.getGraphManager and the peer wrapping find them.
    ComponentManagerImpl app = (ComponentManagerImpl)ApplicationManager.getApplication();
    app.registerComponent(GraphManager.class, new GraphManagerImpl());
    app.registerComponent(GraphPeerFactory.class, new GraphPeerFactoryImpl());
  }

  /**
   * Sends a press, a drag to the midpoint, a drag to the end and a release, all with button 1
   * held, in component coordinates. For example, (50, 50) to (200, 50) passes through (125, 50);
   * the integer halving rounds down.
   */
  private static void drag(Component c, int x1, int y1, int x2, int y2) {
    c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, x1, y1, 1, false, MouseEvent.BUTTON1));
    c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK, (x1 + x2) / 2, (y1 + y2) / 2, 1, false, MouseEvent.BUTTON1));
    c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK, x2, y2, 1, false, MouseEvent.BUTTON1));
    c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0, InputEvent.BUTTON1_DOWN_MASK, x2, y2, 1, false, MouseEvent.BUTTON1));
  }

  /**
   * An API edit mode works through its library peer: its settings reach the library mode, mouse
   * events on the view go through the API mode (whose override the library's callbacks reach), and
   * its child modes are the library's.
   */
  @Test
  void anApiEditModeForwardsToItsLibraryPeer() throws Exception {
    GraphManager manager = GraphManager.getGraphManager();
    Graph2D graph = manager.createGraph2D();
    Node a = graph.createNode(50, 50, 40, 40, "a");
    graph.createNode(200, 50, 40, 40, "b");
    Graph2DView view = manager.createGraph2DView(graph);
    view.getJComponent().setSize(300, 200);
    view.getJComponent().doLayout();
    // The empty task waits until Swing events queued so far have run, so the layout is settled
    // before the view point is set.
    javax.swing.SwingUtilities.invokeAndWait(() -> { });
    view.setViewPoint(0, 0);
    // A one-element array lets the anonymous class count presses in a variable captured from this
    // method.
    int[] presses = {0};
    HierarchyEditMode mode = new HierarchyEditMode() {
      public void mousePressedLeft(double x, double y) {
        presses[0]++;
        super.mousePressedLeft(x, y);
      }

      public String getNodeTip(Node node) {
        return "tip " + graph.getLabelText(node);
      }
    };
    view.addViewMode(mode);
    // unwrap returns the library object behind the API mode; the cast expects it to be a
    // HierarchyEditModeImpl.
    HierarchyEditModeImpl peer = (HierarchyEditModeImpl)GraphBase.unwrap(mode, InputMode.class);

    // Drags from node a's given coordinates to node b's; while edge creation is allowed, this is
    // expected to add one edge.
    drag(view.getCanvasComponent(), 50, 50, 200, 50);
    assertEquals(1, graph.getEdgeArray().length);
    mode.allowEdgeCreation(false);
    assertFalse(peer.isConnectable());
    drag(view.getCanvasComponent(), 50, 50, 200, 50);
    assertEquals(1, graph.getEdgeArray().length, "without edge creation the drag moves the node");
    // Two presses are counted because both drags' library callbacks reached the overriding method.
    assertEquals(2, presses[0], "the presses reached the API mode");
    // The peer's tip for a's library node comes from the override, which gives "tip " plus the
    // label "a".
    assertEquals("tip a", peer.getNodeTip(GraphBase.unwrap(a, app.table.Node2.class)));

    ViewMode hotSpot = mode.getHotSpotMode();
    assertTrue(GraphBase.unwrap(hotSpot, InputMode.class) instanceof ResizeMode);
    HierarchyCreateEdgeMode createEdge = new HierarchyCreateEdgeMode();
    mode.setCreateEdgeMode(createEdge);
    // Setting a create-edge mode on the API mode is expected to install its library peer as the
    // peer's select tool.
    assertSame(GraphBase.unwrap(createEdge, InputMode.class), peer.getSelectTool());
    assertTrue(peer instanceof ConnectMode);
  }
}

package app.diagram;

import app.table.Node2;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class EditControllerTest {
  @Test
  void copyPasteAndCutOfTheSelectionThroughTheActions() {
    DiagramGraph graph = new DiagramGraph();
    Node2 a = graph.createNode(0, 0, "a");
    Node2 b = graph.createNode(100, 0, "b");
    graph.createEdge(a, b);
    graph.createEdge(b, graph.createNode(200, 0, "c"));
    EditController controller = new EditController(new GraphView(graph, null));
    assertFalse(controller.getCopyAction().isEnabled(), "nothing selected");
    graph.setNodeSelected(a, true);
    graph.setNodeSelected(b, true);
    controller.updateSelectionState();
    assertTrue(controller.getCopyAction().isEnabled());
    controller.getCopyAction().actionPerformed(null);
    assertTrue(controller.getPasteAction().isEnabled());
    controller.getPasteAction().actionPerformed(null);
    assertEquals(5, graph.nodeCount(), "a and b pasted");
    assertEquals(3, graph.edgeCount(), "with the edge between them, not the one to c");
    assertFalse(graph.getRealizer(a).isSelected(), "the pasted copies are the selection");
    assertTrue(graph.getRealizer(graph.lastNode()).isSelected());
    controller.getCutAction().actionPerformed(null);
    assertEquals(3, graph.nodeCount());
    assertEquals(2, graph.edgeCount());
    graph.setNodeSelected(a, true);
    controller.updateSelectionState();
    assertTrue(controller.getCutAction().isEnabled());
    controller.setEnabled(false);
    assertFalse(controller.getCutAction().isEnabled(), "a disabled controller offers no cut");
    assertFalse(controller.getCopyAction().isEnabled());
  }

  @Test
  void aSelectionInNestedBatchesIsReportedAtTheOuterEnd() {
    DiagramGraph graph = new DiagramGraph();
    Node2 a = graph.createNode(0, 0, "a");
    EditController controller = new EditController(new GraphView(graph, null));
    graph.beginUpdate();
    graph.beginUpdate();
    graph.setNodeSelected(a, true);
    graph.endUpdate();
    assertFalse(controller.getCopyAction().isEnabled(), "not while the outer batch is open");
    graph.endUpdate();
    assertTrue(controller.getCopyAction().isEnabled());
  }
}

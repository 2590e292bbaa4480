/*
 * Drives SidePortRouter through mouse calls on an edge from a to b with one selected bend at (100,
 * 100). Pressing on the bend and dragging shows one preview item. Releasing stores an anchor for
 * the source end in one edge map and for the target end in the other, both set because the only
 * bend is next to both ends. A second drag while node a is selected leaves the stored source
 * anchor as it was.
 */
package app.diagram;

import app.layout.Anchor;
import app.table.Edge2;
import app.table.EdgeMap2;
import app.table.Node2;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class SidePortRouterTest {
  @Test
  void draggingTheBendNextToANodeChoosesTheSideOfThatEnd() {
    DiagramGraph graph = new DiagramGraph();
    Node2 a = graph.createNode(0, 0, 40, 40, "a");
    Node2 b = graph.createNode(200, 0, 40, 40, "b");
    Edge2 edge = graph.createEdge(a, b);
    graph.getRealizer(edge).addBend(100, 100);
    graph.getRealizer(edge).getPoint(0).setSelected(true);
    EdgeMap2 sources = graph.createEdgeMap();
    EdgeMap2 targets = graph.createEdgeMap();
    GraphView view = new GraphView(graph, null);
    SidePortRouter router = new SidePortRouter(sources, targets);
    router.install(view);
    router.mousePressedLeft(100, 100);
    router.mouseDraggedLeft(0, 90);
    assertEquals(1, view.getForegroundItems().size(), "the preview of the candidate sides");
    router.mouseReleasedLeft(0, 90);
    assertEquals(Anchor.create((byte) 2), sources.get(edge), "below a");
    assertEquals(Anchor.create((byte) 8), targets.get(edge), "left of b: the bend is also the last one");
    assertEquals(0, view.getForegroundItems().size());

    graph.createNode(300, 300, 10, 10, "c");
    SelectionHelper.selectNode(graph, a);
    router.mousePressedLeft(0, 90);
    router.mouseDraggedLeft(-100, 0);
    router.mouseReleasedLeft(-100, 0);
    assertEquals(Anchor.create((byte) 2), sources.get(edge), "a selected node makes no side drag");
  }
}

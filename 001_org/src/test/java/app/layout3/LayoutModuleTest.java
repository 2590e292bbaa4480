/*
 * Starts layout modules directly on a DiagramGraph: a spring embedder on a graph that has a view,
 * a 90 degree rotation, random placement without a view, and a custom module whose layouter moves
 * nothing, so only the placing of components at the view's grid is seen.
 */
package app.layout3;

import app.diagram.DiagramGraph;
import app.diagram.GraphView;
import app.layout.AbstractLayouter;
import app.layout.CanvasStyle;
import app.table.Node2;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class LayoutModuleTest {
  @Test
  void springEmbedderModuleSpreadsTheGraphOfAViewByAnimation() {
    DiagramGraph graph = new DiagramGraph();
    new GraphView(graph, null);
    Node2[] n = new Node2[5];
    // All five 20x20 nodes start at (100,100). Afterwards each must lie more than 10 from node 0
    // in summed x and y distance.
    for (int i = 0; i < n.length; i++) {
      n[i] = graph.createNode(100, 100, 20, 20, "n" + i);
      if (i > 0) graph.createEdge(n[i - 1], n[i]);
    }
    SpringEmbedderLayout module = new SpringEmbedderLayout();
    module.start(graph);
    for (int i = 1; i < n.length; i++) {
      assertTrue(Math.abs(graph.getNodeX(n[i]) - graph.getNodeX(n[0])) + Math.abs(graph.getNodeY(n[i]) - graph.getNodeY(n[0])) > 10);
    }
  }

  @Test
  void transformModuleRotatesNodesAndBendsAboutTheirCenter() {
    DiagramGraph graph = new DiagramGraph();
    Node2 a = graph.createNode(0, 0, 20, 20, "a");
    Node2 b = graph.createNode(100, 0, 20, 20, "b");
    app.table.Edge2 edge = graph.createEdge(a, b);
    graph.getRealizer(edge).addBend(60, 60);
    TransformModule module = new TransformModule();
    // Options are set by their item names before start. The angle is passed as an integer.
    module.getOptionHandler().getOptionItem("OPERATION").setValue("ROTATE");
    module.getOptionHandler().getOptionItem("ROTATION_ANGLE").setValue(90);
    module.start(graph);
    // The expected values fit a quarter turn about (50,0), the middle of the two node boxes,
    // mapping (x, y) to (50 - y, x - 50). So a goes from (0,0) to (50,-50), b from (100,0) to
    // (50,50), and the bend (60,60) to x = -10.
    assertEquals(50, graph.getNodeCenterX(a), 1e-9);
    assertEquals(-50, graph.getNodeCenterY(a), 1e-9);
    assertEquals(50, graph.getNodeCenterX(b), 1e-9);
    assertEquals(50, graph.getNodeCenterY(b), 1e-9);
    assertEquals(-10, graph.getRealizer(edge).getBend(0).x, 1e-9);
  }

  @Test
  void randomModuleWithoutAViewPlacesNodesInItsBounds() {
    DiagramGraph graph = new DiagramGraph();
    // The node starts at (-900,-900), well outside the range the module must place it in.
    Node2 a = graph.createNode(-900, -900, 40, 30, "a");
    new RandomLayout().start(graph);
    assertTrue(graph.getNodeX(a) >= 0 && graph.getNodeX(a) <= 460);
    assertTrue(graph.getNodeY(a) >= 0 && graph.getNodeY(a) <= 470);
  }

  @Test
  void componentsOfTheResultArePlacedInRowsAtTheViewsGridSpacing() {
    DiagramGraph graph = new DiagramGraph();
    GraphView view = new GraphView(graph, null);
    view.setGridMode(true);
    view.setGridResolution(30);
    Node2 a = graph.createNode(0, 0, 40, 40, "a");
    Node2 b = graph.createNode(0, 0, 40, 40, "b");
    // A layouter that leaves every node where it is, with a label stage switched on, so any
    // movement comes from the module around it.
    AbstractLayouter keep = new AbstractLayouter() {
      public boolean isApplicable(app.layout.GraphView g) {
        return true;
      }
      public void applyLayout(app.layout.GraphView g) {
      }
    };
    keep.setLabelStage(new CanvasStyle());
    keep.setLabelStageEnabled(true);
    AbstractGraphPanel module = new AbstractGraphPanel("keep", "", "") {
      protected void doExport() {
        renderGraph(keep);
      }
    };
    module.setThreadSafe(false);
    module.start(graph);
    assertEquals(0, graph.getNodeX(a), 1e-9);
    // Both 40x40 nodes start on the same spot. The module keeps a at x 0, and b's x plus y must be
    // 70, which is a's 40 plus the 30 grid step in one direction.
    assertEquals(70, graph.getNodeX(b) + graph.getNodeY(b), 1e-9);
  }
}

/*
 * AnimatedLayout moves a graph toward the positions a LayoutData gives: start puts the target
 * bends on each edge at once, update with a fraction from 0 to 1 places each node that share of
 * the way from its start to its target, and after update(1) and stop the graph holds the target
 * layout.
 */
package app.diagram;

import app.layout.Context3;
import app.layout.GraphIndex;
import app.layout.LabelHost;
import app.layout.LabelItem;
import app.layout.LayoutData;
import app.layout.NodeBounds;
import app.layout.Rectangle2;
import app.table.Edge2;
import app.table.Node2;
import org.junit.jupiter.api.Test;

import java.awt.Rectangle;

import static org.junit.jupiter.api.Assertions.assertEquals;

class AnimatedLayoutTest {
  @Test
  void nodesMoveInStepsToTheLayoutAndAnEdgeGainsItsBendOnTheWay() {
    DiagramGraph graph = new DiagramGraph();
    Node2 a = graph.createNode(0, 0, 40, 30, "a");
    Node2 b = graph.createNode(200, 0, 40, 30, "b");
    Edge2 edge = graph.createEdge(a, b);
    GraphIndex path = new GraphIndex();
    // The edge's target path has one bend at (120, 315).
    path.addBend(120, 315);
    LayoutData layout = new LayoutData() {
      public NodeBounds getNodeBoundsValue(Object node) {
        // a goes to x 100, b to y 300; the rectangle's x and y are what getNodeX and getNodeY
        // report afterwards.
        return node == a ? new Rectangle2(100, 100, 40, 30) : new Rectangle2(300, 300, 40, 30);
      }
      public Context3 getEdgeRealizer(Object e) {
        return path;
      }
      // Ports, labels and the bounding rectangle are left null; only node positions and the bend
      // are asserted.
      public LabelHost[] getNodePortsValue(Object node) {
        return null;
      }
      public LabelItem[] getEdgeLabelsValue(Object e) {
        return null;
      }
      public Rectangle getBoundingRectangle() {
        return null;
      }
    };
    double startX = graph.getNodeX(a);
    AnimatedLayout animation = new AnimatedLayout(new GraphView(graph, null), layout);
    animation.start();
    assertEquals(1, graph.getRealizer(edge).bendCount(), "the new bend is put on the edge at once");
    animation.update(0.5);
    // Halfway, a's x is the mean of its start and 100; with a created at 0 that is 50.
    assertEquals((startX + 100) / 2, graph.getNodeX(a), 1e-9);
    animation.update(1);
    animation.stop();
    assertEquals(100, graph.getNodeX(a), 1e-9);
    assertEquals(300, graph.getNodeY(b), 1e-9);
    assertEquals(120, graph.getRealizer(edge).getBend(0).x, 1e-9);
    assertEquals(315, graph.getRealizer(edge).getBend(0).y, 1e-9);
  }
}

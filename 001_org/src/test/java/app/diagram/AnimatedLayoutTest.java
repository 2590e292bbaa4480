package app.diagram;

import app.layout.EdgeLayout;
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
    path.addBend(120, 315);
    LayoutData layout = new LayoutData() {
      public NodeBounds getNodeBoundsValue(Object node) {
        return node == a ? new Rectangle2(100, 100, 40, 30) : new Rectangle2(300, 300, 40, 30);
      }
      public EdgeLayout getEdgeRealizer(Object e) {
        return path;
      }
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
    assertEquals((startX + 100) / 2, graph.getNodeX(a), 1e-9);
    animation.update(1);
    animation.stop();
    assertEquals(100, graph.getNodeX(a), 1e-9);
    assertEquals(300, graph.getNodeY(b), 1e-9);
    assertEquals(120, graph.getRealizer(edge).getBend(0).x, 1e-9);
    assertEquals(315, graph.getRealizer(edge).getBend(0).y, 1e-9);
  }

  @Test
  void newBendsGoBetweenTheBendsTheyLieBetween() {
    DiagramGraph graph = new DiagramGraph();
    Node2 a = graph.createNode(0, 0, 40, 30, "a");
    Node2 b = graph.createNode(400, 0, 40, 30, "b");
    Edge2 edge = graph.createEdge(a, b);
    graph.getRealizer(edge).createPoint(100, 100);
    graph.getRealizer(edge).createPoint(300, 100);
    GraphIndex path = new GraphIndex();
    path.addBend(50, 150);
    path.addBend(100, 100);
    path.addBend(200, 100);
    path.addBend(300, 100);
    LayoutData layout = new LayoutData() {
      public NodeBounds getNodeBoundsValue(Object node) {
        return node == a ? new Rectangle2(0, 0, 40, 30) : new Rectangle2(400, 0, 40, 30);
      }
      public EdgeLayout getEdgeRealizer(Object e) {
        return path;
      }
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
    new AnimatedLayout(new GraphView(graph, null), layout).start();
    EdgeRealizer2 bends = graph.getRealizer(edge);
    assertEquals(4, bends.bendCount());
    assertEquals(100, bends.getBend(1).x, 1e-9, "the first old bend stays second");
    assertEquals(200, bends.getBend(2).x, 1e-9, "the new bend goes between the two old ones");
    assertEquals(300, bends.getBend(3).x, 1e-9);
  }
}

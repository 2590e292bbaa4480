package app.graph.labeling;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.geometry.Box;
import app.geometry.Point2;
import app.geometry.Size;
import app.layout.EdgeFinder;
import app.layout.GraphRealizerBuilder;
import app.layout.LabelHost;
import app.layout.LabelItem;
import app.layout.LabelPlacement;
import app.layout.LabelPlacementStrategy;
import app.layout.Strategy;
import app.table.Edge2;
import app.table.Node2;
import org.junit.jupiter.api.Test;

class GreedyMisLabelerTest {
  /** A node label of 30 x 10 whose model offers the given positions; its value is the chosen one. */
  static class Label implements LabelHost {
    final LabelPlacementStrategy model;
    Object value;

    Label(int positions) {
      model = new LabelPlacement(positions);
    }

    public Box getBounds() {
      return new Box(0, 0, 30, 10);
    }

    public Object getValue() {
      return value;
    }

    public void setValue(Object value) {
      this.value = value;
    }

    public LabelPlacementStrategy getPlacementStrategy() {
      return model;
    }
  }

  private static Label node(GraphRealizerBuilder g, double x, double y, int positions) {
    Node2 n = g.createNode();
    g.setNodeSize(n, 40, 40);
    g.setNodeCenter(n, x, y);
    Label label = new Label(positions);
    g.setNodePort(n, label);
    return label;
  }

  private static Box box(GraphRealizerBuilder g, Label label) {
    Point2 p = label.model.computeLabelPosition(label.getBounds().getSize(), g.getNodeBounds(g.getPortNode(label)), label.value);
    return new Box(p, label.getBounds().getSize());
  }

  /** The right label's first place would cover the left label, so it takes its next place. */
  @Test
  void labelsOfNeighbouringNodesDoNotOverlap() {
    GraphRealizerBuilder g = new GraphRealizerBuilder();
    Label left = node(g, 20, 0, LabelPlacement.WEST_INSIDE);
    Label right = node(g, 80, 0, LabelPlacement.SOUTH_INSIDE | LabelPlacement.EAST_INSIDE);
    new GreedyMisLabeler().layout(g);
    assertEquals(LabelPlacement.WEST_INSIDE, left.value);
    assertEquals(LabelPlacement.EAST_INSIDE, right.value);
    Box a = box(g, left), b = box(g, right);
    assertFalse(a.x + a.width >= b.x && b.x + b.width >= a.x && a.y + a.height >= b.y && b.y + b.height >= a.y, a + " " + b);
  }

  /** A place over another node is taken only while node overlaps are not removed. */
  @Test
  void candidatesOverNodesAreDroppedWhenNodeOverlapsAreHandled() {
    for (boolean handle : new boolean[] {false, true}) {
      GraphRealizerBuilder g = new GraphRealizerBuilder();
      Label label = node(g, 20, 0, LabelPlacement.SOUTH_INSIDE | LabelPlacement.EAST_INSIDE);
      node(g, 20, -50, 0);
      GreedyMisLabeler labeler = new GreedyMisLabeler();
      labeler.setHandleNodeOverlaps(handle);
      labeler.layout(g);
      assertEquals(handle ? LabelPlacement.EAST_INSIDE : LabelPlacement.SOUTH_INSIDE, label.value);
    }
  }

  /** Two labels beside one edge: both take the middle of the edge (the cheapest place), one on each side. */
  @Test
  void edgeLabelsTakeTheMiddleOfTheEdgeOnEitherSide() {
    GraphRealizerBuilder g = new GraphRealizerBuilder();
    node(g, 0, 0, 0);
    node(g, 200, 0, 0);
    Node2 a = g.firstNode(), b = g.lastNode();
    Edge2 e = g.createEdge(a, b);
    EdgeFinder[] labels = new EdgeFinder[2];
    for (int i = 0; i < 2; i++) {
      labels[i] = new EdgeFinder();
      labels[i].setBox(new Box(0, 0, 40, 10));
      labels[i].setModel(new Strategy((byte) 1));
    }
    g.setEdgePorts(e, new LabelItem[] {labels[0], labels[1]});
    GreedyMisLabeler labeler = new GreedyMisLabeler();
    labeler.setHandleEdgeOverlaps(true);
    labeler.layout(g);
    double[] y = new double[2];
    for (int i = 0; i < 2; i++) {
      Strategy.Sample place = (Strategy.Sample) labels[i].getValue();
      assertEquals(0.5, place.getDistance(), 1e-9);
      y[i] = labels[i].getFactory().computeLabelPosition(new Size(40, 10), g.getEdgeBends(e), g.getNodeBounds(a), g.getNodeBounds(b), place).y;
    }
    assertTrue(Math.min(y[0], y[1]) + 10 < 0 && Math.max(y[0], y[1]) > 0, y[0] + " " + y[1]);
  }
}

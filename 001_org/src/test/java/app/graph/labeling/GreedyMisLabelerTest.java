package app.graph.labeling;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import app.geometry.Anchor2;
import app.geometry.Point2;
import app.layout.GraphRealizerBuilder;
import app.layout.LabelHost;
import app.layout.LabelPlacement;
import app.layout.LabelPlacementStrategy;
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

    public Anchor2 getBounds() {
      return new Anchor2(0, 0, 30, 10);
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

  private static Anchor2 box(GraphRealizerBuilder g, Label label) {
    Point2 p = label.model.computeLabelPosition(label.getBounds().getSize(), g.getNodeBounds(g.getPortNode(label)), label.value);
    return new Anchor2(p, label.getBounds().getSize());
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
    Anchor2 a = box(g, left), b = box(g, right);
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
}

package app.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.geometry.Box;
import app.geometry.Point2;
import app.geometry.Size;
import app.table.Edge2;
import app.table.Node2;
import app.table.LinkedObjectList;
import org.junit.jupiter.api.Test;

class ConnectorRouterTest {
  private static Node2 node(GraphRealizerBuilder g, double x) {
    Node2 n = g.createNode();
    g.setNodeSize(n, 40, 40);
    g.setNodeCenter(n, x, 0);
    return n;
  }

  /** An edge label model: each flag names a place along the edge, and a label box is read back as the flag of its place. */
  @Test
  void eachFlagPlacesTheLabelAlongTheEdgeAndIsReadBackFromTheBox() {
    GraphRealizerBuilder g = new GraphRealizerBuilder();
    Node2 a = node(g, 0), b = node(g, 300);
    Edge2 e = g.createEdge(a, b);
    EdgeLayout bends = g.getEdgeBends(e);
    NodeBounds from = g.getNodeBounds(a), to = g.getNodeBounds(b);
    ConnectorRouter model = new ConnectorRouter();
    Size size = new Size(40, 10);

    Point2 below = model.computeLabelPosition(size, bends, from, to, ConnectorRouter.FLAG_CENTER_X);
    Point2 above = model.computeLabelPosition(size, bends, from, to, ConnectorRouter.FLAG_RIGHT);
    Point2 start = model.computeLabelPosition(size, bends, from, to, ConnectorRouter.FLAG_BOTTOM);
    assertEquals(150, below.x + 20, 1e-6, "the middle of the edge");
    assertTrue(below.y > 0 && above.y + 10 < 0, "below and above the edge: " + below + " " + above);
    assertTrue(start.x < 40, "at the start of the edge: " + start);

    for (Integer flag : ConnectorRouter.FLAG_VALUES) {
      if (!model.hasFlag(flag)) continue;
      Point2 p = model.computeLabelPosition(size, bends, from, to, flag);
      assertEquals(flag, model.layoutLabel(new Box(p, size), bends, from, to));
    }
  }

  /** Model 0 puts its candidates on the edge, model 1 beside it on both sides. */
  @Test
  void strategyModelsPlaceCandidatesOnOrBesideTheEdge() {
    GraphRealizerBuilder g = new GraphRealizerBuilder();
    Node2 a = node(g, 0), b = node(g, 300);
    Edge2 e = g.createEdge(a, b);
    EdgeFinder label = new EdgeFinder();
    label.setBox(new Box(0, 0, 40, 10));
    for (byte model = 0; model <= 1; model++) {
      LinkedObjectList candidates = new Strategy(model).createLabelLayouts(label, g.getEdgeBends(e), g.getNodeBounds(a), g.getNodeBounds(b));
      assertTrue(candidates.size() > 1);
      boolean above = false, below = false;
      for (Object o : candidates) {
        double centerY = ((LabelCandidate) o).getLocation().y + 5;
        if (model == 0) assertEquals(0, centerY, 1e-6);
        above |= centerY < -5;
        below |= centerY > 5;
      }
      assertEquals(model == 1, above && below);
    }
  }
}

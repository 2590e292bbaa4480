package app.layout.route;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.geometry.Point2;
import app.layout.EdgeLayout;
import app.layout.GraphRealizerBuilder;
import app.table.Edge2;
import app.table.Node2;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import org.junit.jupiter.api.Test;

class OrganicEdgeRouterTest {
  private static Node2 node(GraphRealizerBuilder g, double x, double y) {
    Node2 n = g.createNode();
    g.setNodeSize(n, 40, 40);
    g.setNodeCenter(n, x, y);
    return n;
  }

  @Test
  void anEdgeBlockedByANodeBendsAroundItAndAFreeEdgeStaysStraight() {
    GraphRealizerBuilder g = new GraphRealizerBuilder();
    Node2 a = node(g, 0, 0), b = node(g, 300, 0), c = node(g, 150, 0), d = node(g, 0, 200);
    Edge2 blocked = g.createEdge(a, b);
    Edge2 free = g.createEdge(a, d);
    new OrganicEdgeRouter().layout(g);

    EdgeLayout bends = g.getEdgeBends(blocked);
    assertTrue(bends.bendCount() > 0);
    Rectangle2D box = new Rectangle2D.Double(g.getNodeX(c), g.getNodeY(c), 40, 40);
    Point2 prev = g.getEdgeSource(blocked);
    for (int i = 0; i <= bends.bendCount(); i++) {
      Point2 p = i < bends.bendCount() ? bends.getBend(i) : g.getEdgeTarget(blocked);
      assertFalse(new Line2D.Double(prev.x, prev.y, p.x, p.y).intersects(box), "segment " + i + " crosses the node");
      prev = p;
    }
    assertEquals(0, g.getEdgeBends(free).bendCount());
  }
}

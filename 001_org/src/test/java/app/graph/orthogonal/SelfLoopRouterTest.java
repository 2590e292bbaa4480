package app.graph.orthogonal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.geometry.Point2;
import app.graph.layout2.DataKeys;
import app.layout.Anchor;
import app.layout.EdgeLayout;
import app.layout.GraphRealizerBuilder;
import app.table.Edge2;
import app.table.EdgeMap2;
import app.table.Node2;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.junit.jupiter.api.Test;

class SelfLoopRouterTest {
  private static List<Point2> path(GraphRealizerBuilder g, Edge2 e) {
    List<Point2> points = new ArrayList<>();
    points.add(g.getEdgeSource(e));
    EdgeLayout bends = g.getEdgeBends(e);
    for (int i = 0; i < bends.bendCount(); i++) points.add(bends.getBend(i));
    points.add(g.getEdgeTarget(e));
    return points;
  }

  private static boolean onBorder(Rectangle2D box, Point2 p) {
    boolean inX = p.x >= box.getMinX() && p.x <= box.getMaxX(), inY = p.y >= box.getMinY() && p.y <= box.getMaxY();
    return inX && (p.y == box.getMinY() || p.y == box.getMaxY()) || inY && (p.x == box.getMinX() || p.x == box.getMaxX());
  }

  /** Self-loops with ends on the same, adjacent and opposite sides, routed around their node. */
  @Test
  void selfLoopsRunOrthogonallyFromTheBorderAroundTheNode() {
    GraphRealizerBuilder g = new GraphRealizerBuilder();
    Node2 n = g.createNode();
    g.setNodeSize(n, 60, 40);
    g.setNodeCenter(n, 100, 100);
    Edge2 free = g.createEdge(n, n), sameSide = g.createEdge(n, n), adjacent = g.createEdge(n, n), opposite = g.createEdge(n, n);
    EdgeMap2 sources = g.createEdgeMap(), targets = g.createEdgeMap();
    sources.set(sameSide, Anchor.create((byte) 2));
    targets.set(sameSide, Anchor.create((byte) 2));
    sources.set(adjacent, Anchor.create((byte) 1));
    targets.set(adjacent, Anchor.create((byte) 4));
    sources.set(opposite, Anchor.create((byte) 8));
    targets.set(opposite, Anchor.create((byte) 4));
    g.addDataProvider(DataKeys.SOURCE_CONSTRAINT_KEY, sources);
    g.addDataProvider(DataKeys.TARGET_CONSTRAINT_KEY, targets);

    SelfLoopRouter router = new SelfLoopRouter(g, null);
    assertTrue(router.hasPendingEdges());
    router.clearRoutes();
    assertEquals(0, g.edgeCount());
    router.applyRoutes();
    router.assignPorts();
    router.computeBends();

    Rectangle2D box = new Rectangle2D.Double(70, 80, 60, 40);
    Rectangle2D inner = new Rectangle2D.Double(70.5, 80.5, 59, 39);
    Set<Point2> ports = new HashSet<>();
    for (Edge2 e : new Edge2[] {free, sameSide, adjacent, opposite}) {
      List<Point2> p = path(g, e);
      assertTrue(p.size() >= 4, "a loop leaves and comes back: " + p);
      assertTrue(onBorder(box, p.get(0)) && onBorder(box, p.get(p.size() - 1)), "ends on the node border: " + p);
      ports.add(p.get(0));
      ports.add(p.get(p.size() - 1));
      for (int i = 1; i < p.size(); i++) {
        Point2 a = p.get(i - 1), b = p.get(i);
        assertTrue(a.x == b.x || a.y == b.y, "segment " + i + " is not horizontal or vertical: " + p);
        assertFalse(new Line2D.Double(a.x, a.y, b.x, b.y).intersects(inner), "segment " + i + " crosses the node: " + p);
      }
    }
    assertEquals(8, ports.size(), "every end has a port of its own");
    Point2 oppositeEnd = path(g, opposite).get(path(g, opposite).size() - 1);
    assertEquals(130, oppositeEnd.x, 1e-9);
  }

  /** A strong end keeps the point it has; the unconstrained end takes its side and gets a port of that side's slot. */
  @Test
  void aStronglyConstrainedEndKeepsItsPoint() {
    GraphRealizerBuilder g = new GraphRealizerBuilder();
    Node2 n = g.createNode();
    g.setNodeSize(n, 60, 40);
    g.setNodeCenter(n, 100, 100);
    Edge2 loop = g.createEdge(n, n);
    g.setEdgeSource(loop, new Point2(85, 80));
    EdgeMap2 sources = g.createEdgeMap();
    sources.set(loop, Anchor.create((byte) 1, true));
    g.addDataProvider(DataKeys.SOURCE_CONSTRAINT_KEY, sources);

    SelfLoopRouter router = new SelfLoopRouter(g, null);
    router.assignPorts();
    router.computeBends();

    List<Point2> p = path(g, loop);
    assertEquals(new Point2(85, 80), p.get(0));
    assertEquals(85, p.get(1).x, 1e-9, "the loop leaves the fixed point straight up");
    assertTrue(p.get(1).y < 80);
    assertEquals(new Point2(100, 80), p.get(p.size() - 1), "the target end gets the north side's only port");
  }
}

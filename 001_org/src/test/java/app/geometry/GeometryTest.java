package app.geometry;

import static org.junit.jupiter.api.Assertions.*;

import app.table.EdgeMap2;
import app.table.Graph2;
import app.table.Node2;
import app.table.LinkedObjectList;
import app.table.Storage2;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class GeometryTest {
  @Test
  void findsTheOverlappingPairsOfRectangles() {
    LinkedObjectList boxes = new LinkedObjectList();
    Box a = new Box(0, 0, 10, 10);
    Box b = new Box(5, 5, 10, 10);
    Box c = new Box(20, 0, 5, 5);
    Box d = new Box(12, 14, 20, 2);
    boxes.add(a);
    boxes.add(b);
    boxes.add(c);
    boxes.add(d);
    List<String> pairs = new ArrayList<>();
    OverlapSolver.findOverlaps(boxes, (x, y) -> pairs.add(name(x, a, b, c, d) + name(y, a, b, c, d)));
    assertEquals(List.of("ba", "db"), pairs);
  }

  private static String name(Object o, Object... boxes) {
    for (int i = 0; i < boxes.length; i++) {
      if (boxes[i] == o) {
        return String.valueOf((char) ('a' + i));
      }
    }
    return "?";
  }

  @Test
  void triangulatesPointsAndBuildsTheirHull() {
    Graph2 g = new Graph2();
    Storage2 points = g.createNodeMap();
    double[][] xy = {{0, 0}, {2, 0}, {0, 2}, {2, 2}, {1, 1}};
    LinkedObjectList pointList = new LinkedObjectList();
    for (double[] p : xy) {
      Node2 v = g.createNode();
      points.set(v, new Point2(p[0], p[1]));
      pointList.add(new Point2(p[0], p[1]));
    }
    EdgeMap2 twins = g.createEdgeMap();
    assertNotNull(Triangulator.triangulateChecked(g, points, twins));
    assertEquals(16, g.edgeCount());
    assertEquals(8, g.getNodeArray()[4].degree());

    LinkedObjectList hull = GeometryUtils.convexHull(pointList);
    assertEquals(4, hull.size());
    assertFalse(hull.contains(new Point2(1, 1)));
  }

  /** A repeated point gets no edges, and the points after it are joined as if it were not there. */
  @Test
  void triangulationSkipsARepeatedPoint() {
    Graph2 g = new Graph2();
    Storage2 points = g.createNodeMap();
    double[][] xy = {{0, 0}, {1, 2}, {1, 2}, {2, 0}};
    for (double[] p : xy) {
      points.set(g.createNode(), new Point2(p[0], p[1]));
    }
    assertNotNull(Triangulator.triangulateChecked(g, points, null));
    assertEquals(6, g.edgeCount());
  }

  @Test
  void circlesAndTheirErrors() {
    Circle c = new Circle(new Point2(0, 0), new Point2(2, 0), new Point2(0, 2));
    assertEquals(new Point2(1, 1), c.getCenter());
    assertEquals(Math.sqrt(2), c.getRadius(), 1e-12);
    assertEquals(2, new Circle(new Point2(0, 0), 5).intersectHorizontal(3).length);
    assertNull(new Circle(new Point2(0, 0), 5).intersectVertical(6));
    assertThrows(IllegalArgumentException.class, () -> new Circle(new Point2(0, 0), new Point2(1, 1), new Point2(2, 2)));
    assertEquals(new Point2(10, 0), GeometryUtils.closestPoint(15, 3, 0, 0, 10, 0));
  }
}

package app.layout.route;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.geometry.Point2;
import app.layout.GraphRealizerBuilder;
import app.table.Edge2;
import app.table.Node2;
import app.table.LinkedObjectList;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import org.junit.jupiter.api.Test;

class OrthogonalEdgeRouterTest {
  private static Node2 node(GraphRealizerBuilder g, double x, double y) {
    Node2 n = g.createNode();
    g.setNodeSize(n, 40, 40);
    g.setNodeLocation(n, x, y);
    return n;
  }

  @Test
  void edgesOnOneLineAreSpreadOverTheSideAndStayHorizontal() {
    GraphRealizerBuilder g = new GraphRealizerBuilder();
    Node2 a = node(g, 0, 0), b = node(g, 200, 0), c = node(g, 100, 200);
    Edge2 e1 = g.createEdge(a, b), e2 = g.createEdge(a, b);
    OrthogonalEdgeRouter router = new OrthogonalEdgeRouter();
    router.spacing = 5;
    assertTrue(router.setOption("addS", Boolean.TRUE));
    router.layout(g);

    double y1 = g.getEdgeSource(e1).y, y2 = g.getEdgeSource(e2).y;
    assertNotEquals(y1, y2);
    Rectangle2D other = new Rectangle2D.Double(100, 200, 40, 40);
    for (Edge2 e : new Edge2[] {e1, e2}) {
      LinkedObjectList path = g.getEdgePathList(e);
      Point2 prev = (Point2) path.first();
      assertTrue(prev.y > 0 && prev.y < 40, "the edge leaves through the side of its node");
      for (int i = 1; i < path.size(); i++) {
        Point2 p = (Point2) path.get(i);
        assertTrue(p.x == prev.x || p.y == prev.y, "segment " + i + " is horizontal or vertical");
        assertFalse(new Line2D.Double(prev.x, prev.y, p.x, p.y).intersects(other), "segment " + i + " crosses a node");
        prev = p;
      }
    }
  }

  @Test
  void bentEdgesOnOnePathAreMovedApartAtTheirEnds() {
    GraphRealizerBuilder g = new GraphRealizerBuilder();
    Node2 a = node(g, 0, 0), b = node(g, 200, 200);
    Edge2 e1 = g.createEdge(a, b), e2 = g.createEdge(a, b);
    for (Edge2 e : new Edge2[] {e1, e2}) {
      LinkedObjectList path = new LinkedObjectList();
      path.add(new Point2(20, 20));
      path.add(new Point2(220, 20));
      path.add(new Point2(220, 220));
      g.setEdgePathList(e, path);
    }
    OrthogonalEdgeRouter router = new OrthogonalEdgeRouter();
    router.spacing = 5;
    router.setOption("addS", Boolean.TRUE);
    router.layout(g);

    LinkedObjectList p1 = g.getEdgePathList(e1), p2 = g.getEdgePathList(e2);
    assertEquals(3, p1.size());
    assertEquals(3, p2.size());
    assertFalse(p1.get(1).equals(p2.get(1)), "the bends differ");
    for (LinkedObjectList path : new LinkedObjectList[] {p1, p2}) {
      Point2 s = (Point2) path.get(0), m = (Point2) path.get(1), t = (Point2) path.get(2);
      assertTrue(s.y == m.y && m.x == t.x, "first segment horizontal, second vertical");
    }
  }

  @Test
  void edgesOnOnePathEndOnTheirPortsWhenANodeAcrossTheChannelHasNone() {
    GraphRealizerBuilder g = new GraphRealizerBuilder();
    node(g, 200, 300);
    Node2 t = g.createNode(), s = node(g, 600, 200);
    g.setNodeSize(t, 50, 40);
    g.setNodeLocation(t, 200, 0);
    Edge2 e1 = g.createEdge(s, t), e2 = g.createEdge(s, t);
    for (Edge2 e : new Edge2[] {e1, e2}) {
      LinkedObjectList path = new LinkedObjectList();
      path.add(new Point2(620, 220));
      path.add(new Point2(225, 220));
      path.add(new Point2(225, 20));
      g.setEdgePathList(e, path);
    }
    OrthogonalEdgeRouter router = new OrthogonalEdgeRouter();
    router.spacing = 5;
    router.setOption("addS", Boolean.TRUE);
    router.layout(g);

    assertNotEquals(((Point2) g.getEdgePathList(e1).get(1)).x, ((Point2) g.getEdgePathList(e2).get(1)).x,
        "the edges come up to their target on different lines");
  }
}

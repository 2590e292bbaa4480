package app.layout2;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.geometry.Point2;
import app.layout.GraphRealizerBuilder;
import app.layout.GraphView;
import app.layout.Layouter2;
import app.table.Cursor2;
import app.table.Edge2;
import app.table.Node2;
import org.junit.jupiter.api.Test;

class BendSpaceEdgeRouterTest {
  @Test
  void longEdgesAreSplitForTheNodeLayouterAndItsSplitNodesBecomeBends() {
    GraphRealizerBuilder g = new GraphRealizerBuilder();
    Node2 s = g.createNode(), t = g.createNode();
    g.setNodeCenter(s, 0, 0);
    g.setNodeCenter(t, 300, 0);
    Edge2 e = g.createEdge(s, t);
    BendSpaceEdgeRouter router = new BendSpaceEdgeRouter();
    router.setSpacing(100);
    router.setParent(new Layouter2() {
      public boolean canLayout(GraphView graph) {
        return true;
      }

      public void layout(GraphView graph) {
        assertEquals(4, graph.nodeCount());
        for (Cursor2 c = graph.nodes(); c.hasCurrent(); c.advance()) {
          if (c.current() != s && c.current() != t) {
            graph.moveNode(c.current(), 0, 50);
          }
        }
      }
    });
    router.layout(g);
    assertEquals(2, g.nodeCount());
    assertEquals(1, g.edgeCount());
    assertEquals(e, s.getEdgeTo(t));
    assertEquals(2, g.getEdgeBends(e).bendCount());
    assertEquals(new Point2(100, 50), g.getEdgeBends(e).getBend(0));
    assertEquals(new Point2(200, 50), g.getEdgeBends(e).getBend(1));
  }
}

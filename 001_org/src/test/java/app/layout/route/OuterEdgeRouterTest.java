/*
 * OuterEdgeRouter wraps an OrthogonalEdgeRouter that routes only around selected nodes, and only a
 * is selected. The router's parent is a stub that only records how many nodes it sees. The test
 * expects a's two parallel edges to be spread, the parent to see six nodes, and the graph
 * afterwards to hold its own four nodes and three edges again. It also expects an OuterEdgeRouter
 * built with null to throw IllegalStateException.
 */
package app.layout.route;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import app.layout.GraphRealizerBuilder;
import app.layout.GraphView;
import app.layout.Layouter2;
import app.table.Edge2;
import app.table.Node2;
import app.util.AbstractDataMap;
import org.junit.jupiter.api.Test;

class OuterEdgeRouterTest {
  private static Node2 node(GraphRealizerBuilder g, double x, double y) {
    Node2 n = g.createNode();
    g.setNodeSize(n, 40, 40);
    g.setNodeLocation(n, x, y);
    return n;
  }

  @Test
  void routesAroundTheSelectedNodeAndGivesTheWholeGraphBack() {
    GraphRealizerBuilder g = new GraphRealizerBuilder();
    final Node2 a = node(g, 0, 0);
    Node2 b = node(g, 200, 0), far1 = node(g, 2000, 2000), far2 = node(g, 2200, 2000);
    Edge2 e1 = g.createEdge(a, b), e2 = g.createEdge(a, b);
    g.createEdge(far1, far2);
    // The selection map answers true only for a.
    g.addDataProvider(Layouter2.selectedNodesKey, new AbstractDataMap() {
      public boolean getBool(Object node) {
        return node == a;
      }
    });
    OrthogonalEdgeRouter router = new OrthogonalEdgeRouter();
    router.spacing = 5;
    router.setOption("addS", Boolean.TRUE);
    router.setMode(OrthogonalEdgeRouter.MODE_SELECTED_NODES);
    // A one-element array, so the anonymous parent can store the count.
    final int[] seen = new int[1];
    router.setParent(new Layouter2() {
      public boolean canLayout(GraphView graph) {
        return true;
      }

      public void layout(GraphView graph) {
        seen[0] = graph.nodeCount();
      }
    });
    OuterEdgeRouter outer = new OuterEdgeRouter(router);
    outer.setSpacing(0);
    outer.layout(g);

    assertNotEquals(g.getEdgeSource(e1).y, g.getEdgeSource(e2).y);
    // Six is a and b plus four more nodes; far1 and far2 are left out.
    assertEquals(2 + 4, seen[0], "the far nodes are hidden and four walls fence the window");
    // After layout every added node is gone and the far nodes are back: four nodes and three
    // edges.
    assertEquals(4, g.nodeCount());
    assertEquals(3, g.edgeCount());
    // Calling layout on an OuterEdgeRouter built with null throws IllegalStateException.
    assertThrows(IllegalStateException.class, () -> new OuterEdgeRouter(null).layout(g));
  }
}

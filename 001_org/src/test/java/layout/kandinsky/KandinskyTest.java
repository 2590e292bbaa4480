package layout.kandinsky;

import static org.junit.jupiter.api.Assertions.*;

import app.layout.GraphRealizerBuilder;
import app.planar.Graph2Wrapper;
import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.EdgeMap2;
import app.table.Graph2;
import app.table.GraphException;
import app.table.Node2;
import java.util.ArrayList;
import orthogonal.nodesplit.LayoutMode;
import orthogonal.nodesplit.NodeFilter;
import org.junit.jupiter.api.Test;

class KandinskyTest {
  private final Graph2 g = new Graph2();
  private final Node2 s = g.createNode(), a = g.createNode(), t = g.createNode();
  private final EdgeMap2 costs = g.createEdgeMap(), flows = g.createEdgeMap();
  private final ArrayList bends = new ArrayList();

  private Edge2 arc(Node2 from, Node2 to, int cost, int capacity) {
    Edge2 e = g.createEdge(from, to);
    costs.setInt(e, cost);
    bends.add(new BendSpec(e, capacity));
    return e;
  }

  private int solve(int value) {
    return new SimplexSolver().solve(g, s, t, costs, flows, value, bends, new ArrayList(),
        g.createEdgeMap(), g.createEdgeMap());
  }

  /** The flow fills the cheap path up to its capacity and sends the rest the dear way. */
  @Test
  void flowTakesCheapestArcsWithinCapacity() {
    Edge2 sa = arc(s, a, 1, 1), at = arc(a, t, 1, 1), st = arc(s, t, 5, 2);
    assertEquals(7, solve(2));
    assertEquals(1, flows.getInt(sa));
    assertEquals(1, flows.getInt(at));
    assertEquals(1, flows.getInt(st));
  }

  @Test
  void negativeCapacityIsRefused() {
    arc(s, t, 1, -1);
    assertThrows(GraphException.class, () -> solve(1));
  }

  /**
   * In a star whose center turns a quarter between its edges, each edge leaves the center on
   * another side, each reverse edge leaves its leaf the opposite way, and the big node model
   * gives the center (one edge a side) the smallest size.
   */
  @Test
  void quarterTurnsGiveEachEdgeItsSide() {
    GraphRealizerBuilder view = new GraphRealizerBuilder();
    Node2 center = view.createNode();
    Edge2[] out = new Edge2[4];
    for (int i = 0; i < 4; i++) {
      out[i] = view.createEdge(center, view.createNode());
    }
    Graph2Wrapper embedding = new Graph2Wrapper(view);
    EdgeMap2 turns = view.createEdgeMap();
    for (Edge2 e : out) {
      embedding.createReverse(e);
      turns.setInt(e, 1);
    }
    NodeFilter representation = new NodeFilter(embedding);
    representation.applyMode(turns, out[0], LayoutMode.TOP);
    for (int i = 0; i < 4; i++) {
      assertSame(LayoutMode.fromIndex(i), representation.getEdgeMode(out[i]));
      assertSame(LayoutMode.fromIndex(i + 2),
          representation.getEdgeMode(embedding.getReverseEdge(out[i])));
    }
    assertArrayEquals(new int[] {1, 1, 1, 1}, representation.getSizes(center));
    assertTrue(representation.getEdgeMode(out[1]).has(LayoutMode.HORIZONTAL));
    BigNodeModel model = new BigNodeModel(10);
    model.initialize(representation);
    assertEquals(5, view.getNodeWidth(center));
    assertEquals(0, model.getWidth(center));
  }
}

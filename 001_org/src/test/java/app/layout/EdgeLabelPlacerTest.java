/*
 * Runs EdgeLabelPlacer around a stub core layouter that only counts its calls. Two edges carry the
 * same source end shape, and one of them also has a fixed source port constraint. The test expects
 * the core to run once. The free edge's source point should become the shape's point with no
 * bends, and the fixed edge's source point should not move.
 */
package app.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.geometry.Point2;
import app.graph.layout2.DataKeys;
import app.table.Edge2;
import app.table.EdgeMap2;
import app.table.Node2;
import org.junit.jupiter.api.Test;

class EdgeLabelPlacerTest {
  private static Node2 node(GraphRealizerBuilder g, double x) {
    Node2 n = g.createNode();
    g.setNodeSize(n, 40, 40);
    g.setNodeCenter(n, x, 0);
    return n;
  }

  /** After the core layout, an edge's source end moves onto its end shape unless a strong port constraint fixes it. */
  @Test
  void sourceEndMovesOntoItsShapeUnlessStronglyConstrained() {
    GraphRealizerBuilder g = new GraphRealizerBuilder();
    Node2 a = node(g, 0), b = node(g, 200), c = node(g, 400);
    Edge2 free = g.createEdge(a, b), fixed = g.createEdge(c, b);
    // The shape ignores its inputs and always answers (40, 20), so the moved end point is known in
    // advance.
    EdgeEndShape shape = (centerX, x, y, dx, dy) -> new Point2(40, 20);
    EdgeMap2 shapes = g.createEdgeMap(), constraints = g.createEdgeMap();
    shapes.set(free, shape);
    shapes.set(fixed, shape);
    // Only this edge gets a constraint: side 4 with the fixed flag set.
    constraints.set(fixed, Anchor.create((byte) 4, true));
    g.addDataProvider(EdgeEndShape.sourceKey, shapes);
    g.addDataProvider(DataKeys.SOURCE_CONSTRAINT_KEY, constraints);
    // The counter is a one-element array so the anonymous core can change it.
    int[] coreRuns = {0};
    EdgeLabelPlacer placer = new EdgeLabelPlacer();
    placer.setParent(new Layouter2() {
      public boolean canLayout(GraphView graph) {
        return true;
      }

      public void layout(GraphView graph) {
        coreRuns[0]++;
      }
    });
    placer.layout(g);

    // The core layouter is called exactly once per placer run.
    assertEquals(1, coreRuns[0]);
    assertEquals(new Point2(40, 20), g.getEdgeSourcePoint(free));
    // Moving the end onto its shape leaves no bends on the free edge.
    assertEquals(0, g.getEdgeBends(free).bendCount());
    // The fixed edge keeps source point (0, 0) and does not take the shape's point.
    assertEquals(new Point2(0, 0), g.getEdgeSourcePoint(fixed));
  }
}

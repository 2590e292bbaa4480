/*
 * RotatingLayout with orientation 1 runs a stub core in turned space. The stub records the
 * constraint side, the fixed flag and the width of a as it sees them. It then lays a and b out in
 * a row. The test expects side 1 to read as 4 and widths and heights to swap while the core runs.
 * Afterwards the row should come back as a column, with sizes and the constraint restored.
 */
package app.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.geometry.Point2;
import app.graph.layout2.DataKeys;
import app.table.Edge2;
import app.table.EdgeMap2;
import app.table.Node2;
import org.junit.jupiter.api.Test;

class RotatingLayoutTest {
  /** A core that puts the nodes in a row, run a quarter turn: the row comes back as a column. */
  @Test
  void aRowLaidOutInTheTurnedSpaceComesBackAsAColumn() {
    GraphRealizerBuilder g = new GraphRealizerBuilder();
    Node2 a = g.createNode(), b = g.createNode();
    g.setNodeSize(a, 40, 20);
    g.setNodeSize(b, 40, 20);
    Edge2 e = g.createEdge(a, b);
    EdgeMap2 constraints = g.createEdgeMap();
    // A fixed source constraint on side 1, to be seen turned inside the core.
    constraints.set(e, Anchor.create((byte) 1, true));
    g.addDataProvider(DataKeys.SOURCE_CONSTRAINT_KEY, constraints);
    // seen holds the side, the fixed flag as 1 or 0, and a's width, all as the core saw them.
    double[] seen = new double[3];
    RotatingLayout layout = new RotatingLayout(new Layouter2() {
      public boolean canLayout(GraphView graph) {
        return true;
      }

      public void layout(GraphView graph) {
        Anchor side = (Anchor) graph.getDataProvider(DataKeys.SOURCE_CONSTRAINT_KEY).get(e);
        seen[0] = side.getSide();
        seen[1] = side.isFixed() ? 1 : 0;
        seen[2] = graph.getNodeWidth(a);
        graph.setNodeLocation(a, 0, 0);
        // In turned space b is placed 100 to the right of a.
        graph.setNodeLocation(b, 100, 0);
      }
    });
    layout.setOrientation((byte) 1);
    layout.layout(g);

    assertEquals(4, seen[0], "north turns east while the core runs");
    assertEquals(1, seen[1]);
    assertEquals(20, seen[2], "width and height swap while the core runs");
    assertEquals(new Point2(0, 0), g.getNodeLocation(a));
    // The 100-unit step to the right comes back as a step of −100 in y.
    assertEquals(new Point2(0, -100), g.getNodeLocation(b));
    // b is 40 wide again outside the core.
    assertEquals(40, g.getNodeWidth(b));
    // The caller's map still gives side 1 after the layout.
    assertEquals(1, ((Anchor) g.getDataProvider(DataKeys.SOURCE_CONSTRAINT_KEY).get(e)).getSide());
  }
}

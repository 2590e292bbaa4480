/*
 * Builds orthogonal shapes by hand and checks that compaction gives them the least integer grid
 * coordinates. Each edge gets a direction and its reverse the opposite one, and edges are sorted
 * clockwise before the planar wrapper is reset. The first test runs LayoutCompactor with
 * SimplexCompaction and reads node positions. The second builds the x and y ConstraintGraphs and a
 * DependencyBuilder by hand, then calls runCompaction directly.
 */
package app.layout.compaction;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.geometry.Point2;
import app.planar.Graph2Wrapper;
import app.table.Edge2;
import app.table.Graph2;
import app.table.Node2;
import app.table.Storage2;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import orthogonal.nodesplit.LayoutMode;
import orthogonal.nodesplit.NodeFilter;
import org.junit.jupiter.api.Test;

class LayoutCompactorTest {
  /**
   * Directions in clockwise order; index + 2 mod 4 gives the opposite one.
   */
  private static final List<LayoutMode> CLOCKWISE = Arrays.asList(LayoutMode.RIGHT, LayoutMode.BOTTOM, LayoutMode.LEFT, LayoutMode.TOP);

  /** The shape of nodes[i] -> nodes[i + 1] in the given directions, embedded with edges clockwise. */
  private static NodeFilter shape(Graph2 g, Node2[] ends, LayoutMode... modes) {
    Graph2Wrapper planar = new Graph2Wrapper(g);
    NodeFilter shape = new NodeFilter(planar);
    for (int i = 0; i < modes.length; i++) {
      // ends is read in pairs: edge i runs from ends[2i] to ends[2i + 1].
      Edge2 e = g.createEdge(ends[2 * i], ends[2 * i + 1]);
      shape.setEdgeMode(e, modes[i]);
      // The reverse gets the opposite direction; for example, RIGHT (index 0) gives index 2, LEFT.
      shape.setEdgeMode(planar.createReverse(e), CLOCKWISE.get((CLOCKWISE.indexOf(modes[i]) + 2) % 4));
    }
    // Sorting by clockwise index orders each node's edges RIGHT, BOTTOM, LEFT, TOP, which is the
    // embedding the shape describes.
    g.sortEdges(Comparator.comparingInt((Edge2 e) -> CLOCKWISE.indexOf(shape.getEdgeMode(e))), null);
    // The wrapper is reset only after the sort, so it is reset on the clockwise edge order.
    planar.reset();
    return shape;
  }

  private static Node2[] nodes(Graph2 g, int count) {
    Node2[] n = new Node2[count];
    for (int i = 0; i < count; i++) n[i] = g.createNode();
    return n;
  }

  @Test
  void anOrthogonalShapeGetsTheLeastGridPositionsThatKeepItsDirections() {
    // a square a-b-c-d, with e right of b and f below e
    Graph2 g = new Graph2();
    Node2[] n = nodes(g, 6);
    Node2 a = n[0], b = n[1], c = n[2], d = n[3], e = n[4], f = n[5];
    // The pairs give a→b RIGHT, b→c BOTTOM, c→d LEFT, a→d BOTTOM, b→e RIGHT and f→e TOP.
    NodeFilter net = shape(g, new Node2[] {a, b, b, c, c, d, a, d, b, e, f, e},
        LayoutMode.RIGHT, LayoutMode.BOTTOM, LayoutMode.LEFT, LayoutMode.BOTTOM, LayoutMode.RIGHT, LayoutMode.TOP);

    LayoutCompactor compactor = new LayoutCompactor();
    compactor.setNetwork(net);
    compactor.setMainStep(new SimplexCompaction());
    Storage2 positions = g.createNodeMap();
    compactor.applyPositions(positions);

    // Each RIGHT step adds 1 to x and each BOTTOM step adds 1 to y, with y growing down; unit
    // steps are the least lengths that keep every direction.
    Point2[] expected = {new Point2(0, 0), new Point2(1, 0), new Point2(1, 1), new Point2(0, 1), new Point2(2, 0), new Point2(2, 1)};
    for (int i = 0; i < n.length; i++) {
      assertEquals(expected[i], positions.get(n[i]), "node " + i);
    }
  }

  @Test
  void aNotchInAFaceIsKeptApartFromTheOppositeSide() {
    // an arch a-b-c-d-e-f-g-h: the notch d-e-f-g hangs from e-f, which only the face keeps below a-b
    Graph2 g = new Graph2();
    Node2[] n = nodes(g, 8);
    // Around the ring: n0→n1 RIGHT, n1→n2 BOTTOM, n2→n3 LEFT, n3→n4 TOP, n4→n5 LEFT, n5→n6 BOTTOM,
    // n6→n7 LEFT, n7→n0 TOP.
    NodeFilter net = shape(g, new Node2[] {n[0], n[1], n[1], n[2], n[2], n[3], n[3], n[4], n[4], n[5], n[5], n[6], n[6], n[7], n[7], n[0]},
        LayoutMode.RIGHT, LayoutMode.BOTTOM, LayoutMode.LEFT, LayoutMode.TOP, LayoutMode.LEFT, LayoutMode.BOTTOM, LayoutMode.LEFT, LayoutMode.TOP);
    // x is built with dimension 0 and y with dimension 1, both over the same shape.
    ConstraintGraph x = new ConstraintGraph(0, net), y = new ConstraintGraph(1, net);
    DependencyBuilder dependencies = new DependencyBuilder(x, y);
    dependencies.setNetwork(net);
    dependencies.initialize();
    new SimplexCompaction().runCompaction(net, x, y);

    assertEquals(0, y.findSegment(n[0]).getCoordinate());
    assertEquals(1, y.findSegment(n[4]).getCoordinate(), "the notch stays one unit below the top");
    // Three LEFT steps (n2→n3, n4→n5, n6→n7) of at least one unit each lead back to n0 at x 0, so
    // n1 sits at x 3.
    assertEquals(3, x.findSegment(n[1]).getCoordinate());
  }
}

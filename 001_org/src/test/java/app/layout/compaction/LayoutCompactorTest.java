package app.layout.compaction;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.geometry.Point2;
import app.table.Graph2;
import app.table.Node2;
import app.table.Storage2;
import orthogonal.nodesplit.LayoutMode;
import orthogonal.nodesplit.NodeFilter;
import org.junit.jupiter.api.Test;

class LayoutCompactorTest {
  @Test
  void anOrthogonalShapeGetsTheLeastGridPositionsThatKeepItsDirections() {
    // a square a-b-c-d, with e hanging right of b and f below e pointing up to it
    Graph2 g = new Graph2();
    Node2 a = g.createNode(), b = g.createNode(), c = g.createNode(), d = g.createNode(), e = g.createNode(), f = g.createNode();
    NodeFilter shape = new NodeFilter(g);
    shape.setEdgeMode(g.createEdge(a, b), LayoutMode.RIGHT);
    shape.setEdgeMode(g.createEdge(b, c), LayoutMode.BOTTOM);
    shape.setEdgeMode(g.createEdge(c, d), LayoutMode.LEFT);
    shape.setEdgeMode(g.createEdge(a, d), LayoutMode.BOTTOM);
    shape.setEdgeMode(g.createEdge(b, e), LayoutMode.RIGHT);
    shape.setEdgeMode(g.createEdge(f, e), LayoutMode.TOP);

    LayoutCompactor compactor = new LayoutCompactor();
    compactor.setNetwork(shape);
    compactor.setMainStep(new SimplexCompaction());
    Storage2 positions = g.createNodeMap();
    compactor.applyPositions(positions);

    Node2[] nodes = {a, b, c, d, e, f};
    Point2[] expected = {new Point2(0, 0), new Point2(1, 0), new Point2(1, 1), new Point2(0, 1), new Point2(2, 0), new Point2(2, 1)};
    for (int i = 0; i < nodes.length; i++) {
      assertEquals(expected[i], positions.get(nodes[i]), "node " + i);
    }
  }
}

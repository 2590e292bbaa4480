/*
 * Checks that PathSolver returns the cheapest directed edge path under the int lengths in an edge
 * map, and null when no path exists.
 */
package app.planar;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import app.table.Edge2;
import app.table.EdgeMap2;
import app.table.Graph2;
import app.table.Node2;
import org.junit.jupiter.api.Test;

class PathSolverTest {
  @Test
  void findsTheShortestDirectedPathAndNoneToAnUnreachableNode() {
    Graph2 g = new Graph2();
    Node2 s = g.createNode(), a = g.createNode(), b = g.createNode(), t = g.createNode(), lone = g.createNode();
    EdgeMap2 length = g.createEdgeMap();
    // Costs: s-a-b-t is 1+1+1 = 3, while s-t is 5 and s-a-t is 1+4 = 5, so the three-step path
    // wins.
    Edge2 sa = g.createEdge(s, a), ab = g.createEdge(a, b), bt = g.createEdge(b, t), st = g.createEdge(s, t), at = g.createEdge(a, t);
    length.setInt(sa, 1);
    length.setInt(ab, 1);
    length.setInt(bt, 1);
    length.setInt(st, 5);
    length.setInt(at, 4);
    PathSolver solver = new PathSolver();
    solver.init(g);
    assertArrayEquals(new Edge2[] {sa, ab, bt}, solver.findPath(s, t, length).toEdgeArray());
    // The node lone has no edges at all.
    assertNull(solver.findPath(s, lone, length));
    // The solver is set up with init for one graph and released with dispose when done.
    solver.dispose();
  }
}

package layout.kandinsky;

import app.flow.TreeSolver;
import app.table.EdgeMap2;
import app.table.Graph2;
import app.table.Node2;
import app.table.Storage2;
import app.util.DoubleBoxer;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Solves the flow problem SimplexSolver gives up on with the capacity-scaling min-cost flow of
 * app.flow: the arcs of the bends get their capacity, every other arc none; source supplies the
 * value and sink takes it. Bends with flow on both sides are left as they come.
 */
class FallbackSolver implements FlowSolver {
  public int solve(Graph2 graph, Node2 source, Node2 sink, EdgeMap2 costs, EdgeMap2 flows,
      int value, ArrayList bends, ArrayList cycles, EdgeMap2 nextEdges, EdgeMap2 prevEdges) {
    EdgeMap2 capacities = graph.createEdgeMap();
    Storage2 supplies = graph.createNodeMap();
    for (Iterator i = bends.iterator(); i.hasNext();) {
      BendSpec bend = (BendSpec) i.next();
      for (int k = 0; k < bend.sides.length; k++) {
        capacities.setInt(bend.sides[k], bend.capacity());
      }
    }
    supplies.setInt(source, value);
    supplies.setInt(sink, -value);
    int cost = TreeSolver.solve(graph, DoubleBoxer.constant(Integer.valueOf(0)), capacities, costs,
        supplies, flows, null);
    graph.disposeEdgeMap(capacities);
    graph.disposeNodeMap(supplies);
    return cost;
  }
}

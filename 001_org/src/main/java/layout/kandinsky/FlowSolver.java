package layout.kandinsky;

import java.util.ArrayList;
import app.table.EdgeMap2;
import app.table.Graph2;
import app.table.Node2;

/** A solver for the minimal cost flow problem. */
public interface FlowSolver {
	
	/**
	 * SimplexSolver returns the flow cost and writes each edge's flow into flows.
	 */
	int solve(Graph2 graph, Node2 source, Node2 sink, EdgeMap2 costs,
	EdgeMap2 flows, int value, ArrayList bends, ArrayList cycles, EdgeMap2 nextEdges, EdgeMap2 prevEdges);

}

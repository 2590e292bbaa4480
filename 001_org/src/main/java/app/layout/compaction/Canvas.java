package app.layout.compaction;

import app.table.Cursor2;
import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.Graph2;
import app.table.Node2;
import app.table.NodeList2;

/**
 * Places the segments of a constraint graph at their longest-path distance from the segments
 * nothing precedes, so that every constraint holds.
 */
public class Canvas {
	public void run(ConstraintGraph constraints) {
		Graph2 graph = constraints.getGraph();
		int[] position = new int[graph.nodeCount()];
		int[] pending = new int[graph.nodeCount()];
		NodeList2 ready = new NodeList2();
		for (Cursor2 nc = graph.nodes(); nc.hasCurrent(); nc.advance()) {
			pending[nc.current().index()] = nc.current().inDegree();
			if (nc.current().inDegree() == 0) {
				ready.add(nc.current());
			}
		}
		while (!ready.isEmpty()) {
			Node2 n = ready.pop();
			constraints.getSegment(n).setCoordinate(position[n.index()]);
			for (EdgeCursor2 ec = n.outEdges(); ec.hasCurrent(); ec.advance()) {
				Edge2 e = ec.current();
				Node2 t = e.target();
				position[t.index()] = Math.max(position[t.index()], position[n.index()] + (int) Math.ceil(constraints.getMinLength(e)));
				if (--pending[t.index()] == 0) {
					ready.add(t);
				}
			}
		}
	}
}

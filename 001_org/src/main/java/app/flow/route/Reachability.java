package app.flow.route;

import app.table.SectionRow;
import app.table.Graph2;
import app.table.Storage2;
import app.table.EdgeMap2;
import app.table.Cursor2;
import app.table.Node2;
import app.table.Edge2;
import app.table.EdgeCursor2;

class Reachability {
	// status of a node that has not been visited yet
	private static final Object NULL_SENTINEL = null;
	private static final Object VISITING_MARK = new Object();
	private static final Object DONE_MARK = new Object();

	/**
	 * Iterative depth-first search. A node is pushed again after being marked visiting, so its
	 * second pop finishes it, and reachable lists nodes in finishing order.
	 */
	public static SectionRow findReachable(Graph2 graph, EdgeMap2 activeEdges) {
		SectionRow stack = new SectionRow();
		SectionRow reachable = new SectionRow();
		Storage2 status = graph.y();

		Cursor2 nodes = graph.s();
		do {
			if (!nodes.e()) {
				break;
			}
			Node2 root = nodes.d();

			boolean hasVisitableEdge;
			// Without an edge filter, every edge counts.
			if (activeEdges == null) {
				hasVisitableEdge = root.d() != 0;
			} else {
				hasVisitableEdge = false;
				EdgeCursor2 edges = root.m();
				while (edges.e()) {
					if (activeEdges.getBool(edges.a())) {
						hasVisitableEdge = true;
					}
					edges.f();
				}
			}

			if (!hasVisitableEdge) {
				stack.c(root);
				while (!stack.isEmpty()) {
					Node2 top = (Node2) stack.b();
					Object mark = status.get(top);
					if (mark == VISITING_MARK) {
						status.a(top, DONE_MARK);
						reachable.a(top);
						continue;
					}
					// Anything not unvisited here has already been finished and is skipped.
					if (mark != NULL_SENTINEL) {
						continue;
					}
					status.a(top, VISITING_MARK);
					stack.c(top);

					EdgeCursor2 edges = top.n();
					while (edges.e()) {
						Edge2 edge = edges.a();
						if (activeEdges == null || activeEdges.getBool(edge)) {
							Node2 other = edge.f();
							if (status.get(other) == NULL_SENTINEL) {
								stack.c(other);
							}
						}
						edges.f();
					}
				}
			}
			nodes.f();
		} while (true);
		// The status storage is handed back to the graph once the search ends.
		graph.a(status);
		return reachable;
	}
}

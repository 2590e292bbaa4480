/*
 * Runs an iterative depth-first search from each root, meaning a node with no visitable incoming
 * edge: either no in-edges at all or none marked true in activeEdges. Only active out-edges are
 * followed, and every edge is active when the map is null. A per-node status map separates
 * unvisited, in-progress and finished nodes. Nodes are added to the result in post-order, and
 * nodes reachable only through cycles without such a root are never visited.
 */
package app.flow.route;

import app.table.NodeList2;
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
	/**
	 * A node is set to VISITING when first expanded and to DONE when it is popped the second time,
	 * after its children.
	 */
	private static final Object VISITING_MARK = new Object();
	private static final Object DONE_MARK = new Object();

	public static NodeList2 findReachable(Graph2 graph, EdgeMap2 activeEdges) {
		NodeList2 stack = new NodeList2();
		NodeList2 reachable = new NodeList2();
		Storage2 status = graph.createNodeMap();

		Cursor2 nodes = graph.nodes();
		do {
			if (!nodes.hasCurrent()) {
				break;
			}
			Node2 root = nodes.current();

			boolean hasVisitableEdge;
			if (activeEdges == null) {
				hasVisitableEdge = root.inDegree() != 0;
			} else {
				hasVisitableEdge = false;
				EdgeCursor2 edges = root.inEdges();
				while (edges.hasCurrent()) {
					if (activeEdges.getBool(edges.current())) {
						hasVisitableEdge = true;
					}
					edges.advance();
				}
			}

			if (!hasVisitableEdge) {
				// For example, with A→B: popping A re-pushes A and then pushes B, B finishes
				// first, and the result is [B, A].
				stack.addFirst(root);
				while (!stack.isEmpty()) {
					Node2 top = stack.pop();
					Object mark = status.get(top);
					if (mark == VISITING_MARK) {
						status.set(top, DONE_MARK);
						reachable.add(top);
						continue;
					}
					// A node already finished, or pushed twice before it was expanded, is dropped.
					if (mark != NULL_SENTINEL) {
						continue;
					}
					status.set(top, VISITING_MARK);
					// The node goes back under its children so that it is popped again only after
					// they finish.
					stack.addFirst(top);

					EdgeCursor2 edges = top.outEdges();
					while (edges.hasCurrent()) {
						Edge2 edge = edges.current();
						if (activeEdges == null || activeEdges.getBool(edge)) {
							Node2 other = edge.target();
							// Targets that are in progress or finished are not pushed, which lets
							// cycles end.
							if (status.get(other) == NULL_SENTINEL) {
								stack.addFirst(other);
							}
						}
						edges.advance();
					}
				}
			}
			nodes.advance();
		} while (true);
		graph.disposeNodeMap(status);
		return reachable;
	}
}

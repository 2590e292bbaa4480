/*
 * Collapses parallel edges of a graph into groups, each kept as a single surviving representative
 * edge. mergeGroups must run first: it removes the extra edges from the graph, stores them in the
 * representative's group and appends them to changes. Afterwards groupWeight reports how many
 * original edges each remaining edge stands for, and collectChanges sorts the removed edges by
 * their leftMarks value. When choosing a representative, an edge with a leftMarks int of 1 beats
 * one without, and on a tie a true rightMarks value wins.
 */
package app.flow.route;

import app.planar.Graph2Wrapper;
import app.table.DataProvider2;
import app.table.Graph2;
import app.table.Cursor2;
import app.table.Storage2;
import app.table.EdgeList;
import app.table.EdgeMap2;
import app.table.Node2;
import app.table.Edge2;
import app.table.EdgeCursor2;

public class ClusterBuilder {
	private Graph2 graph;

	private DataProvider2 leftMarks;

	private DataProvider2 rightMarks;

	/**
	 * Every edge removed by mergeGroups, in removal order, and later read by collectChanges.
	 */
	private EdgeList changes;

	/**
	 * Maps a representative edge to the list of edges folded into it, and holds null for every
	 * other edge.
	 */
	private EdgeMap2 groups;

	public ClusterBuilder(Graph2 graph, DataProvider2 leftMarks, DataProvider2 rightMarks) {
		this.graph = graph;
		this.leftMarks = leftMarks;
		this.rightMarks = rightMarks;
		changes = new EdgeList();
		groups = this.graph.createEdgeMap();
	}

	/**
	 * Folds parallel edges. For each node, visited maps a neighbor to the first edge reaching it,
	 * and every further edge to that neighbor joins that edge's group, is recorded in changes and
	 * is removed from the graph.
	 */
	public void mergeGroups() {
		Storage2 visited = graph.createNodeMap();

		Cursor2 nodes = graph.nodes();

		while (nodes.hasCurrent()) {
			Node2 node = nodes.current();

			EdgeCursor2 adjacentEdges = node.edges();
			while (adjacentEdges.hasCurrent()) {
				Edge2 nextEdge = adjacentEdges.current();
				Node2 neighbor = nextEdge.opposite(node);
				Edge2 incomingEdge = (Edge2) visited.get(neighbor);

				// Finding the stored edge itself again means it is not a parallel edge, so it is
				// skipped.
				if (incomingEdge != nextEdge) {
					if (incomingEdge == null) {
						visited.set(neighbor, nextEdge);
					} else {
						// The group list is created lazily, only once a second edge to the same
						// neighbor turns up.
						if (groups.get(incomingEdge) == null) {
							groups.set(incomingEdge, new EdgeList());
						}
						// For example, if the stored edge is unflagged and nextEdge is flagged,
						// nextEdge wins. If both are unflagged and only nextEdge has a right mark,
						// nextEdge also wins. On a full tie the stored edge keeps its place.
						if ((!isFlagged(incomingEdge) && isFlagged(nextEdge))
								|| (isFlagged(incomingEdge) == isFlagged(nextEdge)
										&& !rightMarks.getBool(incomingEdge) && rightMarks.getBool(nextEdge))) {
							// nextEdge takes over the group as its representative
							EdgeList edgeGroup = (EdgeList) groups.get(incomingEdge);

							// visited must point at the new representative so that later parallel
							// edges are compared with it rather than with the removed edge.
							visited.set(neighbor, nextEdge);
							groups.set(nextEdge, edgeGroup);
							groups.set(incomingEdge, null);
							edgeGroup.add(incomingEdge);
							changes.add(incomingEdge);
							graph.removeEdge(incomingEdge);
						} else {
							EdgeList edgeGroup = (EdgeList) groups.get(incomingEdge);
							edgeGroup.add(nextEdge);
							changes.add(nextEdge);
							graph.removeEdge(nextEdge);
						}
					}
				}
				adjacentEdges.advance();
			}

			// reset the marks of this node's neighbors
			adjacentEdges = node.edges();
			while (adjacentEdges.hasCurrent()) {
				visited.set(adjacentEdges.current().opposite(node), null);
				adjacentEdges.advance();
			}
			nodes.advance();
		}
		graph.disposeNodeMap(visited);
	}

	/**
	 * Returns 1 for the edge itself plus the size of its group, so three parallel edges leave a
	 * representative of weight 3. A removed edge has a null group and weighs 1.
	 */
	public int groupWeight(Edge2 edge) {
		int result = 1;

		if (groups.get(edge) != null) {
			result += ((EdgeList) groups.get(edge)).size();
		}
		return result;
	}

	public void clearGroups() {
		graph.disposeEdgeMap(groups);
	}

	/**
	 * Appends to the given lists without clearing them: removed edges with a leftMarks int of 1 go
	 * to significant and all others go to dirty.
	 */
	public void collectChanges(Graph2Wrapper graph, EdgeList dirty, EdgeList significant) {
		EdgeCursor2 edges = changes.cursor();

		while (edges.hasCurrent()) {
			Edge2 edge = edges.current();
			if (isFlagged(edge))
				significant.add(edge);
			else
				dirty.add(edge);
			edges.advance();
		}
	}

	/**
	 * Only an int value of exactly 1 counts as flagged, and any other value counts as unflagged.
	 */
	private boolean isFlagged(Edge2 edge) {
		return leftMarks.getInt(edge) == 1;
	}

	public static boolean debugEnabled = false;
}

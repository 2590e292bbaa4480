/*
 * Adds edges between consecutive neighbors of marked nodes in a planar embedding held by a
 * Graph2Wrapper. rewrite walks each qualifying node's cyclic out-edge order, starting from an axis
 * edge picked by the EdgeLabeler, and queues node triples in pending. applyPending then takes the
 * triples in reverse order and creates an edge from the previous end to the current end when the
 * labels select exactly one edge at each end on a shared face; that face is then split. rewrite
 * only adds to pending and applyPending does not clear it. The dirty map flags edges that already
 * existed or were newly created.
 */
package app.flow.route;

import app.graph.edgeshape.GroupingLayouter;
import app.planar.PlanarFace;
import app.planar.Graph2Wrapper;
import app.table.Cursor2;
import app.table.DataProvider2;
import app.table.EdgeCursor2;
import app.table.Edge2;
import app.table.Node2;
import app.table.EdgeMap2;
import app.table.Storage2;
import app.table.Graph2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Random;

public class EdgeRewriter {
	private Storage2 marks;
	/**
	 * EdgeTriple records added by rewrite in walk order and read back to front by applyPending.
	 */
	private ArrayList pending;
	private EdgeLabeler decider;
	private EdgeMap2 dirty;

	public static int callCount = 0;

	private static final Random random = new Random();

	/** Puts the items in a random order, in place (ties of the compact mode of NodeOrder). */
	public static void rewrite(Object[] items) {
		// Arrays.asList is backed by the array, so shuffling the list reorders the array itself.
		Collections.shuffle(Arrays.asList(items), random);
	}

	public EdgeRewriter(Storage2 marks, EdgeLabeler decider, EdgeMap2 dirty) {
		this.marks = marks;
		this.decider = decider;
		this.dirty = dirty;
		pending = new ArrayList();
	}

	public void rewrite(Graph2Wrapper graph) {
		DataProvider2 axisOfNode = graph.getGraph().getDataProvider(GroupingLayouter.DUMMY_GROUP_KEY);
		Cursor2 nodesCursor = graph.getGraph().nodes();

		for (; nodesCursor.hasCurrent(); nodesCursor.advance()) {
			Node2 currentNode = nodesCursor.current();
			// Only marked nodes that also have a value in the group data provider are walked.
			if (!marks.getBool(currentNode)) {
				continue;
			}
			EdgeCursor2 adjacentEdges = currentNode.outEdges();

			if (axisOfNode.get(currentNode) == null) {
				continue;
			}
			// Edges with an alias count as incoming. For counts {1,3}, only onIncoming is true and
			// sinkEdge supplies the axis; for counts {1,1}, onOutgoing takes precedence and
			// sourceEdge is used.
			int[] axisCounts = countEdgeSides(currentNode, graph);
			boolean onIncoming = axisCounts[0] == 1;
			boolean onOutgoing = axisCounts[1] == 1;
			Edge2 axisEdge = null;
			if (onOutgoing) {
				axisEdge = decider.sourceEdge(currentNode);
			} else if (onIncoming) {
				axisEdge = decider.sinkEdge(currentNode);
			}
			if (axisEdge == null) {
				continue;
			}
			while (adjacentEdges.hasCurrent() && adjacentEdges.current() != axisEdge) {
				adjacentEdges.cyclicNext();
			}
			// The first queued triple links the axis edge's target to the first matching edge's
			// target, and each later triple links consecutive matching ends.
			Node2 lastEnd = axisEdge.target();
			adjacentEdges.cyclicNext();
			// walk around the node until the axis edge is reached again
			while (adjacentEdges.current() != axisEdge) {
				Edge2 currentEdge = adjacentEdges.current();
				Node2 previousEnd = lastEnd;

				boolean isIncoming = graph.hasAlias(currentEdge);
				// Only edges on the side opposite the single axis side are recorded. With one
				// non-alias edge, every alias edge adds a triple.
				if (isIncoming ? onOutgoing : onIncoming) {
					lastEnd = currentEdge.target();
					pending.add(new EdgeTriple(currentNode, previousEnd, lastEnd));
				}
				adjacentEdges.cyclicNext();
			}
		}
	}

	private int[] countEdgeSides(Node2 node, Graph2Wrapper graph) {
		int incoming = 0;
		int outgoing = 0;

		EdgeCursor2 edges = node.outEdges();
		while (edges.hasCurrent()) {
			Edge2 edge = edges.current();
			if (graph.hasAlias(edge)) {
				incoming++;
			} else {
				outgoing++;
			}
			edges.advance();
		}
		return new int[] { incoming, outgoing };
	}

	public void applyPending(Graph2Wrapper graph) {
		Graph2 g = graph.getGraph();

		// Triples are taken from last to first.
		for (int i = pending.size() - 1; i >= 0; i--) {
			EdgeTriple triple = (EdgeTriple) pending.get(i);
			Node2 current = triple.getVia();
			Node2 target = triple.getTo();

			// If the ends are already adjacent, no edge is added and the existing edge is only
			// flagged dirty.
			Edge2 existing = current.getEdgeTo(target);
			if (existing != null) {
				dirty.setBool(existing, true);
				continue;
			}

			Edge2 candidate = null;
			Edge2 candidateOppositeEnd = null;
			int groupCount = 0;

			// The label sought depends on the side of the walked node: label 2 when it has exactly
			// one alias edge, and label 1 otherwise.
			int[] axisCounts = countEdgeSides(triple.getFrom(), graph);
			boolean onIncoming = axisCounts[0] == 1;

			EdgeCursor2 edgesAtCurrent = current.outEdges();
			while (edgesAtCurrent.hasCurrent()) {
				Edge2 anchor = edgesAtCurrent.current();
				int state = decider.getLabel(anchor);
				boolean selected;
				if (state == 2 && onIncoming) {
					selected = true;
				} else {
					state = decider.getLabel(anchor);
					selected = state == 1 && !onIncoming;
				}
				if (selected) {
					candidate = anchor;
					// Steps back to read the edge before the candidate in cyclic order, stores
					// that edge's reverse, and then steps forward again so that advance continues
					// from the candidate.
					edgesAtCurrent.cyclicPrev();
					candidateOppositeEnd = graph.getReverseEdge(edgesAtCurrent.current());
					edgesAtCurrent.cyclicNext();
					groupCount++;
				}
				edgesAtCurrent.advance();
			}

			Edge2 targetCandidate = null;
			EdgeCursor2 edgesAtTarget = target.outEdges();
			while (edgesAtTarget.hasCurrent()) {
				Edge2 anchor = edgesAtTarget.current();
				int state = decider.getLabel(anchor);
				boolean selected;
				if (state == 2 && onIncoming) {
					selected = true;
				} else {
					state = decider.getLabel(anchor);
					selected = state == 1 && !onIncoming;
				}
				if (selected) {
					targetCandidate = anchor;
					groupCount++;
				}
				edgesAtTarget.advance();
			}

			// Together with the count check below, this means exactly one selected edge at each
			// end. For example, one at current and two at target gives a count of 3, and the
			// triple is skipped.
			if (targetCandidate == null || candidate == null) {
				continue;
			}

			PlanarFace fromBend = graph.getFace(graph.getReverseEdge(targetCandidate));
			PlanarFace toBend = graph.getFace(candidate);
			// Both selected edges must border the same face, because that face is the one split by
			// the new edge.
			if (groupCount != 2 || toBend != fromBend) {
				continue;
			}

			// The new edge is flagged dirty, labelled 0 and given a reverse before splitFace
			// receives it together with the two boundary edges.
			Edge2 joined = g.createEdge(current, target);
			dirty.setBool(joined, true);
			decider.setLabel(joined, 0);
			graph.createReverse(joined);
			graph.splitFace(toBend, joined, candidateOppositeEnd, graph.getReverseEdge(targetCandidate));
		}
	}

	/**
	 * from is the node that was walked around, via is the previous end and to is the current end.
	 */
	class EdgeTriple {
		private Node2 from;

		private Node2 via;

		private Node2 to;

		public EdgeTriple(Node2 from, Node2 via, Node2 to) {
			this.from = from;
			this.via = via;
			this.to = to;
		}

		public Node2 getFrom() {
			return from;
		}

		public Node2 getVia() {
			return via;
		}

		public Node2 getTo() {
			return to;
		}
	}
}

/*
 * Compacts each constraint graph along one axis. It hands the graph's current segment coordinates,
 * minimum edge lengths and edge weights to IntOrdering.computeOrder, then writes the resulting
 * values back as coordinates. runCompaction treats the two graphs one after the other and
 * independently. The node and edge maps are created on each call and disposed before it returns.
 */
package app.layout.compaction;

import app.flow.IntOrdering;
import orthogonal.nodesplit.NodeFilter;
import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.EdgeList;
import app.table.EdgeMap2;
import app.table.Graph2;
import app.table.Node2;
import app.table.Cursor2;
import app.table.Storage2;
import app.util.Log;

public class SimplexCompaction implements Scheduler {
	/**
	 * While false, Canvas runs on the graph before coordinates are read; setSimplexEnabled(true)
	 * skips it.
	 */
	private boolean simplexEnabled = false;
	public static int passCount;

	public void runCompaction(NodeFilter allEdges, ConstraintGraph graphA, ConstraintGraph graphB) {
		Log.info(this, "Simplex Compaction");
		compactGraph(graphA);
		compactGraph(graphB);
	}

	public void setSimplexEnabled(boolean flag) {
		simplexEnabled = flag;
	}

	public void compactGraph(ConstraintGraph sourceGraph) {
		boolean trace = EdgeRouter.traceFlag;
		Graph2 sub = sourceGraph.getGraph();
		EdgeMap2 weights = sub.createEdgeMap();
		EdgeMap2 descendingEdgeWeights = sub.createEdgeMap();
		Storage2 ordering = sub.createNodeMap();
		Storage2 edgeLists = sub.createNodeMap();
		Cursor2 nodeGen = sub.nodes();

		initLoop: {
			// every node of the constraint graph gets an empty edge list
			while (nodeGen.hasCurrent()) {
				edgeLists.set(nodeGen.current(), new EdgeList());
				nodeGen.advance();
				if (trace) {
					break initLoop;
				}
			}

			EdgeCursor2 edgeGen2 = sub.edges();
			// copy the minimum lengths and the weights of the constraint edges
			while (edgeGen2.hasCurrent()) {
				Edge2 ed = edgeGen2.current();
				// Minimum lengths are truncated to int before being stored.
				int elen = (int) sourceGraph.getMinLength(ed);
				descendingEdgeWeights.setInt(ed, elen);
				weights.setInt(ed, sourceGraph.getWeight(ed));
				edgeGen2.advance();
				if (trace) {
					break initLoop;
				}
			}
			if (!simplexEnabled) {
				new Canvas().run(sourceGraph);
			}
		}

		nodeGen = sub.nodes();
		// start from the current segment coordinates
		coordLoop: {
			while (nodeGen.hasCurrent()) {
				Node2 no = nodeGen.current();
				ordering.setInt(no, sourceGraph.getSegment(no).getCoordinate());
				nodeGen.advance();
				if (trace) {
					break coordLoop;
				}
			}
			nodeGen = sub.nodes();
		}

		orderLoop: {
			while (nodeGen.hasCurrent()) {
				Node2 src = nodeGen.current();
				EdgeRouter seg = sourceGraph.getSegment(src);
				Span spn = sourceGraph.getSpan(seg);
				if (trace) {
					break orderLoop;
				}
				// the edge towards the end of a span gets a high weight
				if (spn != null && spn.from == seg) {
					// 20000 replaces the weight copied earlier for this one edge, and it is set
					// only from the node whose segment starts its span.
					weights.setInt(src.getEdgeTo(spn.to.getNode()), 20000);
				}
				nodeGen.advance();
			}
			// The next loop takes the new coordinates from ordering, so computeOrder's result has
			// to be left in that map.
			IntOrdering.computeOrder(sub, ordering, weights, descendingEdgeWeights);
		}

		nodeGen = sub.nodes();
		// write the computed coordinates back to the segments
		applyLoop: {
			while (nodeGen.hasCurrent()) {
				Node2 nd = nodeGen.current();
				sourceGraph.getSegment(nd).setCoordinate(ordering.getInt(nd));
				nodeGen.advance();
				if (trace) {
					break applyLoop;
				}
			}
			sub.disposeNodeMap(ordering);
			sub.disposeNodeMap(edgeLists);
			sub.disposeEdgeMap(weights);
			sub.disposeEdgeMap(descendingEdgeWeights);
		}
		// In legacy mode each call flips the shared EdgeRouter.traceFlag, which the loops of these
		// compaction classes read.
		if (Graph2.legacyMode) {
			EdgeRouter.traceFlag = !trace;
		}
	}
}

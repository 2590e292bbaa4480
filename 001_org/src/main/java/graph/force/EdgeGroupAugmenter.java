package graph.force;

import app.layout.GraphView;
import app.layout.LayoutAlgorithm;
import app.layout.Layouter2;
import app.layout.Terminator;
import app.table.Cursor2;
import app.table.DataProvider2;
import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.EdgeList;
import app.table.EdgeMap2;
import app.table.Node2;

import java.util.Hashtable;

/** Layout stage that temporarily connects nodes of the same group by extra
* edges while the core layouter runs.
*/
class EdgeGroupAugmenter extends LayoutAlgorithm implements Terminator {
	Terminator coreLayouter;

	// if this flag is set, the augmentation edges are hidden from the
	// previous core layouter while it runs.
	private boolean augmentationEnabled = false;
	boolean getAugmentationEnabled () { return augmentationEnabled; }
	void setAugmentationEnabled (boolean aEnabled) {
		augmentationEnabled = aEnabled;
	}

	public EdgeGroupAugmenter (Terminator theCoreLayouter) {
		coreLayouter = theCoreLayouter;
	}

	/** As a label stage, the layouter it runs around is its core layouter. */
	public void setParent (Layouter2 parent) {
		setCoreLayouter(parent);
	}

	public Layouter2 getParent () {
		return getCoreLayouter();
	}

	public boolean canLayout (GraphView g) { return true; }

	/**
	 * For each group, the first member reached becomes the group's anchor, and every later member
	 * gets a temporary edge to that anchor. A group of 4 nodes gets up to 3 new edges, forming a
	 * star around its first node.
	 */
	public void layout (GraphView g) {
		EdgeMap2 groupAugmentationEdges = g.createEdgeMap();
		EdgeList newEdges = new EdgeList();
		DataProvider2 groupDp = g.getDataProvider(RadialLayouter.MARKER);

		// Augmenting the graph with (temporary) 'structural' edges
		// that help to keep members of the same group together.
		if (groupDp != null) {
			Hashtable associationTable = new Hashtable();
			Cursor2 nodes = g.nodes();

			while (nodes.hasCurrent()) {
				Node2 node = nodes.current();
				Object nodeGroup = groupDp.get(node);
				if (nodeGroup != null) {
					if (CircularLayouter.controlFlag != 0) {
						associationTable.put(nodeGroup, node);
					} else if (associationTable.containsKey(nodeGroup)) {
						Node2 groupNode = (Node2) associationTable.get(nodeGroup);

						// This is skipped when the member already has an edge to the anchor, so no
						// parallel edge is added.
						if (node.edgeTo(groupNode) == null) {
							// create temporary edge...
							Edge2 newEdge = g.createEdge(node, groupNode);
							// The map flag is what lets the inner layouter find and detach these
							// edges again. Edges that were already in the graph stay false.
							groupAugmentationEdges.setBool(newEdge, true);
							newEdges.add(newEdge);
						}
					} else {
						associationTable.put(nodeGroup, node);
					}
				}
				nodes.advance();
				if (CircularLayouter.controlFlag != 0)
					break;
			}
		}

		// The current parent is kept so that it can be wrapped now and restored at the end.
		Layouter2 previousCore = getParent();
		LayoutAlgorithm augmentLayouter =
			new LayoutAlgorithm() {
				public boolean canLayout (GraphView g) {
					return true;
				}

				public void layout (GraphView g) {
					// detach augmentation edges (if necessary) from graph
					EdgeList augmentationEdges = new EdgeList();
					if (CircularLayouter.controlFlag == 0) {
						if (augmentationEnabled) {
							EdgeCursor2 ec = g.edges();
							while (ec.hasCurrent()) {
								Edge2 e = ec.current();
								if (groupAugmentationEdges.getBool(e) == true) {
									augmentationEdges.add(e);
									g.removeEdge(e);
								}
								ec.advance();
							}
						}

						// When augmentationEnabled is set, the wrapped parent runs without the
						// group edges. They are attached again right after it returns.
						previousCore.layout (g);
					}

					// reattach augmentation edges if necessary
					if (augmentationEnabled) {
						EdgeCursor2 ec = augmentationEdges.cursor();
						while (ec.hasCurrent()) {
							g.reinsertEdge(ec.current());
							ec.advance();
							if (CircularLayouter.controlFlag != 0)
								return;
						}
					}
				}
			};

		// While coreLayouter runs, its parent is the wrapper, so the core sees the group edges but
		// its parent does not.
		coreLayouter.setParent(augmentLayouter);
		coreLayouter.layout(g);

		// remove newly created edges
		EdgeCursor2 ec = newEdges.cursor();
		while (ec.hasCurrent()) {
			g.removeEdge(ec.current());
			ec.advance();
			if (CircularLayouter.controlFlag != 0)
				return;
			if (CircularLayouter.controlFlag != 0)
				break;
		}
		// Only the temporary edges are removed, so the graph ends with its original edge set.
		g.disposeEdgeMap(groupAugmentationEdges);

		coreLayouter.setParent(previousCore);
	}
}

/*
 * Builds a layering by letting a RankAssigner compute a rank for each node, creating that many
 * empty layers and putting each node into the layer of its rank. The edges that the rank assigner
 * collects are then reversed in the graph.
 */
package app.graph.layout.edges;

import app.layout.GraphView;
import app.graph.orthogonal.RankAssigner;
import app.table.Cursor2;
import app.table.Edge2;
import app.table.EdgeList;
import app.table.Node2;
import app.table.ListCell;
import app.table.Storage2;

/**
 * Layerer implementation that takes the layer of each node from a
 * {@link RankAssigner}.
 */
public class PartitionLayerer implements Layerer {

	private RankAssigner source;


	public PartitionLayerer(RankAssigner source) {
		if(source == null) {
			throw new NullPointerException();
		}
		this.source = source;
	}

	public void layer(GraphView g, LayerList layers, EdgeStyles styles) {
		EdgeList annotated = new EdgeList();

		Storage2 nods = g.createNodeMap();
		int numRanks = source.computeRank(g, nods, annotated);
		for(int i = 0; i < numRanks; i++) {
			// Ranks from computeRank are used directly as layer indices counted from 0, matching
			// the layers inserted here.
			layers.insertLayer((byte) 0, i);
		}
		for (Cursor2 cursor = g.nodes(); cursor.hasCurrent(); cursor.advance()) {
			Node2 curr = cursor.current();
			layers.get(nods.getInt(curr)).add(curr);
		}

		// handle the edges collected by the rank assigner
		for(ListCell iter = annotated.firstCell(); iter != null; iter = iter.getLeft()) {
			// Reversal happens only after every node has been placed, so the ranks were computed
			// with the edges as given.
			g.reverseEdge((Edge2)iter.getValue());
		}

		g.disposeNodeMap(nods);
	}

	public RankAssigner getSource() {
		return source;
	}

	public void setSource(RankAssigner source) {
		if(source == null) {
			throw new NullPointerException();
		}
		this.source = source;
	}

	public static boolean verbose = false;

/* EOF */}

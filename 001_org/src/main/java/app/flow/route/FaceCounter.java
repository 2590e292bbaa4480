package app.flow.route;

import app.planar.NodeSorter;
import app.table.DataProvider2;
import app.table.EdgeCursor2;
import app.table.Edge2;
import app.table.Graph2;
import app.table.Node2;
import app.table.NodeList2;

import java.util.ArrayList;

/**
 * Node sorter that also counts, per node, the incoming edges of type 1.
 * Nodes that still have such edges are never chosen as minimal; among the
 * others those with the smallest count are chosen.
 */
public class FaceCounter extends NodeSorter {

	protected DataProvider2 edgeTypes;

	protected int[] faceCounts;

	public static boolean enabled;

	@Override
	public void initialize(Graph2 G) {
		super.initialize(G);

		// Node indices run from 0 to nodeCount - 1, so the index() of every node fits.
		faceCounts = new int[G.nodeCount()];
	}

	public void setEdgeTypes(DataProvider2 edgeTypes) {
		this.edgeTypes = edgeTypes; 
	}

	@Override
	protected void recount() {
		super.recount();
		
		// Only the first nodeCount entries are reset. Each type 1 edge then adds one at its
		// target.
		for (int i = 0, l = graph.nodeCount(); i < l; ++i) {
			faceCounts[i] = 0;
		}

		for (EdgeCursor2 p = graph.edges(); p.hasCurrent(); p.advance()) {
			Edge2 e = p.current();
			if (edgeTypes.getInt(e) == 1) {
				faceCounts[e.target().index()]++;
			}
		}
	}

	protected void selectMinimal(ArrayList minS, ArrayList minimal) {
		minimal.clear();
		int min = Integer.MAX_VALUE;

		for (int i = 0; i < minS.size(); ++i) {
			Node2 current = (Node2) minS.get(i);
			int count = degrees[current.index()];

			// nodes with incoming edges of type 1 left are skipped
			if (faceCounts[current.index()] > 0)
				continue;
			
			// Among eligible nodes the smallest degree wins and all ties are kept. If every node
			// still has type 1 edges, minimal stays empty.
			if (count < min) {
				min = count;
				minimal.clear();
			}
			if (count == min)
				minimal.add(current);
		}
	}

	public void removeFaceEdge(ArrayList minS, ArrayList minimal,
			ArrayList toRecalculate, NodeList2 selected) {
		boolean all = chooseByCriterion;

		// choice according to criterion (degree, weight, ...)
		Node2 node = null;
		// minimal must hold at least one node here.
		if (all)
			node = choose(minimal);
		else
			node = (Node2) minimal.get(0);
		
		int idx = minS.indexOf(node);
		if (idx >= 0)
			minS.remove(idx);
		selected.add(node);

		// mark the node as removed and update its neighbours
		toRecalculate.clear();
		removed[node.index()] = true;

		for (EdgeCursor2 p = node.edges(); p.hasCurrent(); p.advance()) {
			Edge2 e = p.current();
			Node2 neigh = e.opposite(node);
			int nidx = neigh.index();

			// Neighbours already removed are not updated. Each remaining neighbour loses one
			// degree per shared edge and is listed once per edge.
			if (removed[nidx])
				continue;
			
			int type = edgeTypes.getInt(e);
			
			if (type == 1 && e.target() == neigh)
				faceCounts[nidx]--;	
						
			--degrees[nidx];

			toRecalculate.add(neigh); // mark for recalculation
		}
	}
}

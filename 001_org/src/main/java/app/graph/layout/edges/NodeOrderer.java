package app.graph.layout.edges;

import app.layout.GraphView;
import app.table.Cursor2;
import app.table.Node2;
import app.table.ListCell;
import app.table.NodeList2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Orders the nodes inside the layers by ranks derived from the
 * {@link SortableEntry} objects of the nodes.
 */
class NodeOrderer {
	/**
	 * This flag is only ever set, so once one call has found entries, later orderNodes calls sort.
	 */
	private boolean ranked = false;

	/**
	 * Creates a new instance of NodeOrderer.
	 */
	public NodeOrderer() { }

	/**
	 * Collects the <code>SortableEntry</code> objects of all nodes in the
	 * layers, sorts them and assigns ascending indices to them; equal entries
	 * share an index. If any entry was found, <code>ranked</code> is set
	 * true.
	 */
	public void assignRanks(GraphView graph, LayerList layers,
			EdgeStyles styles) {
		List entries = new ArrayList();
		// This is a dense rank: equal entries share it, and it rises by one per distinct value.
		int head = 0;
		for (int staticModifier = 0; staticModifier < layers.size(); staticModifier++) {
			for (ListCell iter = layers.get(staticModifier).getNodes().firstCell(); iter != null; iter = iter.getLeft()) {
				SortableEntry entry = styles.getNodeInfo((Node2) iter.getValue())
						.getLayerInfo();
				if (entry != null) {
					entries.add(entry);
				}
			}
		}

		if (entries.size() > 0) {
			ranked = true;
			// This uses natural ordering, so the entries must be mutually Comparable.
			Collections.sort(entries);
			SortableEntry last = (SortableEntry) entries.get(0);
			last.setIndex(head);
			for (int i = 1; i < entries.size(); i++) {
				SortableEntry entry = (SortableEntry) entries.get(i);
				// Only a strictly greater entry advances head. Entries comparing as a, a, b get
				// indices 0, 0, 1.
				if (entry.compareTo(last) > 0) {
					++head;
				}
				entry.setIndex(head);
				last = entry;
			}
		}
	}

	/**
	 * Orders the nodes inside the layers according to their ordered ranks if
	 * ranks could be assigned.
	 */
	public void orderNodes(GraphView graph, LayerList layers, EdgeStyles styles) {
		if (!ranked) {
			return;
		}

		// The array is indexed by node.index(), so every index must be below nodeCount().
		final int[] rank = new int[graph.nodeCount()];
		Comparator c = new Comparator() {
			public int compare(Object o1, Object o2) {
				// Ranks lie between -1 and the number of entries, so the subtraction cannot
				// overflow.
				return rank[((Node2) o1).index()] - rank[((Node2) o2).index()];
			}

		};

		Node2 node;
		int count;
		for (Cursor2 c2 = graph.nodes(); c2.hasCurrent(); c2.advance()) {
			node = c2.current();
			SortableEntry entry = styles.getNodeInfo(node).getLayerInfo();
			if (entry == null) {
				rank[node.index()] = -1;
			} else {
				rank[node.index()] = entry.getIndex();
			}
		}

		int layerCount = layers.size();
		Node2[] temps = null;

		// for all Layers in <layers> sort nodes by rank
		for (int i = 0; i < layerCount; i++) {
			// nodes of layer i
			Layer layer = layers.get(i);
			NodeList2 nl = layer.getNodes();

			// count becomes 0 if a ranked node is followed by a ranked node
			// with a smaller rank, i.e. the layer needs sorting
			count = -1;
			int prevRank = -1;
			ListCell last = nl.lastCell(), iter;

			// Each ranked node is compared with the nearest ranked node before it, so unranked
			// nodes in between are skipped. Ranks 3, -1, 1 are detected as unsorted.
			for (iter = nl.firstCell(); iter != last; iter = iter.getLeft()) {
				Node2 curr = (Node2) iter.getValue(), next = (Node2) iter.getLeft().getValue();
				int j2 = rank[curr.index()];
				if(j2 >= 0) prevRank = j2;
				if(prevRank < 0) continue;
				if(rank[next.index()] < 0) {
					continue;
				} else {
					if(prevRank <= rank[next.index()]) continue;
				}
				count = 0;
				break;
			}

			if (count == 0) {
				// One buffer is reused for all layers and grows only when a layer is larger.
				if(temps == null || temps.length < nl.size()) {
					temps = new Node2[nl.size()];
				}
				count = 0;
				int lastRank = -1;

				for (iter = nl.firstCell(); iter != null; count++, iter = iter.getLeft()) {
					int j2 = rank[((Node2)iter.getValue()).index()];
					if(j2 < 0) {
						// unranked nodes take the rank of their predecessor
						rank[((Node2)iter.getValue()).index()] = lastRank;
					} else {
						lastRank = j2;
					}
					temps[count] = (Node2) iter.getValue();
				}

				// The sort is stable, so ranks 2, -1, 0 become 2, 2, 0 and sort to 0, 2, 2, with
				// the unranked node still after its predecessor.
				Arrays.sort(temps, 0, count, c);
				count = 0;
				for (iter = nl.firstCell(); iter != null; count++, iter = iter.getLeft()) {
					// Sorted nodes are written back into the existing cells, so the list keeps its
					// cells and size.
					iter.setValue(temps[count]);
				}

				layer.setNodes(nl);
			}
		}
	}
}

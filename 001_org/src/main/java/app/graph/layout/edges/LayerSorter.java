package app.graph.layout.edges;

import app.layout.GraphView;
import app.table.NodeList2;

import java.util.Comparator;

/**
 * Sorts the nodes of every layer by a comparator.
 */
public class LayerSorter implements LayoutStrategy {
	private Comparator comparator;

	public void setComparator(Comparator comparator) {
		this.comparator = comparator;
	}

	public void runLayout(GraphView graph, LayerList layers, EdgeStyles styles, Context2 context) {
		for (int i = 0; i < layers.size(); i++) {
			NodeList2 nodes = layers.get(i).getNodes();
			nodes.sort(comparator);
			layers.get(i).setNodes(nodes);
		}
	}
}

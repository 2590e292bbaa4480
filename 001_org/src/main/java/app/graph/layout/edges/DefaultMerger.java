package app.graph.layout.edges;

import app.layout.GraphView;
import app.table.Cursor2;

/**
 * Puts the parts side by side: the nodes of layer i of the part go to the end of layer i of the
 * whole, which gets new layers where the part is deeper.
 */
public class DefaultMerger implements Merger {
	public void merge(GraphView graph, EdgeStyles styles, LayerList from, LayerList into) {
		for (int i = 0; i < from.size(); i++) {
			if (i == into.size()) {
				into.insertLayer(from.get(i).getType(), i);
			}
			for (Cursor2 c = from.get(i).getNodes().cursor(); c.hasCurrent(); c.advance()) {
				into.get(i).add(c.current());
			}
		}
	}
}

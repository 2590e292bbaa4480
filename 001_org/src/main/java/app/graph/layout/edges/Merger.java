package app.graph.layout.edges;

import app.layout.GraphView;

/**
 * Adds the layering of a part of a graph to the layering of the whole.
 */
public interface Merger {
	void merge(GraphView graph, EdgeStyles styles, LayerList from, LayerList into);
}

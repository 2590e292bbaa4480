package app.graph.layout.edges;

import app.layout.GraphView;

/**
 * Assigns the nodes of a graph to layers: fills the given layer list, top layer first.
 */
public interface Layerer {
	void layer(GraphView graph, LayerList layers, EdgeStyles styles);
}

package app.graph.layout.edges;

import app.layout.GraphView;

/**
 * A step of a layered layout that works on the layers as they are, e.g. orders the nodes inside them.
 */
public interface LayoutStrategy {
	void runLayout(GraphView graph, LayerList layers, EdgeStyles styles, Context2 context);
}

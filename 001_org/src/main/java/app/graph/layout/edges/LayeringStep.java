/*
 * Declares layering over a graph view: filling a layer list, costing a source-target pair,
 * refining layers.
 */
package app.graph.layout.edges;

import app.layout.GraphView;
import app.table.Node2;

public interface LayeringStep {
	void layer(GraphView g, LayerList layers, EdgeStyles styles);

	double computeCost(GraphView g, final Layer chain,
			final EdgeStyles styles, Node2 source, Node2 target);

	void refine(GraphView g, LayerList layers, EdgeStyles styles);
}

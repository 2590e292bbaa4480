package app.graph.layout.edges;

import app.layout.GraphView;

/**
 * applyLayersWith takes the same arguments plus a LayeringStep.
 */
public interface LayeringFinalizer {
	/**
	 * @param g the graph
	 * @param layers the layering
	 */
	public void applyLayers(GraphView g, EdgeStyles styles, LayerList layers);
	/**
	 * @param g the graph
	 * @param layers the layering
	 */
	public void applyLayersWith(GraphView g, EdgeStyles styles, LayerList layers, LayeringStep l);
}

package app.graph.layout.edges;

import app.layout.GraphView;
import app.table.Edge2;

/**
 * Callbacks receive the graph being layered and its EdgeStyles; prepareWith also receives the edge
 * being handled.
 */
public interface LayeringListener {
	/**
	 * @param g the graph instance being layered
	 */
	void prepare(GraphView g, EdgeStyles ctx);
	/**
	 * @param g the graph instance being layered
	 * @param edge the edge being handled
	 */
	void prepareWith(GraphView g, EdgeStyles ctx, Edge2 edge);
	/**
	 * @param g the graph instance being layered
	 */
	void release(GraphView g, EdgeStyles ctx);
}

/*
 * Holds no state; its constructor takes a graph view and tracker.
 */
package app.graph.layout.edges;

import app.layout.GraphView;
import app.graph.layout2.GroupPathTracker;

class LayeringInitializer {
	public LayeringInitializer(GraphView graph_, GroupPathTracker inner_) {
		
	}

}

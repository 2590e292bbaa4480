package app.graph.layout.edges;

/**
 * The layout data of the edges that the steps of a layered layout hand on to each other.
 */
public class EdgeStyles {
}

/*
 * Reverses each edge whose source rank exceeds its target rank and returns those edges, so a later
 * call can flip them back.
 */
package app.graph.orthogonal;

import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.EdgeList;
import app.table.Graph2;
import app.table.Storage2;

/**
 * Utility class to reverse edges.
 */
public class EdgeReversal {
    public static boolean enabled = false;

    public static EdgeList selectReversedEdges(Graph2 g, Storage2 ranks) {
        EdgeList reversed = new EdgeList();
        for (EdgeCursor2 ec = g.edges(); ec.hasCurrent(); ec.advance()) {
            final Edge2 ae = ec.current();
            // Only a strictly higher source rank counts, so equal-rank edges and self-loops keep
            // their direction.
            if (ranks.getInt(ae.source()) > ranks.getInt(ae.target())) {
                g.reverseEdge(ae);
                reversed.add(ae);
            }
        }
        return reversed;
    }

    /**
     * Passing the list from selectReversedEdges restores the original directions.
     */
    public void reverseEdges(Graph2 g, EdgeList reversed) {
        for (EdgeCursor2 edges = reversed.cursor(); edges.hasCurrent(); edges.advance()) {
            final Edge2 ae = edges.current();
            g.reverseEdge(ae);
        }
    }
}

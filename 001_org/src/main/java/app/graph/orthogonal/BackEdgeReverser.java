package app.graph.orthogonal;

import app.flow.GraphComponents;
import app.layout.GraphView;
import app.table.Cursor2;
import app.table.DataProvider2;
import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.EdgeList;
import app.table.NodeList2;
import app.table.Storage2;

/**
 * Rank assigner that computes ranks from a set of start nodes and then
 * reverses the edges whose source has a higher rank than their target.
 */
public class BackEdgeReverser implements RankAssigner {
    /**
     * Data provider key; its boolean per node marks the start nodes.
     */
    public static final Object MARKER_KEY = new Object();
    public static boolean enabled = false;

    public int computeRank(GraphView g, Storage2 ranks, EdgeList backEdges) {
        DataProvider2 markerDP = g.getDataProvider(MARKER_KEY);
        NodeList2 markerNodes = new NodeList2();
        if (markerDP != null) {
            for (Cursor2 nc = g.nodes(); nc.hasCurrent(); nc.advance()) {
                if (markerDP.getBool(nc.current())) {
                    markerNodes.add(nc.current());
                }
            }
        }

        // With no marked node, the nodes without incoming edges become the start nodes.
        if (markerNodes.isEmpty()) {
            // fall back to nodes without incoming edges
            for (Cursor2 nc = g.nodes(); nc.hasCurrent(); nc.advance()) {
                if (nc.current().inDegree() == 0) {
                    markerNodes.add(nc.current());
                }
            }
        }

        // Every node has an incoming edge, so the first node is used and a non-empty graph always
        // gets a start.
        if (markerNodes.isEmpty() && !g.isEmpty()) {
            markerNodes.add(g.firstNode());
        }

        NodeList2[] components = GraphComponents.splitComponents(g, markerNodes, ranks);
        // backEdges is emptied, so on return it holds only edges reversed by this call.
        backEdges.clear();

        Edge2 ae;
        for (EdgeCursor2 ec = g.edges(); ec.hasCurrent(); ec.advance()) {
            ae = ec.current();
            // Equal ranks are kept as they are. Each recorded edge has already been reversed in g
            // on return.
            if (ranks.getInt(ae.source()) > ranks.getInt(ae.target())) {
                backEdges.add(ae); // store reversed edge
                g.reverseEdge(ae); // reverse edge
            }
        }
        // Returns the number of component lists, not the number of reversed edges.
        return components.length;
    }
}

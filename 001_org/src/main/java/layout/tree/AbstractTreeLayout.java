package layout.tree;

import app.layout.GraphView;
import app.table.DataMap;
import app.table.DataProvider2;
import app.table.Edge2;
import app.table.Node2;

/**
 * Base for per-node tree layouts. graph, boxes and infos are instance state, so one instance must
 * not serve two layouts at the same time.
 */
public abstract class AbstractTreeLayout implements LayoutBase, Cloneable {
    /**
     * Returns the connector for the given root node. This implementation returns <code>null</code>.
     * 
     * @param router the edge router object.
     * @param graph the graph that contains the nodes and edges.
     * @param root this connector's root node.
     * 
     * @return the connector, or <code>null</code>.
     */
    public Connector createConnector(EdgeRouting router, GraphView graph, Node2 root) {
        return null;
    }

    /**
     * Usable only after placeEdge has stored the providers; before that, infos and boxes are null.
     */
    protected EdgeRouting.EdgeRoute getInfo(Node2 node) {
        return (EdgeRouting.EdgeRoute) infos.get(node);
    }

    protected EdgeRouting.EdgeRoute getBoxInfo(Node2 node) {
        return (EdgeRouting.EdgeRoute) boxes.get(node);
    }

    public void routeEdge(Node2 source, DataMap callback) {
        // graph is set only for the loop, and the finally clears it even when computeSide or the
        // callback throws.
        graph = (GraphView) source.getGraph();

        try {
            for (Edge2 edge = source.firstOutEdge(); edge != null; edge = edge.nextOutEdge()) {
                Node2 target = edge.target();
                byte orientation = computeSide(target);
                callback.setInt(target, orientation);
            }
        } finally {
            graph = null;
        }
    }

    protected abstract byte computeSide(Node2 childDirection);

    protected abstract EdgeRouting.EdgeRoute layoutNode(Node2 sourceNode, byte orientation);

    /**
     * Stores the given data providers and graph and lays out the given node.
     * 
     * @param externals provider of the box information of the nodes.
     * @param internals provider of the route information of the nodes.
     * @param graph the graph that contains the nodes and edges.
     * @param target the node to lay out.
     * @param orientation placement information passed on to the layout.
     * 
     * @return the node's route information for the selected orientation.
     */
    public EdgeRouting.EdgeRoute placeEdge(DataProvider2 externals, DataProvider2 internals, GraphView graph, Node2 target, byte orientation) {
        // Unlike in routeEdge, these fields keep their values after the call returns.
        this.infos = internals;
        this.boxes = externals;
        this.graph = graph;
        final EdgeRouting.EdgeRoute edgeRoute = layoutNode(target,
                orientation);
        return edgeRoute;
    }

    private DataProvider2 boxes;
    private DataProvider2 infos;
    protected GraphView graph;
}

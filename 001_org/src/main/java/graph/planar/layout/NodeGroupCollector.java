/*
 * Routes edges with the inherited Kandinsky router after giving the border edges of inner cluster
 * nodes a far higher cost than the rest. routeEdges sets cost 1 on every layout edge, then 50000
 * on the layout counterparts of the border edges it finds by walking the cluster tree. The cost
 * map exists only for the one routing call. setWorkspace and setProvider must be called first,
 * since the walk and the border lookup use them.
 */
package graph.planar.layout;

import app.table.DataProvider2;
import app.table.EdgeList;
import app.table.EdgeCursor2;
import app.table.EdgeMap2;
import app.table.Edge2;
import app.table.Node2;
import app.graph.routing.Workspace;
import app.layout.orthogonal.cluster.tree.ConstraintSet;
import app.layout.orthogonal.cluster.tree.Visitor;
import app.layout.orthogonal.cluster.tree.Traversal;
import app.layout.orthogonal.cluster.tree.Event;
import app.layout.orthogonal.cluster.tree.Vertex;
import layout.kandinsky.KandinskyLayouter;

public class NodeGroupCollector extends KandinskyLayouter {
    private Workspace graph;
    private ConstraintSet provider;
    public static boolean enabled;

    public void setWorkspace(Workspace workspace) {
        this.graph = workspace;
    }

    public void setProvider(ConstraintSet provider) {
        this.provider = provider;
    }

    public void routeEdges() {
        int g = NodeSplitter.guard;
        EdgeMap2 costs = layoutData.getGraph().createEdgeMap();
        EdgeCursor2 cursor2 = layoutData.getGraph().edges();
        // The first pass sets the base cost on all edges; once its cursor is exhausted, the cursor
        // is swapped for one over the border edges.
        while (true) {
            if (cursor2.hasNext()) {
                costs.setInt(cursor2.edge(), 1);
                cursor2.advance();
                if (g != 0) break;
                continue;
            }
            cursor2 = collectClusterNodes().edges();
            break;
        }
        while (cursor2.hasNext()) {
            Edge2 edge = cursor2.edge();
            // Border edges come from the workspace, so edgeFor gives the layout edge whose cost is
            // raised; an edge collected twice just gets the same value again.
            costs.setInt(layoutData.edgeFor(edge), 50000);
            cursor2.advance();
            if (g != 0) return;
            if (g != 0) break;
        }
        setEdgeCosts((DataProvider2) costs);
        super.routeEdges();
        // The map is disposed right after routing, so the costs are gone once this returns.
        layoutData.getGraph().disposeEdgeMap(costs);
    }

    private EdgeList collectClusterNodes() {
        ClusterNodeGatherer gatherer = new ClusterNodeGatherer();
        Traversal.traverse(gatherer, provider);
        return gatherer.nodes;
    }

    private class ClusterNodeGatherer implements Visitor {
        EdgeList nodes = new EdgeList();

        /**
         * Adds the border edges of each node that is neither root nor leaf to one list shared
         * across the whole walk.
         */
        public void visit(Event event) {
            int g = NodeSplitter.guard;
            boolean flag = event.isRoot();
            if (g == 0) {
                if (flag) {
                    return;
                }
                flag = event.isLeaf();
            }
            if (flag) return;
            Node2 node = ((Vertex) event).node();
            EdgeList incidents = graph.borderEdges(node);
            EdgeCursor2 cursor2 = incidents.edges();
            while (cursor2.hasNext()) {
                Edge2 edge = cursor2.edge();
                nodes.add(edge);
                cursor2.advance();
                if (g != 0) break;
            }
        }
    }
}

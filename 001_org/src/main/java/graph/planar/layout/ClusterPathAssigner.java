/*
 * Writes final routes for a list of edges into the layout's GraphView after cluster nodes have
 * been split. assignPaths first walks the cluster tree from the workspace's constraint set and
 * stores a bounding box for every inner cluster node, taken from the points of its border-edge
 * paths. It then walks the edge list and gathers, for each edge, the paths of the workspace edges
 * that stand for it. The first entry becomes the source path, the last entry the target path, and
 * the rest the edge's paths.
 */
package graph.planar.layout;

import app.table.EdgeCursor2;
import app.table.EdgeList;
import app.table.Edge2;
import app.table.Node2;
import app.table.ObjectList;
import app.geometry.Point2;
import app.geometry.PathCursor;
import app.graph.routing.Workspace;
import app.layout.orthogonal.cluster.tree.ConstraintSet;
import app.layout.orthogonal.cluster.tree.Visitor;
import app.layout.orthogonal.cluster.tree.Traversal;
import app.layout.orthogonal.cluster.tree.Event;
import app.layout.orthogonal.cluster.tree.Vertex;
import app.layout.GraphView;

public class ClusterPathAssigner {
    private Workspace graph;
    private GraphView pathModel;
    private ConstraintSet provider;
    private EdgeList edges;
    public static int guard;

    public ClusterPathAssigner(Workspace workspace, EdgeList edges) {
        this.graph = workspace;
        this.pathModel = (GraphView) graph.graph();
        this.provider = graph.constraints();
        this.edges = edges;
    }

    /**
     * Entry point used by NodeSplitter.commit; it builds a one-shot assigner and runs the bounds
     * pass, then the path pass.
     */
    public static void assignBends(Workspace graph, EdgeList nodes) {
        new ClusterPathAssigner(graph, nodes).assignPaths();
    }

    public void assignPaths() {
        registerBoundsComputer();
        assignEdgePaths();
    }

    /**
     * Each edge of the list is handled on its own; when guard is nonzero the loop stops after the
     * first edge.
     */
    private void assignEdgePaths() {
        int g = NodeSplitter.guard;
        EdgeCursor2 ec = edges.edges();
        while (ec.hasNext()) {
            EdgeList routeEdges = new EdgeList();
            Edge2 ce = ec.edge();
            if (g == 0) {
                if (!pathModel.isPlaced(ce)) {
                    pathModel.markPlaced(ce);
                }
            }
            // partsOf gives the workspace edges that replace ce, or null when ce was not divided;
            // with parts, the lists from the first and the last part are joined, first part's list
            // in front.
            routeEdges = graph.partsOf(ce);
            ObjectList paths = routeEdges;
            if (g == 0) {
                if (routeEdges != null) {
                    paths = computePathsFrom(routeEdges.firstEdge());
                    paths.addAll(computePathsFrom(routeEdges.lastEdge()));
                } else {
                    paths = computePathsFrom(ce);
                }
            }
            // The gathered list opens with the point of its first route edge and closes with the
            // last path of its last route edge, both cast to Point2; they are removed after use,
            // so [p, a, b, q] gives source p, target q and paths [a, b].
            pathModel.setSourcePath(ce, (Point2) paths.first());
            pathModel.setTargetPath(ce, (Point2) paths.last());
            paths.removeCell(paths.firstCell());
            paths.removeCell(paths.lastCell());
            pathModel.setPaths(ce, paths);
            ec.advance();
            if (g != 0) break;
        }
    }

    /**
     * Builds one route's list: the point of the first route edge, then the incident paths of every
     * route edge in order, then the last path of the last route edge. The route is the opposite
     * edge's own edges without excluded ones when an opposite exists, otherwise start's own edges.
     */
    private ObjectList computePathsFrom(Edge2 start) {
        int g = NodeSplitter.guard;
        ObjectList paths = new ObjectList();
        Edge2 end = null;
        end = graph.opposite(start);
        EdgeCursor2 ec;
        EdgeList routeEdges;
        if (end == null) {
            routeEdges = graph.ownEdges(start);
        } else {
            routeEdges = graph.ownEdges(end);
            ec = routeEdges.edges();
            while (ec.hasNext()) {
                Edge2 removeEdge = ec.edge();
                if (g == 0) {
                    if (graph.isExcluded(removeEdge)) {
                        routeEdges.remove(removeEdge);
                    }
                    ec.advance();
                }
            }
        }
        if (g == 0) {
            // A start edge with no own edges forms a one-edge route by itself.
            if (routeEdges == null) {
                routeEdges = new EdgeList(start);
            }
        }

        ec = routeEdges.edges();
        ec.toFirst();
        paths.add(pathModel.pointOf(ec.edge()));
        while (ec.hasNext()) {
            Edge2 edge = ec.edge();
            paths.addAll(pathModel.incidentPaths(edge));
            ec.advance();
            if (g != 0) return paths;
        }
        ec.toLast();
        paths.addLast(pathModel.lastPath(ec.edge()));
        return paths;

    }

    private void registerBoundsComputer() {
        Traversal.traverse(new BoundsComputer(), provider);
    }

    private class BoundsComputer implements Visitor {
        /**
         * Only nodes that are neither root nor leaf get bounds. The box spans the extreme x and y
         * over every point of every path on the node's border edges; for example, points (2,5) and
         * (8,1) give origin (2,1) and size 6 by 4. With no points the extremes keep their start
         * values, so both sizes come out as negative infinity.
         */
        public void visit(Event event) {
            int g = NodeSplitter.guard;
            boolean skip = event.isRoot();
            if (g == 0) {
                if (skip) return;
                skip = event.isLeaf();
            }
            if (skip) return;
            Node2 node = ((Vertex) event).node();
            pathModel.initNode(node);
            double minx = Double.MAX_VALUE;
            double maxx = -Double.MAX_VALUE;
            double miny = Double.MAX_VALUE;
            double maxy = -Double.MAX_VALUE;
            EdgeCursor2 ec = graph.borderEdges(node).edges();
            while (ec.hasNext()) {
                Edge2 e = ec.edge();
                if (g != 0) {
                    pathModel.setBoundsOrigin(node, minx, miny);
                    return;
                }
                double x, y;
                PathCursor pc = pathModel.edgePaths(e).points();
                while (pc.hasNext()) {
                    x = pc.current().x();
                    y = pc.current().y();
                    if (g == 0) {
                        if (x < minx) minx = x;
                        if (x > maxx) maxx = x;
                        if (y < miny) miny = y;
                        if (g != 0) maxy = y;
                        else if (y > maxy) maxy = y;
                    } else break;
                    pc.advance();
                    if (g != 0) break;
                }
                ec.advance();
            }
            pathModel.setBoundsSize(node, maxx - minx, maxy - miny);
            pathModel.setBoundsOrigin(node, minx, miny);
        }
    }
}

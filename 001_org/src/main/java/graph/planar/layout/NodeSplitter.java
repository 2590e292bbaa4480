/*
 * Turns inner cluster vertices of the constraint tree into rings of new nodes, then wraps the
 * rewired graph in a PlanarGraph. The constructor may set up an edge map so each cluster's insets
 * travel onto its ring edges. reset() does the splitting and builds the planar graph, so it must
 * run before getGraph() returns anything. commit() then tears down the map, listener and planar
 * graph before bends are assigned. SplitNodeProcessor rewires the nodes during traversal, and
 * SplitPropagator keeps inset values on edges as the planar graph splits or merges them.
 */
package graph.planar.layout;

import app.table.NodeList2;
import app.table.DataProvider2;
import app.table.EdgeCursor2;
import app.table.EdgeMap2;
import app.table.Graph2;
import app.table.Cursor2;
import app.table.EdgeList;
import app.table.Edge2;
import app.table.Node2;
import app.graph.layout2.DataKeys;
import app.graph.routing.Workspace;
import app.graph.routing.Finalizer;
import app.planar.EdgeRouteListener;
import app.planar.PlanarFace;
import app.layout.planar.PlanarGraph;
import app.layout.orthogonal.cluster.tree.ConstraintSet;
import app.layout.orthogonal.cluster.tree.Visitor;
import app.layout.orthogonal.cluster.tree.Traversal;
import app.layout.orthogonal.cluster.tree.Event;
import app.layout.orthogonal.cluster.tree.Vertex;
import orthogonal.nodesplit.NodeSplitterHost;

import java.awt.Insets;

public class NodeSplitter implements NodeSplitterHost {
    /**
     * Key under which the per-edge insets map is published on the graph model while the split
     * graph exists.
     */
    public static final String INSETS_KEY = "y.layout.orthogonal.cluster.NodeSplitter.INSETS_KEY";
    private Workspace graph;
    private Graph2 graphModel;
    private ConstraintSet provider;
    private EdgeList nodeSet;

    private PlanarGraph builder;
    private DataProvider2 insets;
    private EdgeMap2 insetsSink;
    private EdgeRouteListener listener;
    /**
     * Every method reads this first. The comments describe the zero case, and reset() raises it
     * when Graph2.debug is set.
     */
    public static int guard;

    public NodeSplitter(Workspace workspace, EdgeList edges) {
        this.graph = workspace;
        this.nodeSet = edges;
        this.graphModel = workspace.graph();
        this.insets = graphModel.getDataProvider(DataKeys.INSETS);
        // The map exists only when the graph supplies insets. Otherwise insetsSink stays null and
        // no ring edge gets insets.
        if (guard == 0) {
            if (insets != null) {
                this.insetsSink = graphModel.createEdgeMap();
                graphModel.addDataProvider(INSETS_KEY, insetsSink);
            }
        }
        this.provider = workspace.constraints();
    }

    public void attachGraph(PlanarGraph g) {
    }

    public void setSplitCount(int count) {
    }

    /**
     * The order is needed: splitting has to finish before the PlanarGraph is built, because the
     * builder reads edges and nodes from the rewired workspace graph.
     */
    public void reset() {
        int g = guard;
        Finalizer.apply(graph, nodeSet);
        graph.prepare();
        Traversal.traverse(new SplitNodeProcessor(), provider);
        graph.finish();
        builder = new PlanarGraph(graph.graph());
        EdgeCursor2 edgeCursor = graph.graph().edges();
        while (true) {
            if (!edgeCursor.hasNext()) break;
            Edge2 fEdge = edgeCursor.edge();
            Edge2 bEdge = graph.counterpart(fEdge);
            // Each edge is linked to its counterpart so the builder knows both directions.
            // Selected edges are also marked.
            builder.link(fEdge, bEdge);
            if (g == 0) {
                if (g == 0 && graph.isSelected(fEdge)) {
                    builder.mark(fEdge);
                }
                edgeCursor.advance();
            }
            if (g != 0) break;
        }
        Cursor2 nodeCursor = graphModel.nodes();
        while (true) {
            if (!nodeCursor.hasNext()) break;
            Node2 node = nodeCursor.node();
            if (g == 0) {
                // Fixed nodes are always added. Other nodes are added only when the workspace
                // reports them movable.
                if (!graph.isFixed(node)) {
                    if (g != 0) builder.addNode(node);
                    else if (graph.isMovable(node)) builder.addNode(node);
                } else {
                    builder.addNode(node);
                }
            } else {
                builder.addNode(node);
            }
            nodeCursor.advance();
            if (g != 0) break;
        }
        builder.finish();
        Object top = insetsSink;
        if (g == 0) {
            if (insetsSink != null) {
                // This lets later edge splits and merges in the planar graph carry inset values
                // across to the new edges.
                listener = new SplitPropagator(insetsSink);
                builder.addListener(listener);
            }
            // The embedding is seeded from the first edge listed for the node of the constraint
            // root's first child.
            top = provider.root().children().firstElement();
        }
        Vertex vertex = (Vertex) top;
        Edge2 firstEdge = graph.edgesOf(vertex.node()).edges().edge();
        builder.attach(builder.create(firstEdge));
        if (Graph2.debug) {
            g++;
            guard = g;
        }
    }

    public PlanarGraph getGraph() {
        return builder;
    }

    /**
     * Undoes what the constructor and reset() set up. The provider is removed before its map is
     * disposed, and the listener is removed before the builder is disposed. Then bends are
     * assigned.
     */
    public void commit() {
        int g = guard;
        if (g == 0) {
            if (insetsSink != null) {
                graphModel.removeDataProvider(INSETS_KEY);
                graphModel.disposeEdgeMap(insetsSink);
            }
        }
        if (g == 0) {
            if (listener != null) {
                builder.removeListener(listener);
            }
            builder.dispose();
        }
        ClusterPathAssigner.assignBends(graph, nodeSet);
    }

    private void registerDebugPrinter() {
        Traversal.traverse(new DebugPrinter(), provider);
    }

    /**
     * Prints the node and border edges of each inner cluster vertex. Root and leaves are skipped
     * just as in SplitNodeProcessor.
     */
    private class DebugPrinter implements Visitor {
        public void visit(Event event) {
            int g = guard;
            boolean skip = event.isRoot();
            if (g == 0) {
                if (skip) return;
                skip = event.isLeaf();
            }
            if (skip) return;
            Node2 node = ((Vertex) event).node();
            System.out.println("Node: " + node);
            System.out.println("Border: " + graph.borderEdges(node));
        }
    }

    class SplitPropagator implements EdgeRouteListener {
        EdgeMap2 sink;

        SplitPropagator(EdgeMap2 sink) {
            this.sink = sink;
        }

        /**
         * Every part gets the value stored for edge. For example, if edge holds insets I, all
         * parts end up holding I.
         */
        public void mergeEdges(Edge2 edge, Edge2[] parts) {
            int g = guard;
            for (int i = 0; i < parts.length; i++) {
                sink.set(parts[i], sink.get(edge));
                if (g != 0) break;
            }
        }

        /**
         * The combined edge takes the value of the first part only. Values on the other parts are
         * ignored.
         */
        public void splitEdge(Edge2[] parts, Edge2 edge) {
            sink.set(edge, sink.get(parts[0]));
        }

        public void updateRoute(Edge2 edge, PlanarFace[] oldBends, PlanarFace[] newBends) {
        }

        public void restoreRoute(Edge2 edge, PlanarFace[] oldBends, PlanarFace[] newBends) {
        }
    }

    // Replaces a cluster node by a ring of new nodes, one per incident edge.
    private class SplitNodeProcessor implements Visitor {
        /**
         * Root and leaf events are skipped, and a cluster with no incident edges is left
         * untouched.
         */
        public void visit(Event event) {
            int g = guard;
            boolean skip = event.isRoot();
            if (g == 0) {
                if (skip) return;
                skip = event.isLeaf();
            }
            if (skip) return;
            Node2 node = ((Vertex) event).node();
            EdgeList incidents = graph.incidentEdges(node);
            EdgeList newIncidents = incidents;
            if (g == 0) {
                if (newIncidents.size() == 0) return;
                newIncidents = new EdgeList();
            }
            NodeList2 spine = new NodeList2();
            EdgeCursor2 cursor = incidents.edges();
            // Walks the incident edges from last to first, so spine holds the new nodes in reverse
            // incidence order.
            cursor.toLast();
            while (cursor.hasNext()) {
                Edge2 fEdge = cursor.edge();
                Edge2 bEdge = graph.counterpart(fEdge);
                Edge2 fEdge2 = graph.neighbour(fEdge);
                Edge2 bEdge2;
                if (g == 0) {
                    // Orients the neighbour pair so fEdge2 is the copy that does not end at node
                    // and bEdge2 is the copy that does.
                    if (fEdge2.target() == node) {
                        bEdge2 = fEdge2;
                        fEdge2 = graph.counterpart(fEdge2);
                        if (g != 0) {
                            bEdge2 = graph.counterpart(fEdge2);
                        }
                    } else {
                        bEdge2 = graph.counterpart(fEdge2);
                    }
                } else {
                    bEdge2 = fEdge2;
                }
                // One new node replaces node as the endpoint of this edge pair. Outgoing edges now
                // start at it, and incoming edges now end at it.
                Node2 on = graphModel.createNode();
                graph.addNode(on);
                graphModel.changeEdge(fEdge, on, fEdge.target());
                graphModel.changeEdge(fEdge2, on, fEdge2.target());
                graphModel.changeEdge(bEdge, bEdge.source(), on);
                graphModel.changeEdge(bEdge2, bEdge2.source(), on);
                EdgeList edges = graph.edgesOf(on);
                edges.addLast(fEdge);
                edges.addLast(fEdge2);
                spine.addLast(on);
                cursor.retreat();
                if (g != 0) break;
            }
            Insets insets = null;
            if (g == 0) {
                if (NodeSplitter.this.insets != null) {
                    insets = (Insets) NodeSplitter.this.insets.get(node);
                }
            } else {
                insets = (Insets) (Object) NodeSplitter.this.insets;
            }
            EdgeList newIncidents2 = new EdgeList();
            // prevNode starts at the last spine node, so the first edge closes the cycle. With
            // spine [a,b,c] the edges are c→a, a→b, b→c. With a single node the only edge is a
            // self-loop a→a.
            Node2 prevNode = spine.lastNode();
            Cursor2 cursor2 = spine.nodes();
            while (true) {
                if (!cursor2.hasNext()) {
                    // The ring edges become node's incident edges just before node is deleted.
                    graph.setIncidentEdges(node, newIncidents2);
                    break;
                }
                Node2 currentNode = cursor2.node();
                Edge2 edge = graphModel.createEdge(prevNode, currentNode);
                if (g != 0) break;
                if (g == 0) {
                    if (NodeSplitter.this.insets != null) {
                        NodeSplitter.this.insetsSink.set(edge, insets);
                    }
                    graph.markEdge(edge);
                }
                Edge2 copy = graph.createReverseEdge(edge);
                graph.markEdge(copy);
                graph.insertedEdges().register(copy);
                newIncidents2.addLast(edge);
                EdgeList headEdgeList = graph.edgesOf(prevNode);
                // Each spine node's list started as [fEdge, fEdge2]. Its last entry is swapped for
                // the outgoing ring edge, and its first entry for the reverse of the incoming one.
                graph.replaceEdge(prevNode, headEdgeList.lastEdge(), edge);
                EdgeList tailEdgeList = graph.edgesOf(currentNode);
                graph.replaceEdge(currentNode, tailEdgeList.firstEdge(), copy);
                prevNode = currentNode;
                cursor2.advance();
            }
            // The original cluster node is deleted once every incident edge has been moved to ring
            // nodes.
            graphModel.removeNode(node);
        }
    }
}

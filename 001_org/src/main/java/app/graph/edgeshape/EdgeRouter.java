/*
 * Splits the edges around each node into runs and records one EdgeRoute per run, with a direction
 * and a width, in a per-node storage. routeEdges first marks labelled edges through the
 * NodeFilter, then picks a start edge for each node. buildEdgePath turns that start edge into the
 * list of edges where the label changes around the node. Each pair of consecutive entries in that
 * list becomes a route covering the edges between them. seekEdge positions the shared edge cursor,
 * and computeBendSide derives each route's direction from the LayoutMode of its two end edges.
 */
package app.graph.edgeshape;

import app.flow.route.EdgeLabeler;
import layout.kandinsky.EdgeRoute;
import orthogonal.nodesplit.LayoutMode;
import orthogonal.nodesplit.NodeFilter;
import app.table.Cursor2;
import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.EdgeList;
import app.table.Graph2;
import app.table.LinkedObjectList;
import app.table.Storage2;
import app.table.Node2;

public class EdgeRouter {
    protected static final int NO_SIDE = -1;
    protected static final int TOP = 0;
    protected static final int RIGHT = 1;
    protected static final int BOTTOM = 2;
    protected static final int LEFT = 3;
    protected Graph2 sourceGroupKey;
    protected NodeFilter graph;
    protected EdgeLabeler portAssigner;
    public static int edgeCount;

    /**
     * setGraph and setPortAssigner must both be called before routeEdges, which reads graph,
     * sourceGroupKey and portAssigner without null checks.
     */
    public void setGraph(final NodeFilter graph) {
        this.graph = graph;
        this.sourceGroupKey = graph.getGraph();
    }

    public void setPortAssigner(final EdgeLabeler portAssigner) {
        this.portAssigner = portAssigner;
    }

    /**
     * Writes one LinkedObjectList per node into edgeRoutes. The list stays empty when no start edge is
     * found, and it is still stored.
     */
    public void routeEdges(final Storage2 edgeRoutes) {
        // When GroupingLayouter.cancelled is set, the marking loop is skipped and the method
        // returns after the first node without storing any routes.
        final boolean debug = GroupingLayouter.cancelled;
        final Edge2[] edges = this.sourceGroupKey.edges();
        // Every edge that has a label and is not yet handled goes to markEdge before any node is
        // routed; unlabelled edges are left alone.
        for (int i = 0; i < edges.length && !debug; ++i) {
            final Edge2 edge = edges[i];
            if (!this.graph.isHandled(edge) && this.graph.getLabel(edge) != null) {
                this.graph.markEdge(edge);
            }
        }
        final Cursor2 nodes = this.sourceGroupKey.nodes();
        while (nodes.hasNext()) {
            final Node2 node = nodes.current();
            final Edge2 edge2 = this.portAssigner.getSourceEdge(node);
            final Edge2 edge3 = this.portAssigner.getTargetEdge(node);
            Edge2 edge4 = null;
            // start at the source port edge, else the target port edge, else the first labelled edge
            Label_0298: {
                Edge2 candidate = edge2;
                if (!debug) {
                    if (candidate != null) {
                        edge4 = edge2;
                        break Label_0298;
                    }
                    candidate = edge3;
                }
                if (!debug) {
                    if (candidate == null) {
                        // The labelled-edge fallback applies only when needsBends holds for the
                        // node; otherwise a node without port edges keeps a null start edge and
                        // gets an empty list.
                        if (this.graph.needsBends(node)) {
                            boolean nodeEdge = false;
                            final EdgeCursor2 edges2 = node.edges();
                            while (edges2.hasNext()) {
                                final Edge2 edge5 = edges2.current();
                                if (this.graph.getLabel(edge5) != null) {
                                    if (edge4 == null) {
                                        edge4 = edges2.current();
                                    }
                                } else {
                                    nodeEdge = true;
                                }
                                edges2.advance();
                            }
                        }
                        break Label_0298;
                    }
                    candidate = edge3;
                }
                edge4 = candidate;
            }
            final LinkedObjectList list = new LinkedObjectList();
            Label_0576: {
                if (!debug) {
                    if (edge4 != null) {
                        final EdgeCursor2 edges3 = node.edges();
                        this.seekEdge(edges3, edge4);
                        // The path both begins and ends with the start edge, so the cursor over it
                        // does as well.
                        final EdgeCursor2 reverse = this.buildEdgePath(edges3).cursor();
                        // edge7 holds the previous path entry, and skipping the first entry makes
                        // each pass pair two consecutive entries, so a path of n entries yields n
                        // - 1 routes: A, B, C, D, E, A gives five.
                        Edge2 edge7 = reverse.current();
                        reverse.advance();
                        // buildEdgePath moved this cursor while walking it, so it is put back on
                        // the start edge before the first route is cut.
                        this.seekEdge(edges3, edge4);
                        while (reverse.hasNext()) {
                            final Edge2 edge8 = edge7;
                            edge7 = reverse.current();
                            final EdgeRoute edgeRoute = new EdgeRoute();
                            if (debug) {
                                break Label_0576;
                            }
                            // A route holds every edge from the cursor position up to and
                            // including edge7, wrapping cyclically, and leaves the cursor on
                            // edge7, which opens the next route; with the path A, A the single
                            // route runs all the way round and holds A at both ends.
                            edgeRoute.addNode(edges3.current());
                            do {
                                edges3.cyclicNext();
                                edgeRoute.addNode(edges3.current());
                            } while (edges3.current() != edge7);
                            final int bendSide = this.computeBendSide(edge8, edge7, edge4);
                            Label_0467: {
                                EdgeRoute width = null;
                                if (debug) {
                                    break Label_0467;
                                }
                                edgeRoute.setDirection(bendSide);
                                if (!debug) {
                                    // On a node that needs bends the width is 500 when the
                                    // direction is 0 and 0 otherwise; on any other node it is 5000
                                    // whatever the direction.
                                    if (this.graph.needsBends(node)) {
                                        if (bendSide == 0) {
                                            edgeRoute.setWidth(new Integer(500));
                                            if (!debug) {
                                                break Label_0467;
                                            }
                                        }
                                        edgeRoute.setWidth(new Integer(0));
                                        if (!debug) {
                                            break Label_0467;
                                        }
                                    }
                                    width = edgeRoute;
                                }
                                width.setWidth(new Integer(5000));
                            }
                            list.add(edgeRoute);
                            reverse.advance();
                        }
                    }
                    edgeRoutes.set(node, list);
                    nodes.next();
                }
            }
            if (debug) {
                return;
            }
        }
    }

    /**
     * Returns the start edge, then, for each label change met while walking once round the cursor,
     * the last labelled edge before the change (unless it is the previous change point) and the
     * first edge with the new label, then that trailing edge and the start edge again;
     * null-labelled edges are skipped. Example: A:x, B:x, C:y, D:y, E:x gives A, B, C, D, E, A,
     * and all labels x gives A, E, A. The cursor ends back on the start edge.
     */
    private EdgeList buildEdgePath(final EdgeCursor2 edgeCursor2) {
        final boolean debug = GroupingLayouter.cancelled;
        final EdgeList list = new EdgeList();
        final Edge2 current = edgeCursor2.current();
        list.add(current);
        edgeCursor2.cyclicNext();
        Edge2 edge2 = current;
        Edge2 edge = current;
        // walk once around the cursor and keep the edges where the label changes
        while (edgeCursor2.current() != current) {
            final Edge2 current2 = edgeCursor2.current();
            final String label = this.graph.getLabel(current2);
            if (debug) {
                return list;
            }
            if (label != null) {
                // edge begins as the start edge, so the start edge needs a non-null label or this
                // equals call throws NullPointerException.
                if (!this.graph.getLabel(edge).equals(label)) {
                    if (edge2 != edge) {
                        list.add(edge2);
                    }
                    list.add(current2);
                    edge = current2;
                }
                edge2 = current2;
            }
            edgeCursor2.cyclicNext();
        }
        if (edge2 != edge) {
            list.add(edge2);
        }
        list.add(current);
        return list;
    }

    /**
     * Advances the cursor cyclically until it rests on edge2; a full lap without a match leaves it
     * where it began and throws IllegalArgumentException.
     */
    private void seekEdge(final EdgeCursor2 edgeCursor2, final Edge2 edge2) {
        final Edge2 current = edgeCursor2.current();
        do {
            if (edgeCursor2.current() == edge2) {
                return;
            }
            edgeCursor2.cyclicNext();
        } while (edgeCursor2.current() != current);
        throw new IllegalArgumentException("edge is not in EdgeCursor");
    }

    /**
     * Counts the next() steps that take edge3's LayoutMode to edge2's, minus one: equal modes give
     * -1, one step gives 0, two give 1. Equal modes on the route that closes at the start edge
     * (edge3 == edge4) give 3 instead.
     */
    private int computeBendSide(final Edge2 edge2, final Edge2 edge3, final Edge2 edge4) {
        final boolean debug = GroupingLayouter.cancelled;
        final LayoutMode layoutMode = this.graph.getLayoutMode(edge2);
        LayoutMode next = this.graph.getLayoutMode(edge3);
        int n = -1;
        while (true) {
            if (layoutMode != next) {
                next = next.next();
                ++n;
                if (debug) {
                    break;
                }
                continue;
            }
            if (!debug && n == -1 && edge3 == edge4) {
                n = 3;
            }
            break;
        }
        return n;
    }
}

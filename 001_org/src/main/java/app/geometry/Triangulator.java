package app.geometry;

import app.table.Cursor2;
import app.table.DataProvider2;
import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.EdgeList;
import app.table.EdgeMap2;
import app.table.Graph2;
import app.table.Node2;
import app.table.NodeList2;
import app.table.LinkedObjectList;
import app.table.Storage2;
import app.table.Walker;
import app.util.Log;

import java.util.Comparator;

/**
 * Contains utility methods for computing Delaunay triangulations.
 */
public class Triangulator {
    public static int flipCount;

    /**
     * Computes a Delaunay triangulation out of the nodes currently
     * present in the given Graph.  The edges of the given Graph are
     * removed, and then a corrected set of edges are inserted.  If a
     * null EdgeMap is passed in, one will be built and used
     * internally.
     */
    public static Edge2 triangulate(Graph2 graph, final DataProvider2 map, EdgeMap2 emap) {
        // Every existing edge is removed first, because the sweep below builds edges from scratch
        // and expects a graph that holds only nodes.
        for (EdgeCursor2 i = graph.edges(); i.hasCurrent(); i.advance()) {
            graph.removeEdge(i.current());
        }

        NodeList2 nodes = new NodeList2(graph.nodes());
        // Nodes are ordered by Point2.compareTo on their mapped points. The sweep depends on this
        // order, and it puts coinciding points next to each other so duplicates can be caught
        // against the previous point alone.
        nodes.sort(new Comparator() {
            public int compare(Object obj1, Object obj2) {
                Point2 p1 = (Point2)map.get(obj1);
                Object p2 = map.get(obj2);

                return p1.compareTo(p2);
            }
        });

        return buildTriangulation(graph, nodes, map, emap);
    }

    /**
     * Computes a Delaunay triangulation out of the points currently
     * present in the given LinkedObjectList.  The given Graph is cleared, a
     * node is added for each point in sorted order, and the edges of
     * the triangulation are inserted.  If a null EdgeMap is passed in,
     * one will be built and used internally.
     */
    public static Edge2 triangulateRegion(LinkedObjectList nodes, Graph2 graph, Storage2 map, EdgeMap2 emap) {
        graph.clear();
        // The sort runs on a new list built from the iterator, not on the argument reference.
        nodes = new LinkedObjectList(nodes.cursor());
        nodes.sort(null);

        // Nodes are added in sorted order, so graph.nodes() is already in sweep order and is not
        // sorted again.
        for (Walker i = nodes.cursor(); i.hasCurrent(); i.advance()) {
            map.set(graph.createNode(), i.currentValue());
        }

        return buildTriangulation(graph, new NodeList2(graph.nodes()), map, emap);
    }

    /**
     * Computes a Delaunay triangulation out of the nodes currently
     * present in the given Graph.  The edges of the given Graph are
     * removed, and then a corrected set of edges are inserted.  If a
     * null EdgeMap is passed in, one will be built and used
     * internally.  If the triangulation is successful, then this
     * method performs edge legalization to ensure that the map is
     * valid.
     */
    public static Edge2 triangulateChecked(Graph2 graph, DataProvider2 map, EdgeMap2 emap) {
        // Only a map built here is released here; a map the caller passes in is left to the
        // caller. triangulate receives the built map, so buildTriangulation does not build a
        // second one.
        boolean newly_built_map = false;

        if (emap == null) {
            emap = graph.createEdgeMap();
            newly_built_map = true;
        }

        Edge2 base = triangulate(graph, map, emap);

        if (base != null) {
            legalizeEdges(graph, map, emap, base);
        }

        if (newly_built_map) {
            graph.disposeEdgeMap(emap);
        }

        return base;
    }

    private static int legalizeEdges(Graph2 graph, DataProvider2 map, EdgeMap2 emap, Edge2 base) {
        // With three or fewer nodes no edge is examined and no flips are made.
        if (graph.nodeCount() <= 3) {
            return 0;
        }

        // Indexed by Edge2.index(), so indices must stay below edgeCount(). The edges on the cycle
        // reached from base by rotateEdge are marked. Any edge that is marked, or whose twin is
        // marked, is never flipped.
        boolean[] marks = new boolean[graph.edgeCount()];
        Edge2 tmp = base;

        do {
            marks[tmp.index()] = true;
            tmp = rotateEdge(tmp, emap);
        } while (base != tmp);

        EdgeList edges = new EdgeList(graph.edges());
        Edge2 top, opp;
        Edge2 edge1, opp1;
        Edge2 edge2, opp2;
        int move_count = 0;

        while (!edges.isEmpty()) {
            top = edges.pop();
            // emap pairs each edge with its reverse twin. The pairs are set in both directions at
            // creation.
            opp = (Edge2)emap.get(top);

            if (marks[top.index()] || marks[opp.index()]) {
                continue;
            }

            // Retrieve all of the relevant edges and vertices
            edge1 = rotateEdge(top, emap);
            opp1 = rotateEdge(opp, emap);
            Point2 v1 = (Point2)map.get(opp1.source());
            Point2 v2 = (Point2)map.get(opp1.target());
            Point2 v3 = (Point2)map.get(edge1.source());
            Point2 v4 = (Point2)map.get(edge1.target());
            int status = 0;

            // The in-circle test runs only when both side tests pass. Otherwise status stays 0 and
            // the edge is kept.
            if (GeometryUtils.isLeftOf(v4, v1, v2)) {
                if (GeometryUtils.isLeftOf(v2, v3, v4)) {
                    status = GeometryUtils.inCircle(v1, v2, v3, v4);
                }
            }

            if (status > 0) {
                // These edges need to be flipped.
                edge2 = rotateEdge(edge1, emap);
                opp2 = rotateEdge(opp1, emap);

                // A flip can make the four surrounding edges illegal, so they are queued again.
                // The loop ends once the stack empties with no further flip.
                edges.add(opp1);
                edges.add(opp2);
                edges.add(edge1);
                edges.add(edge2);

                // top and opp are reinserted rather than replaced, so their emap pairing needs no
                // update.
                graph.changeEdge(top, opp2, edge1, 0, 0);
                graph.changeEdge(opp, edge2, opp1, 0, 0);

                move_count++;
            }
        }

        return move_count;
    }

    private static Edge2 buildTriangulation(Graph2 graph, NodeList2 sorted_vertices, DataProvider2 map, EdgeMap2 emap) {
        boolean newly_built_map = false;

        if (graph.isEmpty()) {
            return null;
        }

        if (emap == null) {
            emap = graph.createEdgeMap();
            newly_built_map = true;
        }

        // graph.isEmpty() was checked above, so the pop has a vertex. Any later vertices equal to
        // this first one are dropped without edges.
        Node2 last_ins = sorted_vertices.pop();
        Node2 current;
        Point2 last_s = (Point2)map.get(last_ins);
        Point2 last_c = last_s;

        // Drop the vertices that coincide with the first one
        while (!sorted_vertices.isEmpty() && last_s.equals(map.get(sorted_vertices.first()))) {
            sorted_vertices.pop();
        }

        if (!sorted_vertices.isEmpty()) {
            current = sorted_vertices.pop();
            last_c = (Point2)map.get(current);

            // Edges are always created as a forward/backward pair and registered as twins in both
            // directions.
            Edge2 outgoing_edge = graph.createEdge(last_ins, current);
            Edge2 ingoing_edge = graph.createEdge(current, last_ins);

            emap.set(outgoing_edge, ingoing_edge);
            emap.set(ingoing_edge, outgoing_edge);

            last_ins = current;
        }

        Edge2 start, edge1, edge2;
        Node2 sink;
        Point2 vtx;

        for (Cursor2 i = sorted_vertices.cursor(); i.hasCurrent(); i.advance()) {
            start =  last_ins.lastOutEdge();

            sink = i.current();
            vtx = (Point2)map.get(sink);

            // Sorting makes equal points adjacent, so comparing with the previous point finds
            // every repeat. A repeat is logged and gets no edges.
            if (vtx.equals(last_c)) {
                Log.log((Object)"PRECONDITION VIOLATED! Identical points given to Triangulator!");
                continue;
            }

            edge1 = start;
            last_ins = sink;
            last_c = vtx;

            // Advance past the edges for which the test holds
            do {
                edge1 = findNextEdge(edge1, emap);
            } while (isInsideCircumcircle(last_c, edge1, map));

            // Connect the new vertex, repeating while the test holds
            do {
                edge2 = rotateEdge(edge1, emap);

                // Each new edge into sink is inserted next to edge2 at its source. The reverse
                // edge from sink is added and twinned with it.
                Edge2 out_edge = graph.createEdge(edge2.source(), edge2, sink, null, 0, 0);
                Edge2 in_edge = graph.createEdge(sink, edge2.source());

                emap.set(out_edge, in_edge);
                emap.set(in_edge, out_edge);

                edge1 = edge2;
            } while (isInsideCircumcircle(last_c, edge1, map));
        }

        if (newly_built_map) {
            graph.disposeEdgeMap(emap);
        }

        // All points coincided, so no edge was made.
        if (graph.edgeCount() == 0) {
            return null;
        }

        return graph.lastEdge();
    }

    /**
     * Steps to the next outgoing edge at the same source, wrapping to the first, and returns that
     * edge's twin. Every edge must have a twin in emap.
     */
    private static Edge2 findNextEdge(Edge2 edge, DataProvider2 emap) {
        Edge2 next = edge.nextOutEdge();

        if (next == null) {
            next = edge.source().firstOutEdge();
        }

        return (Edge2)emap.get(next);
    }

    /**
     * Takes the twin, then the edge before it around the twin's source, wrapping to the last.
     */
    private static Edge2 rotateEdge(Edge2 edge, DataProvider2 emap) {
        Edge2 next = (Edge2)emap.get(edge);
        Edge2 prev = next.prevOutEdge();

        if (prev == null) {
            prev = next.source().lastOutEdge();
        }

        return prev;
    }

    private static boolean isInsideCircumcircle(Point2 start, Edge2 edge, DataProvider2 map) {
        // Only the orientation sign is tested. It is true when start lies on the positive side of
        // source→target; collinear gives false.
        return ((GeometryUtils.orientation(start, (Point2)map.get(edge.source()), (Point2)map.get(edge.target())) > 0) & true);
    }
}

package app.flow;

import app.table.Cursor2;
import app.table.DataProvider2;
import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.EdgeList;
import app.table.EdgeMap2;
import app.table.Graph2;
import app.table.Node2;
import app.table.ListCell;
import app.table.NodeList2;
import app.table.LinkedObjectList;
import app.table.Storage2;
import app.util.BitUtil;
import app.util.PropertyAdapter;

/**
 * Vertex and edge path algorithms: path searches, reachability, path
 * decomposition, labeling, and related structural utilities.
 */
public class GraphPaths {

    public static boolean enabled = false;

    /**
     * Return the edge path from v to w found by a search started at v,
     * or an empty list if the search does not lead back to v.
     *
     * @param g          2-graph to scan
     * @param v          start node
     * @param w          end node
     * @param directed   if true, traverse edges in the forward direction
     */
    public static EdgeList shortestPath (final Graph2 g,
                                        Node2 v, Node2 w,
                                        boolean directed)
    {
        // The predecessor walk below runs from w back toward v, so edges are inserted at the front
        // to keep the list ordered from v to w.
        EdgeList edgePath = new EdgeList();
        final Storage2 pred = g.createNodeMap();
        Config search = new Config () {
            // Records, for each node passed to visitEdge, the edge it was handed with. The last
            // call for a node wins.
            public void postTraverse (Edge2 e, Node2 v) {
                pred.set (v, e);
            }
          };
        search.setDirected (directed);
        search.setReverse (false);
        search.run (g, v);
        // With no edge stored for w, the result stays empty.
        Edge2 e = (Edge2) pred.get (w);
        if (e != null) {
            edgePath.addFirst (e);
            Node2 u = e.opposite (w);
            while (pred.get (u) != null) {
                e = (Edge2) pred.get (u);
                if (e == null)
                     continue;
                u = e.opposite (u);
                edgePath.addFirst (e);
            }
            // The backward walk stops at the first node without a stored edge. Unless that node is
            // v, the collected edges do not start at v and are dropped.
            if (u != v)
                edgePath.clear(); // no path found
        }
        // The storage is released on every path, including the empty result.
        g.disposeNodeMap (pred);
        return edgePath;
    }

    /**
     * Return an edge path through the vertex whose two greatest search
     * distances have the largest sum. The first half follows the best
     * edges from that vertex, the second half starts with its second
     * best edge and then follows the best edges.
     *
     * @param g         2-graph to scan
     * @return edge path between vertices of greatest distance
     */
    public static EdgeList diameterPath (Graph2 g) {
        // Indexed by node.index(), so every index must be below nodeCount().
        VertexInfo[] info = new VertexInfo [g.nodeCount()];
        for (int i=0; i<info.length; i++) {
            info[i] = new VertexInfo();
        }
        Config diam = new Config () {
            protected void postTraverse (Edge2 e, Node2 v) {
                // Keeps the two greatest distances seen at the far end, each with its edge. A new
                // best moves the old best into second place. For example, distances 3 then 5 give
                // distance=5 and lowDistance=3.
                VertexInfo vinfo = info[e.opposite(v).index()];
                VertexInfo sinfo = info[v.index()];
                if (sinfo.distance+1 > vinfo.distance) {
                    vinfo.lowDistance = vinfo.distance;
                    vinfo.secondEdge = vinfo.firstEdge;
                    vinfo.distance = sinfo.distance+1;
                    vinfo.firstEdge = e;
                } else if (sinfo.distance+1 > vinfo.lowDistance) {
                    vinfo.lowDistance = sinfo.distance+1;
                    vinfo.secondEdge = e;
                }
            }
        };
        diam.setDirected (false);
        diam.run (g);
        // Starting at -1 means the first node always wins on a non-empty graph. On an empty graph
        // bestv stays null and the lookup below throws NullPointerException.
        int bestLen = -1;
        Node2 bestv = null;
        Cursor2 nodes = g.nodes();
        while (nodes.hasCurrent()) {
            Node2 v = nodes.current();
            VertexInfo vinfo = info[v.index()];
            if (vinfo.distance+vinfo.lowDistance > bestLen) {
                bestLen = vinfo.distance+vinfo.lowDistance;
                bestv = v;
            }
            nodes.advance();
        }
        // follow the best edges starting at bestv
        EdgeList edgePath = new EdgeList();
        Edge2 e = info[bestv.index()].firstEdge;
        Node2 v = bestv;
        // Ends only when a node's firstEdge is null.
        while (e != null) {
            edgePath.add (e);
            v = e.opposite(v);
            e = info[v.index()].firstEdge;
        }
        // build the other half from the second best edge of bestv
        v = bestv;
        // The second branch is prepended, so the path reads from the far end of the second branch,
        // through bestv, to the far end of the first.
        e = info[v.index()].secondEdge;
        while (e != null) {
            edgePath.addFirst (e);
            v = e.opposite (v);
            e = info[v.index()].firstEdge;
        }
        return edgePath;
    }

    private static class VertexInfo {
        Edge2 firstEdge;
        Edge2 secondEdge;
        int distance;
        int lowDistance;
    }

    /**
     * Set the value of the root to 0 and of all other vertices to -100,
     * then raise the values along active edges, visiting the vertices in
     * the order given by GraphHelper.nodeQueue.
     *
     * @param root       the node to propagate labels from
     * @param weight     edge weight
     * @param value      vertex value (set by this method)
     * @param active     if true, edge is active for label propagation
     */
    public static void propagateLabels (
            Graph2 g, Node2 root, EdgeMap2 weight,
            Storage2 value, EdgeMap2 active)
    {
        // Only nodes in this queue are reset to -100 or visited. Values are only ever raised.
        NodeList2 labeledNodes = GraphHelper.nodeQueue (g);
        Cursor2 nodes = labeledNodes.cursor();
        while (nodes.hasCurrent()) {
            value.setDouble (nodes.current(), -100.0);
            nodes.advance();
        }
        value.setDouble (root, 0.0);
        nodes = labeledNodes.cursor();
        // This is a single pass. A node's value is final only if every node with an active edge
        // into it comes earlier in the queue.
        while (nodes.hasCurrent()) {
            Node2 v = nodes.current();
            double w = value.getDouble (v);
            EdgeCursor2 edges = v.edges();
            while (edges.hasCurrent()) {
                Edge2 e = edges.current();
                // Only the target end is updated, so an edge is used in its source-to-target
                // direction. For example, a value of 0 plus weight 2 raises a target still at -100
                // to 2.
                if (e.source() == v && active.getBool(e) &&
                    w + weight.getDouble(e) > value.getDouble(e.target()))
                    value.setDouble (e.target(), w + weight.getDouble (e));
                edges.advance();
            }
            nodes.advance();
        }
    }

    /**
     * Run shortestPathsByWeight with a weight of 1 on every edge.
     *
     * @param g         2-graph to scan
     * @return the edge path computed by shortestPathsByWeight
     */
    public static EdgeList unitWeightPaths (Graph2 g) {
        // With every weight 1, the cost of a path is its edge count.
        return shortestPathsByWeight (g, new PropertyAdapter() {
            public int getInt(Object key) {
                return 1;
            }
          });
    }

    /**
     * Add a temporary source and target vertex, relax the edges in the
     * order given by GraphHelper.nodeQueue keeping the greatest cost at each
     * vertex, and return the edges on the predecessor chain of the target.
     *
     * @param g         2-graph to scan
     * @param weight    edge weight
     * @return edgePath with the path of greatest cost
     */
    public static EdgeList shortestPathsByWeight (
            Graph2 g, DataProvider2 weight)
    {
        EdgeList edgePath = new EdgeList();
        // Both temporary nodes are disposed before returning, so the caller's graph gets them back
        // only for the duration of the call.
        Node2 v0 = g.createNode(); // CREATE A SOURCE VERTEX
        Node2 vn = g.createNode(); // CREATE A TARGET VERTEX
        Node2 v = null;
        final Storage2 pred = g.createNodeMap();
        final Storage2 cost = g.createNodeMap();
        EdgeMap2 edgeWt = g.createEdgeMap ();
        EdgeCursor2 edges = g.edges();
        while (edges.hasCurrent()) {
            // Weights are copied once, before the relaxation, so the provider is read only for
            // edges that existed on entry.
            edgeWt.setInt (edges.current(), weight.getInt (edges.current()));
            edges.advance();
        }
        cost.setInt (vn, -1);             // COST[vn] = -1
        // Initializing the costs of the other vertices to -1
        Cursor2 nodes = g.nodes();
        while (nodes.hasCurrent()) {
            v = nodes.current();

            if (v != v0 && v != vn) {
               cost.setInt(v, -1);

               // LINK v0 AND vn TO v WITH ZERO-WEIGHT EDGES
               if (v.inDegree() == 0)
                   edgeWt.setInt (g.createEdge (v0, v), 0);

               if (v.outDegree() == 0)
                   edgeWt.setInt (g.createEdge (v, vn), 0);
            }
            nodes.advance();
        }
        // FOR EACH VERTEX v AND EACH EDGE e TO w:
        //   IF COST[v]+length(e) > COST[w] THEN
        //     COST[w] = COST[v]+length(e), PRED[w] = e

        NodeList2 labeledNodes = GraphHelper.nodeQueue (g);

        // The queue is built after v0 and vn were added, so it includes them. Each node is relaxed
        // once, in queue order.
        while (!labeledNodes.isEmpty()) {
            v = labeledNodes.pop();
            int c = cost.getInt (v);
            edges = v.edges ();

            while (edges.hasCurrent()) {
                Edge2 e = edges.current();
                Node2 target = e.target();
                int tc = cost.getInt (target);
                // A larger cost replaces a smaller one, so each stored predecessor lies on a path
                // of greatest cost.
                if (e.source() == v && c + edgeWt.getInt(e) > tc) {

                // UPDATE COSTS AND PREDECESSORS
                    cost.setInt (target, c + edgeWt.getInt(e));
                    pred.set (target, e);
                }

                edges.advance();
            }
        }

        /* GENERATE THE PATH BY FOLLOWING THE PREDECESSORS BACK FROM vn TO v0.
        The edge in pred(v) gives the other end of the edge  */
        Edge2 e = (Edge2) pred.get (vn);
        v = e.source();
        // The edges into vn and out of v0 are not appended. The others are appended walking backward, so the list
        // runs from the vn side toward v0.
        while ( v != v0) {
            e = (Edge2) pred.get (v);
            /* AS EACH EDGE IS FOUND, APPEND IT TO THE EDGEPATH LIST */
            if (e.source() != v0) edgePath.add (e);
            v = e.source();
        }

        // Disposal must follow the path extraction, which reads pred and cost keyed by these
        // nodes.
        g.removeNode (v0); g.removeNode (vn); g.disposeNodeMap (cost); g.disposeNodeMap (pred);
        g.disposeEdgeMap (edgeWt);

        return edgePath;
    }

    /**
     * Return true if w is reached from v when the nodes of path are
     * visited in order and each reached node marks the targets of its
     * active edges as reached.
     *
     * @param g          2-graph to scan
     * @param path       a sequence of nodes to examine
     * @param active     if true, edge is active for reachtest
     * @return true if w can be reached from v via active edges
     */
    public static boolean reachableAlongPath (
            Graph2 g, NodeList2 path,
            Node2 v, Node2 w, EdgeMap2 active)
    {
        // Every node starts unreached except v.
        Storage2 reached = g.createNodeMap();
        Cursor2 nodes = g.nodes();
        while (nodes.hasCurrent()) {
            reached.setBool (nodes.current(), false);
            nodes.advance();
        }
        reached.setBool (v, true);
        Cursor2 visited = path.cursor();

        // Order matters: a node passes reach on only if it was already marked before its turn in
        // path. Even v spreads reach only if it appears in path.
        while (visited.hasCurrent()) {
            Node2 v1 = visited.current();
            // Nodes after w in path are never examined.
            if (v1.equals(w)) {
                boolean ret = reached.getBool (w);
                g.disposeNodeMap (reached);
                return ret;
            } else if (reached.getBool (v1)) {
                EdgeCursor2 edges = v1.edges();
                while (edges.hasCurrent()) {
                    if (active.getBool (edges.current()))
                        reached.setBool (edges.current().target(), true);
                    edges.advance();
                }
            }
            visited.advance();
        }
        boolean ret = reached.getBool (w);
        g.disposeNodeMap (reached);
        return ret;
    }

    /**
     * Decompose a graph into paths whose intermediate vertices have
     * no branches.
     *
     * @param g          2-graph to scan
     * @param directed   if true, use in- and out-degrees instead of the degree
     * @return an array of EdgeList objects, one for each path
     */
    public static EdgeList[] decomposeIntoPaths (Graph2 g, boolean directed) {
        LinkedObjectList paths = new LinkedObjectList();

        // Sized by nodeIndexBound, so any node index fits.
        Storage2 visited = BitUtil.createNodeMap (new boolean [g.nodeCount()]);

        Cursor2 nodes = g.nodes();

        while (nodes.hasCurrent()) {
            Node2 v = nodes.current();
            if (!visited.getBool (v)) {
                EdgeList path = new EdgeList();
                // Paths start only at inner nodes. A graph with no inner node yields an empty
                // array.
                if (isBranchVertex (v,directed)) { // inner path node - start a path
                    visited.setBool (v, true);
                    Edge2 e1 = otherEdge (v,null);
                    // A single loop edge gives the node degree 2. The node is marked visited but
                    // produces no path.
                    if (e1.isSelfLoop()) {
                        // a self-loop gives no path
                    } else {
                        // The node's second edge, kept for growing the path in the other
                        // direction.
                        Edge2 last = otherEdge (v,e1);
                        Node2 v1 = e1.opposite(v);
                        path.add (e1);
                        boolean done = false;
                        // first extend the path beyond e1
                        while (!done) {
                            // Endpoints that are not inner are never marked visited, so one such
                            // node may end several paths.
                            if (isBranchVertex(v1,directed) && !visited.getBool(v1)) {
                                // unvisited inner node - keep moving
                                visited.setBool (v1, true);
                                e1 = otherEdge (v1,e1);
                                path.add (e1);
                                v1 = e1.opposite(v1);
                            } else {
                                // end of this side, continue on the other edge of v
                                if (v1 != v) path.addFirst (last);
                                v1 = last.opposite(v);
                                done = true;
                            }
                        }
                        // now extend beyond the other edge of v
                        done=false;
                        while (!done) {
                            if (isBranchVertex(v1,directed) && !visited.getBool(v1)) {
                                // unvisited inner node - keep moving
                                visited.setBool (v1, true);
                                last = otherEdge (v1,last);
                                path.addFirst (last);
                                v1 = last.opposite(v1);
                            } else {
                                done = true; // end of the other side
                            }
                        }
                    }
                }
                // Empty lists, as from a self-loop, are left out.
                if (path.size() > 0) paths.add (path);
            }
            nodes.advance();
        }
        EdgeList[] edgeArray = new EdgeList[paths.size()];

        return (EdgeList[]) paths.toArray(edgeArray);
    }

    /**
     * Return true if the node lies inside a path: in- and out-degree one
     * when directed, degree two otherwise.
     */
    final static boolean isBranchVertex (Node2 v, boolean directed) {
        // Directed: exactly one edge in and one edge out. Undirected: total degree 2.
        if (directed) {
             if (v.outDegree()==1) {
                 if (v.inDegree()==1) return true; else return false;
             }
             return false;
        }
        else {
             if (v.degree()==2) return true;
             return false;
        }
    }

    /** Return an edge incident to the given node.
     * Check the first and second in- and out-edges until finding one
     * besides the given edge. */
    final static Edge2 otherEdge (Node2 v, Edge2 e) {
        // Looks at most two in-edges and two out-edges, in this order. With e null, the first edge
        // found is returned. Throws when every slot is empty or equals e.
        Edge2 e1 = v.firstInEdge();
        if (e1 != null && e1 != e) { return e1; }
        e1 = v.firstOutEdge();
        if (e1 != null && e1 != e) { return e1; }
        e1 = v.firstOutEdge() == null ? null : v.firstOutEdge().nextOutEdge();
        if (e1 != null && e1 != e) { return e1; }
        e1 = v.firstInEdge() == null ? null : v.firstInEdge().nextInEdge();
        if (e1 != null && e1 != e) { return e1; }
        throw new IllegalStateException ("otherEdge failed");
    }

    // Helper method for markCriticalEdges: marks nodes reachable along out-edges
    private static void markReachable (Node2 v, boolean[] reached) {
        // The node is marked before its edges are scanned, so cycles end. Recursion depth is at
        // most the node count.
        reached[v.index()] = true;
        Edge2 e = v.firstOutEdge();
        while (e != null) {
            v = e.target();
            int i = v.index();
            if (!reached[i]) markReachable (v, reached);
            e = e.nextOutEdge();
        }
    }

    // Helper method for markCriticalEdges: marks nodes reachable along in-edges
    private static void markReachableReverse (Node2 v, boolean[] reached) {
        // Same as markReachable, but walks in-edges from target to source.
        reached[v.index()] = true;
        Edge2 e = v.firstInEdge();
        while (e != null) {
            v = e.source();
            int i = v.index();
            if (!reached[i]) markReachableReverse (v, reached);
            e = e.nextInEdge();
        }
    }

    /**
     * Return true if every node has in- and out-degree one (directed)
     * or degree two (undirected).
     *
     * @param g          2-graph to scan
     * @param directed   if true, check in- and out-degrees
     * @return true if all nodes pass the degree test
     */
    private static boolean isEulerian (Graph2 g, boolean directed) {
        if (directed) {
            Cursor2 nodes = g.nodes();
            while (nodes.hasCurrent()) {
                Node2 v = nodes.current();
                int n = v.outDegree();
                if (n != 1 || v.inDegree() != 1) return false;
                nodes.advance();
            }
        } else {
            Cursor2 nodes = g.nodes();
            while (nodes.hasCurrent()) {
                Node2 v = nodes.current();
                int n = v.degree();
                if (n != 2) return false;
                nodes.advance();
            }
        }
        return true;
    }

    /**
     * Mark each edge whose source is reachable from root and whose
     * target can reach end.
     *
     * @param g          2-graph to scan
     * @param root       node the forward search starts at
     * @param end        node the backward search starts at
     * @param marked     receives true or false for every edge
     */
    public static final void markCriticalEdges (
            Graph2 g, Node2 root, Node2 end, EdgeMap2 marked)
    {
        boolean[] reached;
        // Both arrays are sized by nodeIndexBound, so every node index fits.
        reached = new boolean [g.nodeCount()];
        markReachable (root,reached);
        boolean[] revReached;
        revReached = new boolean [g.nodeCount()];
        markReachableReverse (end,revReached);

        EdgeCursor2 edges = g.edges();
        while (edges.hasCurrent()) {
            Edge2 e = edges.current();
            // An edge is marked only if root reaches its source and its target reaches end. Every
            // edge receives true or false.
            boolean thisReached = reached[e.source().index()];
            thisReached = thisReached && revReached[e.target().index()];
            marked.setBool (e, thisReached);
            edges.advance();
        }
    }

    /**
     * Convert a list of Edges into a list of Nodes.
     *
     * @param edgePath  sequential edge path to convert
     *
     * @return NodeList2 of nodes in the edgePath sequence
     */
    public static NodeList2 pathToVertices (EdgeList edgePath) {
        NodeList2 walkPath = new NodeList2 ();
        // Empty input gives an empty list. One edge gives its source then its target.
        if (edgePath.isEmpty()) return walkPath;
        ListCell cur = edgePath.firstCell();
        Edge2 e = (Edge2) cur.getValue();
        Edge2 f;
        int pathSize = edgePath.size();
        Node2 v;
        if (pathSize>1) {
            ListCell next = cur.getLeft();
            f = (Edge2) next.getValue();
            // The first edge's direction is chosen from the second edge. The end it shares with
            // the second edge goes last. For example, a→b followed by c→b gives a, b, then c.
            if (e.source() == f.source() ||
                e.source() == f.target()) {
                walkPath.add (e.target());
                walkPath.add (e.source());
                v = e.source();
            } else {
                walkPath.add (e.source());
                walkPath.add (e.target());
                v = e.target();
            }
            // Starts at the second element. The first edge was already written above.
            for (; next != null; next = next.getLeft()) {
                e = (Edge2) next.getValue();
                v = e.opposite (v);
                walkPath.add (v);
            }
        } else {
            walkPath.add (e.source());
            walkPath.add (e.target());
        }
        return walkPath;
    }

}

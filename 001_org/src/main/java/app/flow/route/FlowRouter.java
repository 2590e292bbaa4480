/*
 * Finds the cheapest route across one face of a planar network between a source port and a sink
 * port, and records the crossed edges. OuterFaceLayouter turns the face into a levelled routing
 * graph. Two extra root nodes are tied into it at the levels of face.source() and face.target(),
 * and FlowSolver picks the path between them. The chosen routing edges are mapped back to network
 * edges and passed with two boundary edges to ResultBuilder. The new bend edges then replace the
 * source and sink edges stored in the EdgeLabeler, and the network's current face is reset to
 * match.
 */
package app.flow.route;

import app.flow.FlowSolver;
import app.planar.PlanarFace;
import app.planar.Graph2Wrapper;
import app.planar.ResultBuilder;
import app.table.DataProvider2;
import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.EdgeList;
import app.table.EdgeMap2;
import app.table.Graph2;
import app.table.Node2;
import app.util.Log;

import java.util.Vector;

/**
 * Algorithm to calc the shortest route on a face between two given ports.
 * A routing graph is built from the bends of the face, a start node and
 * an end node are connected to it, and the shortest path between them
 * gives the route.
 */

public class FlowRouter {
    private Graph2Wrapper network;
    private EdgeLabeler config;
    /**
     * Ports whose stored source and sink edges in config may be rewritten by findRoute.
     */
    private Node2 source;
    private Node2 sink;
    /**
     * Handed to the layouter as its left and right filters. The null default is passed on
     * unchanged if no setter is called.
     */
    private EdgeMap2 capacity = null;
    private EdgeMap2 cost = null;
    public static boolean verbose;
    
    public FlowRouter(Graph2Wrapper network, EdgeLabeler config, Node2 source, Node2 sink) {
        this.network = network;
        this.config = config;
        this.source = source;
        this.sink = sink;
    }

    public void setCapacity(EdgeMap2 capacity) {
        this.capacity = capacity;
    }

    public void setCost(EdgeMap2 cost) {
        this.cost = cost;
    }
    
    /**
     * create graph out of face bends, assign levels and find
     * route between source and sink port.
     */
    protected EdgeList findRoute(Edge2 face, EdgeList anchor, EdgeList anchor2) {
        // Read once, so both sides and the result mapping follow the same branch even if
        // EdgeLabeler.mode changes during the call.
        int mode = EdgeLabeler.mode;
        Edge2 leftRootEdge = null;
        Edge2 rightRootEdge = null;
        
        Log.log("Create Routing graph: ");
        
        OuterFaceLayouter layouter = new OuterFaceLayouter(network, config);
        layouter.setLeftFilter(capacity);
        layouter.setRightFilter(cost);
        layouter.layoutFace(face, anchor);

        Graph2 graph = layouter.getGraph();
        // The start root attaches at the source node's level and the end root one level below the
        // target node's level.
        int maxLevel = layouter.getNodeLevel(face.source());
        int minLevel = layouter.getNodeLevel(face.target())-1;

        Node2 leftRootNode = graph.createNode();
        layouter.setNodeData(leftRootNode, "S" + maxLevel);
        Node2 rightRootNode = graph.createNode();
        layouter.setNodeData(rightRootNode, "E" + minLevel);
        // Maps each root-attaching edge to the network out-edge it came from; read later to find
        // the boundary edges src and snk.
        EdgeMap2 anchorEdges = graph.createEdgeMap();

        Edge2 myEdge = null;

        Log.log("Connect start and endnode: ");
        
        // create edges left side
        EdgeCursor2 edges = face.source().outEdges();
        PlanarFace mybend;
        while (edges.hasCurrent()) {
            mybend = network.getFace(edges.current());
            Vector arr = layouter.getEdgeVector(edges.current());
            if (mode == 0) {
                // An out-edge qualifies only if its vector spans maxLevel. Example: face level 2,
                // vector size 4 and maxLevel 3 give 2 <= 3 and 6 > 3, so d = 1 and the root links
                // to the second node.
                if ((layouter.getFaceLevel(mybend) <= maxLevel)
                        && (layouter.getFaceLevel(mybend) + arr.size() > maxLevel)) {
                    int d = maxLevel - layouter.getFaceLevel(mybend);
                    myEdge = graph.createEdge(leftRootNode, (Node2) arr.elementAt(d));
                    layouter.setEdgeValue(myEdge, 0.0);
                    anchorEdges.set(myEdge, edges.current());
                    // At the real source port an outer vector has a twin on the other side; both
                    // get a zero-cost root edge at the same index d, and the first is remembered
                    // to detect later whether the path left through it.
                    if ((face.source() == source) && (layouter.isOuterVector(arr))) {
                        leftRootEdge = myEdge;

                        arr = layouter.getOppositeOuterVector(arr);

                        myEdge = graph.createEdge(leftRootNode, (Node2) arr
                                .elementAt(d));
                        layouter.setEdgeValue(myEdge, 0.0);
                        anchorEdges.set(myEdge, edges.current());
                    }
                    edges.advance();
                } else {
                    edges.advance();
                }
            }
            // In a nonzero mode no start edges are added, and Graph2.legacyMode is toggled once if
            // face.source() has any edges.
            if (mode != 0) {
                Graph2.legacyMode = !Graph2.legacyMode;
                break;
            }
        }

        // create edges right side
        edges = face.target().outEdges();
        // Runs until the cursor is exhausted. In mode 0 that is the only exit and it logs before
        // leaving; a nonzero mode leaves at the first edge without adding anything.
        while (true) {
            if (edges.hasCurrent()) {
                mybend = network.getFace(edges.current());
                Vector arr = layouter.getEdgeVector(edges.current());
                if (mode != 0) break;
                if ((layouter.getFaceLevel(mybend) <= minLevel)
                        && (layouter.getFaceLevel(mybend) + arr.size() > minLevel)) {
                    int d = minLevel - layouter.getFaceLevel(mybend);
                    myEdge = graph.createEdge((Node2) arr.elementAt(d), rightRootNode);
                    layouter.setEdgeValue(myEdge, 0.0);
                    anchorEdges.set(myEdge, edges.current());
                    if ((face.target() == sink)
                            && (layouter.isOuterVector(arr))) {
                        rightRootEdge = myEdge;

                        arr = layouter.getOppositeOuterVector(arr);

                        myEdge = graph.createEdge((Node2) arr.elementAt(d),
                                rightRootNode);
                        layouter.setEdgeValue(myEdge, 0.0);
                        anchorEdges.set(myEdge, edges.current());
                    }
                    edges.advance();
                } else {
                    edges.advance();
                }
                continue;
            }
            Log.log("Calculate shortest path: ");
            break;
        }
        
        // The root edges cost 0.0, so the path cost comes only from the layouter's edge values;
        // the first and last chosen edges are the root connectors.
        EdgeList chosenEdges = FlowSolver.solve(graph, leftRootNode,
                rightRootNode, true, (DataProvider2) layouter.getEdgeValues());
        Edge2 sourceBridge = null;
        Edge2 targetBridge = null;

        Edge2 sourceDummyEdge = config.sourceEdge(source);
        Edge2 sinkDummyEdge = config.sinkEdge(sink);

        Log.log("Source FO: "+sourceDummyEdge);
        Log.log("Sink   FI: "+sinkDummyEdge);


        // map the chosen edges back to network edges
        EdgeList final_edges = new EdgeList();
        EdgeCursor2 myCur = chosenEdges.cursor();
        // In a nonzero mode this loop breaks before mapping anything, so final_edges stays empty
        // and neither bridge is set.
        while (myCur.hasCurrent()) {
            Edge2 e = layouter.getMappedEdge(myCur.current());
            if (mode == 0) {
                if (e != null) {
                    final_edges.add(e);
                    Log.log("Cross Edge: "+e);
                    if (e == sourceDummyEdge) {
                        // An aliased dummy edge is flipped to its reverse before conversion, so
                        // the bridge is taken from the reversed edge.
                        if (network.hasAlias(sourceDummyEdge))
                            sourceDummyEdge = network.getReverseEdge(sourceDummyEdge);
                        sourceBridge = network.toEdge(sourceDummyEdge);
                    }
                    if (e == sinkDummyEdge) {
                        if (network.hasAlias(sinkDummyEdge))
                            sinkDummyEdge = network.getReverseEdge(sinkDummyEdge);
                        targetBridge = network.toEdge(sinkDummyEdge);
                    }
                }
                myCur.advance();
            }
            if (mode != 0) break;
        }
        ResultBuilder bridgeBuilder = new ResultBuilder(network);

        // The boundary edge is the reverse of the out-edge cyclically before the anchor of the
        // first chosen edge; the same is done at the target for the last chosen edge.
        Edge2 e = (Edge2) anchorEdges.get(chosenEdges.first());
        myCur = face.source().cursorAt(e);
        myCur.cyclicPrev();
        Edge2 src = network.getReverseEdge(myCur.current());

        e = (Edge2) anchorEdges.get(chosenEdges.last());
        myCur = face.target().cursorAt(e);
        myCur.cyclicPrev();

        Edge2 snk = network.getReverseEdge(myCur.current());

        EdgeList bends = bridgeBuilder.build(final_edges, src, snk ,
            face);

        // Freed only after both anchor lookups above, which still need it.
        graph.disposeEdgeMap(anchorEdges);

        // checkEdge is reused as a cursor through the checks: source bridge, target bridge, then
        // the first and last chosen edges.
        Edge2 checkEdge = sourceBridge;
        if (mode == 0) {
            if (checkEdge != null) {
                // The first bend piece of the bridge becomes the source edge, reversed if needed
                // so it starts at source.
                EdgeCursor2 pieces = network.bendCursor(sourceBridge);
                Edge2 newRoot = pieces.current();
                if (newRoot.source() != source)
                    config.setSourceEdge(source, network.getReverseEdge(newRoot));
                else
                    config.setSourceEdge(source, newRoot);
            }
            checkEdge = targetBridge;
        }

        if (mode == 0) {
            if (checkEdge != null) {
                EdgeCursor2 pieces = network.bendCursor(targetBridge);
                // The last piece becomes the sink edge, reversed if needed so it ends at sink.
                pieces.toLast();
                Edge2 newRoot = pieces.current();
                if (newRoot.target() != sink)
                    config.setSinkEdge(sink, network.getReverseEdge(newRoot));
                else
                    config.setSinkEdge(sink, newRoot);
            }
            checkEdge = chosenEdges.first();
        }

        Edge2 rootEdge = leftRootEdge;
        if (mode == 0) {
            // If the path left through the recorded outer root edge, the first built bend becomes
            // the source edge.
            if (checkEdge == rootEdge) {
                Edge2 root = bends.first();
                Edge2 newRoot = root;
                if (newRoot.source() != source)
                    config.setSourceEdge(source, network.getReverseEdge(newRoot));
                else
                    config.setSourceEdge(source, newRoot);
            }
            checkEdge = chosenEdges.last();
            rootEdge = rightRootEdge;
        }

        // In a nonzero mode checkEdge and rootEdge are both still null, so this always holds and
        // the sink edge becomes the reverse of bends.last().
        if (checkEdge == rootEdge) {
            Edge2 root = bends.last();
            Edge2 newRoot = root;
            if (mode == 0) {
                if (newRoot.target() != sink)
                    config.setSinkEdge(sink, network.getReverseEdge(newRoot));
                else
                    config.setSinkEdge(sink, newRoot);
            } else {
                config.setSinkEdge(sink, network.getReverseEdge(newRoot));
            }
        }

        // The current face is taken from the possibly rewritten source edge, so it follows the new
        // route.
        network.reset();
        network.setCurrent(network.getFace(config.sourceEdge(source)));

        return final_edges;
    }
}

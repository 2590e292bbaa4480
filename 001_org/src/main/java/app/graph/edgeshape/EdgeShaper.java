/*
 * Assigns shape strings to the edges of an attached shape graph from label positions and edge and
 * node flag maps, weights the edges, and hands both to a KandinskyLayouter whose result is applied
 * back to the shape graph. attach must run before detach, since it sets the graph and shape graph
 * that detach reads. The labeler and the path, first, second, edge and direction flag maps must
 * also be set first, because detach dereferences them. Inside detach, assignShapes fills a
 * per-edge boolean map that becomes the layouter's bend flags, and assignWeights fills a per-edge
 * int map that becomes its edge weights.
 */
package app.graph.edgeshape;

import app.LayoutGraph;
import app.graph.edgeshape.label.Labeler;
import app.graph.layout.DefaultLayouter;
import layout.kandinsky.KandinskyLayouter;
import app.graph.layout.Layouter;
import app.graph.shape.ShapeGraph;
import app.graph.shape.ShapeMode;
import app.graph.shape.Shaper;
import app.layout.GraphView;
import base.DataProvider;
import base.Edge;
import base.EdgeCursor;
import base.EdgeMap;
import base.Node;
import base.NodeCursor;
import base.NodeMap;

import java.util.ArrayList;

/**
 * A class that calculates edge shapes and computes bends.
 */
public class EdgeShaper implements Shaper {

    // Some constants
    public static final int DEFAULT_WEIGHT = 5;
    public static final int BEND_WEIGHT = 500;
    public static final int HIGH_WEIGHT = 700;
    public static final int MEDIUM_WEIGHT = 500;
    public static final int MAX_WEIGHT = 5000;

    /**
     * FLAG also serves as the weight 1 that assignWeights gives an edge with no path, label or
     * edge flag in either direction.
     */
    public static final int FLAG = 1;
    public static final int NONE = 0;
    public static final int SINGLE = 1;

    /**
     * Both are set by attach; g is the shape graph's underlying graph cast to LayoutGraph, so
     * attach throws a ClassCastException for any other graph type.
     */
    protected ShapeGraph shapeGraph;
    protected LayoutGraph g;
    /**
     * Read by assignWeights for an edge and for its reverse, so a flag on either direction gives
     * the edge the default weight.
     */
    protected DataProvider edgeFlags;
    protected boolean mirrored;
    EdgeMap spareFlags = null;
    private ShapeMode mode = ShapeMode.DEFAULT;
    private Labeler labeler;
    /**
     * Consulted for an edge and its reverse together; a set path flag outranks every other rule in
     * assignWeights and fixes the middle edge of a run in assignShapes.
     */
    private EdgeMap pathFlags;
    private EdgeMap flagsOne;
    private EdgeMap flagsTwo;
    /**
     * When set for a node, its run edges get shapes without the label or '+' ending, and with an
     * even run length the middle edge takes the same shape as the edges before it.
     */
    private NodeMap directionFlags;
    /**
     * Stays 0 until a detach completes, then holds the layouter's crossing count from that run.
     */
    private int crossingCount = 0;

    /**
     * DefaultLayouter unless replaced through setLayouter; detach passes it to the
     * KandinskyLayouter.
     */
    protected Layouter layouter = new DefaultLayouter();


    /**
     * Sets the shape mode to use.
     *
     * @param mode the new mode
     */
    public void setMode(ShapeMode mode) {
        // Read only at the end of detach, where it is passed unchanged to applyLayout.
        this.mode = mode;
    }

    /**
     * Attach the class to a shape graph.
     */
    @Override
    public void attach(ShapeGraph g) {
        // The given shape graph supplies the view, the shapes and the reverse edges for the whole
        // run.
        shapeGraph = g;
        this.g = (LayoutGraph) g.getGraph();
    }

    /**
     * Sets the labeler to use.
     */
    public void setLabeler(Labeler e) {
        labeler = e;
    }

    /**
     * Sets the path flags of the edges.
     */
    public void setPathFlags(EdgeMap w) {
        pathFlags = w;
    }

    /**
     * Sets the direction flags of the nodes.
     */
    public void setDirectionFlags(NodeMap w) {
        directionFlags = w;
    }

    /**
     * returns the crossing count computed by the last run
     */
    public int getSplitCount() {
        return crossingCount;
    }


    public void setEdgeFlags(DataProvider k) {
        // Read only by assignWeights.
        edgeFlags = k;
    }

    public void setFlagsOne(EdgeMap w) {
        // Read only when choosing the glue edge in detach.
        flagsOne = w;
    }

    public void setFlagsTwo(EdgeMap w) {
        // Read for each edge and its reverse; positions of such edges give the median middle edge
        // of a run when no path edge is present.
        flagsTwo = w;
    }

    public void setMirrored(boolean mirrored) {
        // Passed to the KandinskyLayouter on each detach.
        this.mirrored = mirrored;
    }

    public Layouter getLayouter() {
        return layouter;
    }

    public void setLayouter(Layouter layouter) {
        this.layouter = layouter;
    }

    public void detach()
    {
        // nodeFlagsGrid is filled by assignShapes and becomes the layouter's bend flags; gridFlags
        // is filled by assignWeights and becomes its edge weights.
        EdgeMap nodeFlagsGrid = g.createEdgeMap();
        EdgeMap gridFlags = g.createEdgeMap();
        GraphView graph = (GraphView) shapeGraph.getView();
        Config config = new Config(graph, pathFlags, flagsOne, nodeFlagsGrid, gridFlags);
        // The config stays registered with the view for the whole run and is unregistered after
        // cleanUp, or earlier if assignShapes fails.
        graph.register(config);


        // Assign the shapes and the weights of the edges
        try {
            // Only this step is guarded: assignShapes throws a RuntimeException when a crossing
            // node with an upper start edge does not have exactly four edges, or when a shape does
            // not mirror its reverse's, and the two maps made so far are disposed before it is
            // rethrown.
            assignShapes(nodeFlagsGrid);
        } catch (RuntimeException e) {
            graph.unregister(config);
            g.disposeEdgeMap(gridFlags);
            g.disposeEdgeMap(nodeFlagsGrid);
            throw e;
        }
        // Every edge gets exactly one weight here, chosen by the precedence in assignWeights.
        assignWeights(gridFlags);



        EdgeRouter router = new EdgeRouter();
        router.setShapeGraph(shapeGraph);
        router.setLabeler(labeler);

        // One node map is shared as node data by the router and the layouter.
        NodeMap storage = g.createNodeMap();
        router.setNodeData(storage);

        KandinskyLayouter kandinskyLayouter = new KandinskyLayouter();
        kandinskyLayouter.setShapeGraph(shapeGraph);
        kandinskyLayouter.setEdgeWeights((DataProvider) gridFlags);
        kandinskyLayouter.setNodeData(storage);
        kandinskyLayouter.setBendFlags(nodeFlagsGrid);
        kandinskyLayouter.setMirrored(mirrored);
        kandinskyLayouter.setLayouter(layouter);

        EdgeMap nodePos = g.createEdgeMap();
        // The layouter writes its per-edge result into nodePos, which applyLayout consumes and
        // which is disposed afterwards.
        kandinskyLayouter.setResultMap(nodePos);
        kandinskyLayouter.run();

        //Vorläufige Edge für Stimmigkeit
        Edge glueEdge = g.firstEdge();

        EdgeCursor nodes;
        // Picks the first edge in edge order whose shape is exactly "^" and that passes
        // isGlueCandidate; if none matches, the graph's first edge stays the glue edge passed to
        // applyLayout.
        for (nodes = g.edges(); nodes.ok(); nodes.next()) {
            Edge edge = nodes.edge();
            String edgeshape = shapeGraph.getShape(edge);
            if (isGlueCandidate(edge) && edgeshape.equals("^")) {
                glueEdge = edge;
                break;
            }
        }

        shapeGraph.applyLayout(nodePos, glueEdge, mode);
        shapeGraph.finishLayout();

        // The crossing count is read after the layout is applied and finished but before cleanUp.
        crossingCount = kandinskyLayouter.getCrossingCount();
        shapeGraph.cleanUp();

        graph.unregister(config);

        // The four maps are disposed only on this normal path; when assignShapes fails, nodePos
        // and storage do not exist yet.
        g.disposeEdgeMap(nodePos);
        g.disposeEdgeMap(gridFlags);
        g.disposeEdgeMap(nodeFlagsGrid);
        g.disposeNodeMap(storage);
    } //end detach


    /**
     * Test if the edge has no first flag and a label position.
     */
    private boolean isGlueCandidate(Edge edge) {
        // Any nonzero label position qualifies, not only 1 or 2 as in isLabelEdge.
        if (flagsOne.getBool(edge)) {
            return false;
        }
        return labeler.getLabelPosition(edge) != 0;
    }

    /**
     * test if the label position of the edge is the upper one.
     */
    private boolean isUpperLabelEdge(Edge e) {
        // Position 1 counts as upper here and 2 as lower in isLowerLabelEdge; no other value is
        // compared in this class.
        boolean result = labeler.getLabelPosition(e) == 1;
        return (result);
    }

    /**
     * test if the label position of the edge is the lower one.
     */
    private boolean isLowerLabelEdge(Edge e) {
        boolean result = labeler.getLabelPosition(e) == 2;
        return (result);
    }

    /**
     * test if the edge has the upper or the lower label position
     */
    private boolean isLabelEdge(Edge e) {
        boolean result = labeler.getLabelPosition(e) == 1 || labeler.getLabelPosition(e) == 2;
        return (result);
    }

    /**
     * test if the edge or its reverse edge has a path flag
     */
    private boolean isPathEdge(Edge e) {
        // A flag on either the edge or its reverse counts, so both directions of a pair always
        // give the same answer.
        Edge twin = shapeGraph.getReverse(e);
        boolean result = pathFlags.getBool(e);
        if (!result) {
            result = pathFlags.getBool(twin);
        }
        return (result);
    }

    /**
     * test if the edge or its reverse edge has the second flag
     */
    private boolean hasSecondFlag(Edge e) {
        Edge Twin = shapeGraph.getReverse(e);
        boolean result = flagsTwo.getBool(e);
        if (!result) {
            result = flagsTwo.getBool(Twin);
        }
        return (result);
    }


    /**
     * Each edge gets one weight by first match: path flag on either direction 700, label position
     * 1 or 2 500, edge flag on either direction 5, otherwise 1. For example an edge whose reverse
     * has a path flag and which is also a label edge gets 700.
     */
    private void assignWeights(EdgeMap w)
    {
        EdgeCursor edges;
        for (edges = g.edges(); edges.ok(); edges.next()) {
            Edge edge = edges.edge();
            boolean test = isPathEdge(edge);
            if (test) {
                w.setInt(edge, HIGH_WEIGHT);
                continue;
            }
            test = isLabelEdge(edge);
            if (test) {
                w.setInt(edge, MEDIUM_WEIGHT);
                continue;
            }
            test = edgeFlags.getBool(edge);
            if (!test) {
                test = edgeFlags.getBool(shapeGraph.getReverse(edge));
            }
            if (test) {
                w.setInt(edge, DEFAULT_WEIGHT);
            } else {
                w.setInt(edge, FLAG);
            }
        }
    }

    /**
     * Builds each shape in two halves: hShapes holds the part assigned while walking the edge's
     * own node, oShapes the reversed part assigned through its reverse edge, both indexed by edge
     * index and sized by edge count. A later write to the same index replaces an earlier one. The
     * halves are then joined, checked for symmetry and compacted, and crossing nodes whose four
     * edges all turn the same way lose the first character of each shape.
     */
    private void assignShapes(EdgeMap nodeFlagsGrid) {
        String[] hShapes = new String[g.edgeCount()];
        String[] oShapes = new String[g.edgeCount()];

        boolean bool2;
        NodeCursor nodes;
        // Crossing nodes are skipped here; each other node may have an upper run from the
        // labeler's upper start edge and a lower run from its lower start edge.
        for (nodes = g.nodes(); nodes.ok(); nodes.next()) {
            Node node = nodes.node();
            bool2 = shapeGraph.isCrossing(node);
            if (bool2)
                continue;

            Edge edge1 = labeler.getUpperStartEdge(node);
            if (edge1 != null) {
                int TempPos = -1;
                ArrayList<Integer> c = new ArrayList<>();
                int degree = 0;
                EdgeCursor edges = node.edgesStartingAt(edge1);
                // First pass over every edge around the node in cyclic order from the start edge:
                // degree ends as the position of the last upper label edge, TempPos as the
                // position of the last upper path edge, and c collects positions of upper edges
                // with the second flag.
                for (int i = 0; i < edges.size(); i++) {
                    Edge edge = edges.edge();
                    bool2 = isUpperLabelEdge(edge);
                    if (bool2) {
                        degree = i;
                        boolean isFJoker = isPathEdge(edge);
                        if (isFJoker) {
                            TempPos = i;
                        }
                        isFJoker = hasSecondFlag(edge);
                        if (isFJoker) {
                            c.add(new Integer(i));
                        }
                    }
                    edges.cyclicNext();
                }
                // degree now counts the edges from the start edge through the last upper label
                // edge; with no upper label edge it is 1.
                degree++;
                //wenn kein Label-Edge dabei ist hätte ich gerne die Edge in der Mitte der anderen zurück.
                if (TempPos < 0) {
                    // With no upper path edge the middle is the lower median of the second-flag
                    // positions, otherwise degree / 2. Example: degree 5 and c = [1, 3] gives
                    // c.get(0) = 1; with c empty it gives 2.
                    if (c.size() > 0) {
                        TempPos = ((Integer) c.get((c.size() - 1) / 2)).intValue();
                    } else {
                        TempPos = degree / 2;
                    }
                }
                // Second pass over only the first degree edges: edges before TempPos get '<'
                // shapes and a true bend flag, edges after get '>' shapes and a true flag, and the
                // TempPos edge gets a straight shape with a false flag. Shapes end in '^' for
                // upper label edges and '+' for the others.
                edges = node.edgesStartingAt(edge1);
                for (int i = 0; i < degree; i++) {
                    Edge edge = edges.edge();
                    String str = null;
                    if (i < TempPos) {
                        bool2 = directionFlags.getBool(node);
                        if (bool2) {
                            str = "<^";
                        } else {
                            bool2 = isUpperLabelEdge(edge);
                            if (bool2) {
                                str = "^<^";
                            } else {
                                str = "^<+";
                            }
                        }
                        nodeFlagsGrid.setBool(edge, true);
                    } else if (i == TempPos) {
                        bool2 = directionFlags.getBool(node);
                        // With direction flags set, an even degree makes the middle edge match the
                        // edges before it, while an odd degree keeps it straight: degree 4 gives
                        // "<^" and true, degree 3 gives "^" or "^+" and false.
                        if (bool2 && degree % 2 != 1) {
                            str = "<^";
                            nodeFlagsGrid.setBool(edge, true);
                        } else {
                            bool2 = isUpperLabelEdge(edge);
                            if (bool2) {
                                str = "^";
                            } else {
                                str = "^+";
                            }
                            nodeFlagsGrid.setBool(edge, false);
                        }
                    } else {
                        bool2 = directionFlags.getBool(node);
                        if (bool2) {
                            str = ">^";
                        } else {
                            bool2 = isUpperLabelEdge(edge);
                            if (bool2) {
                                str = "^>^";
                            } else {
                                str = "^>+";
                            }
                        }
                        nodeFlagsGrid.setBool(edge, true);
                    }
                    hShapes[edge.index()] = str;
                    // The reverse edge receives the mirrored string so the later check that each
                    // shape equals the reversed shape of its reverse edge can hold.
                    oShapes[shapeGraph.getReverse(edge).index()] = ShapeGraph.reverseShape(str);
                    edges.cyclicNext();
                }
            }

            edge1 = labeler.getLowerStartEdge(node);
            if (edge1 != null) {
                int TempPos = -1;
                ArrayList<Integer> c = new ArrayList<>();
                int degree = 0;
                boolean several = false;
                EdgeCursor edges = node.edgesStartingAt(edge1);
                for (int i = 0; i < edges.size(); i++) {
                    Edge edge = edges.edge();
                    bool2 = isLowerLabelEdge(edge);
                    if (bool2) {
                        degree = i;
                        boolean isFJoker = isPathEdge(edge);
                        if (isFJoker) {
                            // Unlike the upper run, finding a second lower path edge sets several,
                            // and TempPos then falls back to the middle position (degree - 1) / 2
                            // even when second-flag positions exist.
                            if (TempPos != -1) {
                                several = true;
                            }
                            TempPos = i;
                        }
                        isFJoker = hasSecondFlag(edge);
                        if (isFJoker) {
                            c.add(new Integer(i));
                        }
                    }
                    edges.cyclicNext();
                }
                degree++;
                //wenn kein Label-Edge dabei ist hätte ich gerne die Edge in der Mitte der anderen zurück.
                if (TempPos < 0) {
                    // The default middle here is (degree - 1) / 2, one lower than the upper run's
                    // degree / 2 for even degree: degree 4 gives 1 here and 2 there. A second-flag
                    // median still overrides it.
                    TempPos = (degree - 1) / 2;
                    if (c.size() > 0) {
                        TempPos = ((Integer) c.get((c.size() - 1) / 2)).intValue();
                    }
                } else if (several) {
                    TempPos = (degree - 1) / 2;
                }

                edges = node.edgesStartingAt(edge1);
                for (int i = 0; i < degree; i++) {
                    Edge edge = edges.edge();
                    String str = null;
                    // The lower run mirrors the sides: edges before TempPos get '>' shapes and
                    // edges after get '<' shapes, ending in '_' for lower label edges or '+'
                    // otherwise.
                    if (i < TempPos) {
                        bool2 = directionFlags.getBool(node);
                        if (bool2) {
                            str = ">_";
                        } else {
                            bool2 = isLowerLabelEdge(edge);
                            if (bool2) {
                                str = "_>_";
                            } else {
                                str = "_>+";
                            }
                        }
                        nodeFlagsGrid.setBool(edge, true);
                    } else if (i == TempPos) {
                        bool2 = directionFlags.getBool(node);
                        if (bool2 && degree % 2 != 1) {
                            str = ">_";
                            nodeFlagsGrid.setBool(edge, true);
                        } else {
                            bool2 = isLowerLabelEdge(edge);
                            if (bool2) {
                                str = "_";
                            } else {
                                str = "_+";
                            }
                            nodeFlagsGrid.setBool(edge, false);
                        }
                    } else {
                        bool2 = directionFlags.getBool(node);
                        if (bool2) {
                            str = "<_";
                        } else {
                            bool2 = isLowerLabelEdge(edge);
                            if (bool2) {
                                str = "_<_";
                            } else {
                                str = "_<+";
                            }
                        }
                        nodeFlagsGrid.setBool(edge, true);
                    }

                    hShapes[edge.index()] = str;
                    oShapes[shapeGraph.getReverse(edge).index()] = ShapeGraph.reverseShape(str);
                    edges.cyclicNext();
                }
            }
        } //for


        for (nodes = g.nodes(); nodes.ok(); nodes.next()) {
            Node node = nodes.node();
            Edge startEdge = labeler.getUpperStartEdge(node);
            bool2 = shapeGraph.isCrossing(node);
            if (bool2 && startEdge != null) {
                EdgeCursor edges = node.edgesStartingAt(startEdge);
                // Crossing nodes are handled only when they have an upper start edge, and they
                // must have exactly four edges; any other count aborts the whole shaping with a
                // RuntimeException.
                if (edges.size() != 4)
                    throw new RuntimeException("Node " + node + " is not a crossing!!");
                //da nur 4er und keine 3er Kreuzungen vorkommen können sind 4 erlaubte Edges.
                Edge edge1 = edges.edge();
                // All four edges at a crossing get a false bend flag whatever shapes follow.
                nodeFlagsGrid.setBool(edge1, false);
                edges.cyclicNext();
                Edge edge2 = edges.edge();
                nodeFlagsGrid.setBool(edge2, false);
                edges.cyclicNext();
                Edge edge3 = edges.edge();
                nodeFlagsGrid.setBool(edge3, false);
                edges.cyclicNext();
                Edge edge4 = edges.edge();
                nodeFlagsGrid.setBool(edge4, false);
                // If the second edge from the start is an upper label edge, all four get shapes,
                // with a different set when that edge has a path flag; otherwise only the first
                // and third get "^" and "_", and the second and fourth keep any entry already
                // there.
                bool2 = isUpperLabelEdge(edge2);
                if (bool2) {
                    boolean isFJoker = isPathEdge(edge2);
                    if (isFJoker) {
                        hShapes[edge1.index()] = "<^";
                        hShapes[edge2.index()] = "^";
                        hShapes[edge3.index()] = ">_";
                        hShapes[edge4.index()] = "_";
                    } else {
                        hShapes[edge1.index()] = "^";
                        hShapes[edge2.index()] = ">^";
                        hShapes[edge3.index()] = "_";
                        hShapes[edge4.index()] = "<_";
                    }
                    oShapes[shapeGraph.getReverse(edge1).index()] = ShapeGraph.reverseShape(hShapes[edge1.index()]);
                    oShapes[shapeGraph.getReverse(edge2).index()] = ShapeGraph.reverseShape(hShapes[edge2.index()]);
                    oShapes[shapeGraph.getReverse(edge3).index()] = ShapeGraph.reverseShape(hShapes[edge3.index()]);
                    oShapes[shapeGraph.getReverse(edge4).index()] = ShapeGraph.reverseShape(hShapes[edge4.index()]);
                } else {
                    hShapes[edge1.index()] = "^";
                    hShapes[edge3.index()] = "_";
                    oShapes[shapeGraph.getReverse(edge1).index()] = ShapeGraph.reverseShape(hShapes[edge1.index()]);
                    oShapes[shapeGraph.getReverse(edge3).index()] = ShapeGraph.reverseShape(hShapes[edge3.index()]);
                }
            }
        }

        EdgeCursor edges;
        for (edges = g.edges(); edges.ok(); edges.next()) {
            Edge edge = edges.edge();
            int oneid = edge.index();

            // An edge's shape is its own half followed by the half from its reverse edge; an edge
            // with neither keeps its existing shape in the shape graph.
            if (hShapes[oneid] != null && oShapes[oneid] != null) {
                shapeGraph.setShape(edge, new StringBuffer().append(hShapes[oneid]).append(oShapes[oneid]).toString());
            } else if (hShapes[oneid] != null) {
                shapeGraph.setShape(edge, hShapes[oneid]);
            } else if (oShapes[oneid] != null) {
                shapeGraph.setShape(edge, oShapes[oneid]);
            }
        }

        // the shape of every edge has to be the reversed shape of its reverse edge
        for (edges = g.edges(); edges.ok(); edges.next()) {
            // Any shaped edge whose reverse has no shape, or whose shape differs from reverseShape
            // of the reverse's shape, throws a RuntimeException that detach handles.
            Edge edge = edges.edge();
            String str = shapeGraph.getShape(edge);
            if (str != null) {
                String str2 = shapeGraph.getShape(shapeGraph.getReverse(edge));
                if (str2 == null)
                    throw new RuntimeException("Reverse shape of " + edge + " is null !");
                str2 = shapeGraph.getShape(edge);
                if (!str2.equals(ShapeGraph.reverseShape(shapeGraph.getShape(shapeGraph.getReverse(edge)))))
                    throw new RuntimeException("Reverse shape of " + edge + " shape: " + shapeGraph.getShape(edge)
                            + " = " + shapeGraph.getShape(shapeGraph.getReverse(edge)));
            }
        }

        for (edges = g.edges(); edges.ok(); edges.next()) {
            Edge edge = edges.edge();
            String str = shapeGraph.getShape(edge);
            if (str != null) {
                // Both replaceShape calls below compare the same compacted string, so at most one
                // applies. Which pair is used depends on which ends are crossing nodes: with
                // neither, "_<_<_" becomes "_<_"; with a crossing source, "<_<_" becomes "<_".
                String shape = compactShape(str);
                shapeGraph.setShape(edge, shape);
                shapeGraph.updateShape(edge);
                if (shapeGraph.isCrossing(edge.source()) && shapeGraph.isCrossing(edge.target())) {
                    replaceShape(edge, shape, "<_<", "<");
                    replaceShape(edge, shape, ">_>", ">");
                } else if (shapeGraph.isCrossing(edge.source())) {
                    replaceShape(edge, shape, "<_<_", "<_");
                    replaceShape(edge, shape, ">_>_", ">_");
                } else if (shapeGraph.isCrossing(edge.target())) {
                    replaceShape(edge, shape, "_<_<", "_<");
                    replaceShape(edge, shape, "_>_>", "_>");
                } else {
                    replaceShape(edge, shape, "_<_<_", "_<_");
                    replaceShape(edge, shape, "_>_>_", "_>_");
                }
            }
        }

        for (nodes = g.nodes(); nodes.ok(); nodes.next()) {
            Node node = nodes.node();
            if (shapeGraph.isCrossing(node)) {
                // Takes the first four edges of the node in cyclic order; if all four turn the
                // same way in either direction, each loses its first character and its bend flag
                // is cleared. isTurn returns false for a null or one-character shape, which leaves
                // the node unchanged.
                edges = node.edges();
                Edge edge1 = edges.edge();
                String shape1 = shapeGraph.getShape(edge1);
                edges.cyclicNext();
                Edge edge2 = edges.edge();
                String shape2 = shapeGraph.getShape(edge2);
                edges.cyclicNext();
                Edge edge3 = edges.edge();
                String shape3 = shapeGraph.getShape(edge3);
                edges.cyclicNext();
                Edge edge4 = edges.edge();
                String shape4 = shapeGraph.getShape(edge4);
                if (isUniformTurn(1, shape1, shape2, shape3, shape4)
                        || isUniformTurn(0, shape1, shape2, shape3, shape4)) {
                    shapeGraph.setShape(edge1, shape1.substring(1));
                    shapeGraph.updateShape(edge1);
                    nodeFlagsGrid.setBool(edge1, false);
                    shapeGraph.setShape(edge2, shape2.substring(1));
                    shapeGraph.updateShape(edge2);
                    nodeFlagsGrid.setBool(edge2, false);
                    shapeGraph.setShape(edge3, shape3.substring(1));
                    shapeGraph.updateShape(edge3);
                    nodeFlagsGrid.setBool(edge3, false);
                    shapeGraph.setShape(edge4, shape4.substring(1));
                    shapeGraph.updateShape(edge4);
                    nodeFlagsGrid.setBool(edge4, false);
                }
            }
        }
    }

    protected void replaceShape(Edge edge, String shape, String find, String replace) {
        // Exact match only; on a match the shape graph is told to update the edge's new shape.
        if (shape.equals(find)) {
            shapeGraph.setShape(edge, replace);
            shapeGraph.updateShape(edge);
        }
    }

    /**
     * True only when all four strings turn in the given direction; it stops at the first that does
     * not.
     */
    private boolean isUniformTurn(int dir, String a, String b, String c, String d) {
        boolean result = isTurn(dir, a);
        if (result == false)
            return false;
        result = isTurn(dir, b);
        if (result == false)
            return false;
        result = isTurn(dir, c);
        if (result == false)
            return false;
        result = isTurn(dir, d);
        return result;
    }


    /**
     * Compares the first two characters by their distance in the repeated sequence "^>_<^>_<": dir
     * 1 needs distance 1, any other dir needs 3. The second search starts at the first character's
     * position so the sequence wraps: "^>" gives 0 and 1, distance 1; "<^" gives 3 and 4, distance
     * 1; "^<" gives 0 and 3, distance 3. Null or one-character strings return false.
     */
    private boolean isTurn(int dir, String s) {
        try {
            char dir1 = s.charAt(0);
            char dir2 = s.charAt(1);

            String fall = "^>_<^>_<";
            int y1 = fall.indexOf(dir1);
            int y2 = fall.indexOf(dir2, y1);
            if (dir == 1) {
                return ((y2 - y1) == 1);
            } else {
                return ((y2 - y1) == 3);
            }
        } catch (IndexOutOfBoundsException e) {
            return false;
        } catch (NullPointerException e) {
            return false;
        }
    }


    // drops repeated characters except '<' and '>'
    private String compactShape(String in) {
        StringBuffer outs = new StringBuffer();
        char oldch = ' ';
        // Example: "^^>>+" gives "^>>+", since the second '^' matches the previous character while
        // both '>' are kept; oldch is updated even for kept arrows.
        for (int i = 0; i < in.length(); i++) {
            char ch = in.charAt(i);

            if (ch == '>') {
                outs.append(ch);
            } else if (ch == '<') {
                outs.append(ch);
            } else if (ch != oldch) {
                outs.append(ch);
            }
            oldch = ch;
        }
        return outs.toString();
    }
}

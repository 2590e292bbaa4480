/*
 * Routes self-loop edges around their node on orthogonal paths. routeAll hides each self-loop in
 * the graph and keeps it in a list. assignSegments groups the kept edges into one EdgeBundle per
 * source node and, for each end whose anchor is not strong, into a side route chosen from the
 * difference of the source and target side indices. routeGraph then visits nodes layer by layer
 * with each node moved to the origin: it places the free end points from those routes, lets
 * CornerRouter build the bends, and records the resulting segments, while shiftEdges moves the
 * bends by the source node's position and removeAllEdges unhides the edges. The loops over the
 * kept list and the edge cursor stop early once ControlFlags.state is nonzero.
 */
package app.graph.layout.edges;

import app.geometry.Point2;
import app.geometry.Segment;
import app.layout.Anchor;
import app.layout.EdgeRealizer2;
import app.layout.GraphView;
import app.layout.NodeBounds;
import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.EdgeList;
import app.table.Node2;
import app.table.ListCell;
import app.util.AbstractDataMap;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * routes is never cleared by the shown methods, so bundles built by one assignSegments call stay
 * for later calls on the same instance.
 */
class OrthoRouter {
    /**
     * Self-loops taken from the graph by routeAll or insertEdge, in insertion order; every pass
     * walks it from firstCell via getLeft.
     */
    private EdgeList edges;
    /**
     * Fallback for spacing, layer spacing and node distance when settings are missing, and the
     * first CornerRouter constructor argument.
     */
    private double defaultWidth = 15.0;
    /**
     * Fallback for the threshold provider only, and the second CornerRouter constructor argument.
     */
    private double defaultHeight = 10.0;
    /**
     * Maps a source node to its EdgeBundle; filled lazily by getRoute, so hasRoute tells whether
     * assignSegments met a kept edge leaving that node.
     */
    private Map routes = new HashMap();

    public OrthoRouter() {
        this.edges = new EdgeList();
    }

    /**
     * Keeps only self-loops. When the state flag is set, cursor.next is skipped and the check
     * below then leaves the loop instead of revisiting the same edge.
     */
    public void routeAll(GraphView graph) {
        EdgeCursor2 cursor = graph.edgeCursor();

        while (cursor.hasCurrent()) {
            Edge2 edge = cursor.edge();

            if (ControlFlags.state == 0) {
                if (edge.isSelfLoop()) {
                    insertEdge(graph, edge);
                }
                cursor.next();
            }
            if (ControlFlags.state != 0) break;
        }
    }

    /**
     * The edge is added even if the graph no longer contains it; only a present edge is hidden,
     * and a repeat call adds the edge to the list a second time.
     */
    public void insertEdge(GraphView graph, Edge2 edge) {
        boolean isRemovable = graph.containsEdge(edge);

        if (ControlFlags.state == 0) {
            if (isRemovable) {
                graph.hideEdge(edge);
            }
            this.edges.add(edge);
        }
    }

    /**
     * Unhides only an edge the graph does not contain, that is a hidden one; with the state flag
     * set the containment test is skipped and unhideEdge runs regardless.
     */
    public void removeEdge(GraphView graph, Edge2 edge) {
        if (ControlFlags.state == 0)
            if (graph.containsEdge(edge)) return;
        graph.unhideEdge(edge);
    }

    /**
     * Unhides every kept edge but leaves the list as it is, so later passes still reach the same
     * edges.
     */
    public void removeAllEdges(GraphView graph) {
        ListCell np = this.edges.firstCell();

        while (np != null) {
            Edge2 edge = (Edge2) np.getValue();

            removeEdge(graph, edge);
            np = np.getLeft();
            if (ControlFlags.state != 0)
                break;
        }
    }

    /**
     * The ChannelSet is built from the node's bounds at the moment of the first request; with the
     * state flag set no bundle is created and null can be returned.
     */
    public EdgeBundle getRoute(GraphView graph, Node2 node) {
        EdgeBundle path = (EdgeBundle) this.routes.get(node);

        if (ControlFlags.state == 0) {
            if (path == null) {
                path = new EdgeBundle(new ChannelSet(graph.getNodeBoundsValue(node)));
                this.routes.put(node, path);
            }
        }
        return path;
    }

    /**
     * Unlike getRoute, this never creates a bundle.
     */
    public boolean hasRoute(Node2 node) {
        return this.routes.containsKey(node);
    }

    /**
     * Must run before routeGraph, which handles only nodes that already have a bundle; each kept
     * edge joins its source node's bundle and, for each free end, one side route of it.
     */
    public void assignSegments(GraphView graph, EdgeStyles info) {
        ListCell np = this.edges.firstCell();

        while (np != null) {
            Edge2 edge = (Edge2) np.getValue();

            // A hidden edge is shown for the lookups and hidden again at the end of the iteration,
            // so the set of visible edges is unchanged afterwards.
            boolean inGraph = graph.containsEdge(edge);

            if (!inGraph) {
                graph.unhideEdge(edge);
            }
            EdgeBundle bundle = getRoute(graph, edge.source());

            bundle.addEdge(edge);

            Anchor srcPort = portSideOf(graph, info, edge);
            Anchor tarPort = oppositePortSideOf(graph, info, edge);

            // A strong anchor keeps its given port, so that end takes no part in side routes.
            boolean sourceFree = !srcPort.isStrong();
            boolean targetFree = !tarPort.isStrong();

            int source = Rotation.sideIndex(srcPort.getSide(), 2);

            int target = Rotation.sideIndex(tarPort.getSide(), 0);

            // side difference modulo 4
            int diff = target - source + 4 & 0x3;

            // The sum binds before the mask, giving (target - source + 4) & 3, which is 0 to 3 for
            // any int: source 3, target 1 gives 2; source 0, target 3 gives 7 & 3 = 3.
            if (sourceFree) {
                switch (diff) {
                    case 0:
                        bundle.sameSideRoute(source).addEdge(edge);
                        break;
                    case 1:
                    case 2:
                        bundle.counterClockwiseRoute(source).addEdge(edge);
                        break;
                    case 3:
                        bundle.clockwiseRoute(source).addEdge(edge);
                        break;
                }
            }

            // The target end mirrors the source: diff 1 or 2 uses clockwiseRoute and diff 3
            // counterClockwiseRoute, so a diff-3 edge sits in the clockwise route of its source
            // side and the counter-clockwise route of its target side.
            if (targetFree) {
                switch (diff) {
                    case 0:
                        bundle.sameSideRoute(target).addEdge(edge);
                        break;
                    case 1:
                    case 2:
                        bundle.clockwiseRoute(target).addEdge(edge);
                        break;
                    case 3:
                        bundle.counterClockwiseRoute(target).addEdge(edge);
                        break;
                }
            }

            if (!inGraph) {
                graph.hideEdge(edge);
            }

            np = np.getLeft();
            if (ControlFlags.state != 0) {
                break;
            }
        }
    }

    /**
     * The four providers exist only for this call; finally removes them even when routing throws.
     */
    public void routeGraph(GraphView graph, LayerList layers, EdgeStyles info) {
        AbstractDataMap sidemap = new AbstractDataMap() {
            @Override
            public Object get(Object edge) {
                // Gives CornerRouter the same anchor choice that assignSegments used, so routes
                // and bends agree on sides.
                return OrthoRouter.portSideOf(graph, info, (Edge2) edge);
            }
        };

        AbstractDataMap oppositesidemap = new AbstractDataMap() {
            @Override
            public Object get(Object edge) {
                return OrthoRouter.oppositePortSideOf(graph, info, (Edge2) edge);
            }
        };

        AbstractDataMap spacingmap = new AbstractDataMap() {
            @Override
            public double getDouble(Object edge) {
                // Falls back to defaultWidth when the edge has no settings.
                LayeringSettings ai = info.getEdgeInfo((Edge2) edge).getSettings();

                return (ai == null && (ControlFlags.state == 0))
                        ? OrthoRouter.this.defaultWidth
                        : ai.getSpacing();
            }
        };

        AbstractDataMap interlayerspacingmap = new AbstractDataMap() {
            @Override
            public double getDouble(Object edge) {
                LayeringSettings ai = info.getEdgeInfo((Edge2) edge).getSettings();

                // Layer spacing also falls back to defaultWidth, not defaultHeight.
                return (ai == null && (ControlFlags.state == 0))
                        ? OrthoRouter.this.defaultWidth
                        : ai.getLayerSpacing();
            }
        };

        AbstractDataMap thredholdmap = new AbstractDataMap() {
            @Override
            public double getDouble(Object edge) {
                LayeringSettings ai = info.getEdgeInfo((Edge2) edge).getSettings();

                // The threshold is the one provider whose fallback is defaultHeight.
                return (ai == null && (ControlFlags.state == 0))
                        ? OrthoRouter.this.defaultHeight
                        : ai.getThreshold();
            }
        };

        AbstractDataMap nodedistancemap = new AbstractDataMap() {
            @Override
            public double getDouble(Object node) {
                // Node distance comes from the node's costs rather than edge settings, again with
                // defaultWidth as fallback.
                LayeringCosts ap = info.getNodeInfo((Node2) node).getCosts();

                return (ap == null && (ControlFlags.state == 0))
                        ? OrthoRouter.this.defaultWidth
                        : ap.getNodeDistance();
            }
        };

        graph.addDataProvider(CornerRouter.THRESHOLD_KEY, thredholdmap);
        graph.addDataProvider(CornerRouter.LAYER_SPACING_KEY, interlayerspacingmap);
        graph.addDataProvider(CornerRouter.NODE_DISTANCE_KEY, nodedistancemap);
        graph.addDataProvider(CornerRouter.SPACING_KEY, spacingmap);

        try {
            // One array serves every node; it is refilled or nulled before each node's edges are
            // placed, so borders never carry over between nodes.
            Segment[] corners = new Segment[4];

            CornerRouter corner = new CornerRouter(this.defaultWidth, this.defaultHeight);

            EdgeComparator edgeComparator = new EdgeComparator(graph, info);

            // Nodes are visited in layer order, then list order within a layer; nodes without a
            // bundle are skipped.
            for (int i = 0; i < layers.size(); i++) {
                ListCell np = layers.getLayer(i).getNodes().firstCell();

                while (np != null) {
                    Node2 node = (Node2) np.getValue();
                    NodeBounds coord = graph.getNodeBoundsValue(node);

                    if (hasRoute(node)) {
                        EdgeBundle bundle = getRoute(graph, node);
                        // The sort fixes the order in which edges take offset points below and
                        // reach CornerRouter.
                        bundle.getEdges().sort(edgeComparator);

                        if (bundle.getEdges().size() >= 1) {
                            double oldx = coord.getX();
                            double oldy = coord.getY();

                            // points are computed relative to the node at the origin
                            coord.setPosition(0.0, 0.0);

                            // Mode 0 builds the four borders from the node info with the node at
                            // the origin; any other mode nulls all four, and addSegment then
                            // records nothing.
                            LayeringContext sni = info.getNodeInfo(node);
                            byte algorithm = sni.getMode();

                            if (algorithm == 0) {
                                for (int i2 = 0; i2 < 4; i2++) {
                                    corners[i2] = sni.getTypeWith(i2, coord);
                                }
                            } else {
                                for (int i1 = 0; i1 < 4; i1++) {
                                    corners[i1] = null;
                                }
                            }

                            // Each free end takes its point from the route that assignSegments put
                            // it in, by the same diff rules, at that route's maximum width.
                            ListCell ccp = bundle.firstEdgeCell();

                            while (ccp != null) {
                                Edge2 cce = (Edge2) ccp.getValue();

                                boolean inGraph = graph.containsEdge(cce);

                                if (!inGraph) {
                                    graph.unhideEdge(cce);
                                }
                                Anchor srcPort = portSideOf(graph, info, cce);
                                Anchor tarPort = oppositePortSideOf(graph, info, cce);

                                int source = Rotation.sideIndex(srcPort.getSide(), 2);

                                int target = Rotation.sideIndex(tarPort.getSide(), 0);

                                Point2 p = null;
                                Point2 pp = null;

                                int diff = target - source + 4 & 0x3;

                                // diff is always in 0..3, so every branch assigns p before
                                // setSourcePoint; the same holds for pp below.
                                if (!srcPort.isStrong()) {
                                    RouteCost re;
                                    switch (diff) {
                                        case 0:
                                            re = bundle.sameSideRoute(source);
                                            p = re.createOffsetPoint(re.getMaxWidth(), 0.0);
                                            break;
                                        case 1:
                                        case 2:
                                            re = bundle.counterClockwiseRoute(source);
                                            p = re.createOffsetPoint(re.getMaxWidth(), 0.0);
                                            break;
                                        case 3:
                                            re = bundle.clockwiseRoute(source);
                                            p = re.createOffsetPoint(re.getMaxWidth(), 0.0);
                                            break;
                                    }

                                    graph.setSourcePoint(cce, p);
                                }

                                if (!tarPort.isStrong()) {
                                    RouteCost re;
                                    switch (diff) {
                                        case 0:
                                            re = bundle.sameSideRoute(target);
                                            pp = re.createOffsetPoint(re.getMaxWidth(), 0.0);
                                            break;
                                        case 1:
                                        case 2:
                                            re = bundle.clockwiseRoute(target);
                                            pp = re.createOffsetPoint(re.getMaxWidth(), 0.0);
                                            break;
                                        case 3:
                                            re = bundle.counterClockwiseRoute(target);
                                            pp = re.createOffsetPoint(re.getMaxWidth(), 0.0);
                                            break;
                                    }

                                    graph.setTargetPoint(cce, pp);
                                }

                                // Restores the hidden state that was found at the start of this
                                // iteration.
                                if (!inGraph) {
                                    graph.hideEdge(cce);
                                }
                                ccp = ccp.getLeft();
                            }

                            // CornerRouter builds the bends for the bundle's edges from the end
                            // points just set, the two side maps and the current borders.
                            corner.route(graph, node, bundle.firstEdgeCell(), sidemap, oppositesidemap, corners);

                            // Each edge's polyline, from source point through its bends to its
                            // target point, goes to addSegment so the borders record the space it
                            // takes.
                            ListCell cp = bundle.firstEdgeCell();

                            while (cp != null) {
                                Edge2 cce = (Edge2) cp.getValue();
                                EdgeRealizer2 er = graph.getEdgeRealizer(cce);

                                Point2 prev = graph.getSourcePoint(cce);
                                for (int k = 0; k < er.bendCount(); k++) {

                                    Point2 next = er.getBend(k);

                                    addSegment(corners, prev, next);

                                    prev = next;
                                }
                                addSegment(corners, prev, graph.getTargetPoint(cce));
                                cp = cp.getLeft();
                            }

                            // Puts the node back where it was; the bends stay relative to the
                            // origin until shiftEdges runs.
                            coord.setPosition(oldx, oldy);
                        }
                    }
                    np = np.getLeft();
                }
            }
        } finally {
            graph.removeDataProvider(CornerRouter.THRESHOLD_KEY);
            graph.removeDataProvider(CornerRouter.LAYER_SPACING_KEY);
            graph.removeDataProvider(CornerRouter.NODE_DISTANCE_KEY);
            graph.removeDataProvider(CornerRouter.SPACING_KEY);
        }
    }

    // Records the segment's extent on the borders matching its orientation.
    private static final void addSegment(Segment[] corners, Point2 s, Point2 t) {
        // A segment wider than tall counts as horizontal; equal extents, including a single point,
        // take the vertical branch. E.g. (0,0) to (10,3): 10 > 3, so corners[0] gets [0,10] at y 0
        // and corners[2] gets [0,10] at y 3.
        double minx = Math.min(s.x, t.x);
        double maxx = Math.max(s.x, t.x);
        double miny = Math.min(s.y, t.y);
        double maxy = Math.max(s.y, t.y);

        if (maxx - minx > maxy - miny) {

            if (corners[0] != null) {
                corners[0].addLowerBound(minx, maxx, miny);
            }

            if (corners[2] != null) {
                corners[2].addUpperBound(minx, maxx, maxy);
            }
        } else {
            // A vertical segment records its y-range at minx on corners[3] and at maxx on
            // corners[1].
            if (corners[3] != null) {
                corners[3].addLowerBound(miny, maxy, minx);
            }

            if (corners[1] != null) {
                corners[1].addUpperBound(miny, maxy, maxx);
            }
        }
    }

    /**
     * Only edges the graph still contains are moved, so hidden edges keep origin-relative bends;
     * source and target points are not changed here.
     */
    public void shiftEdges(GraphView graph, LayerList layers, EdgeStyles info) {
        ListCell np = this.edges.firstCell();

        while (np != null) {
            Edge2 edge = (Edge2) np.getValue();

            if (graph.containsEdge(edge)) {

                EdgeRealizer2 er = graph.getEdgeRealizer(edge);
                NodeBounds coord = graph.getNodeBoundsValue(edge.source());

                double x = coord.getX();
                double y = coord.getY();

                // bends were computed relative to the node at the origin
                for (int i = 0; i < er.bendCount(); i++) {
                    Point2 p = er.getBend(i);
                    er.setBend(i, p.x + x, p.y + y);
                }
            }

            np = np.getLeft();
            if (ControlFlags.state != 0) {
                break;
            }
        }
    }

    // Uses the source anchor if it names a side, else derives one from the target anchor.
    static final Anchor portSideOf(GraphView graph, EdgeStyles info, Edge2 edge) {
        Anchor srcPort = info.getEdgeInfo(edge).getSourceAnchor();

        if (srcPort != null && !srcPort.isAnySide()) {
            return srcPort;
        }
        Anchor tarPort = info.getEdgeInfo(edge).getTargetAnchor();

        // With no usable target the default code is 1, whereas oppositePortSideOf defaults to 8;
        // each named side maps to the same code in both methods.
        if (tarPort == null) {
            return Anchor.create((byte) 1);
        }
        if (tarPort.isAnySide()) {
            return Anchor.create((byte) 1);
        }
        if (tarPort.isWestSide()) {
            return Anchor.create((byte) 8);
        }
        if (tarPort.isNorthSide()) {
            return Anchor.create((byte) 1);
        }
        if (tarPort.isEastSide()) {
            return Anchor.create((byte) 4);
        }
        if (tarPort.isSouthSide()) {
            return Anchor.create((byte) 2);
        }
        // Reached only when the target is non-null, not any-side and matches none of the four side
        // tests; the result is then the null or any-side source anchor.
        return srcPort;
    }

    // Uses the target anchor if it names a side, else derives one from the source anchor.
    static final Anchor oppositePortSideOf(GraphView graph, EdgeStyles info, Edge2 edge) {
        Anchor tarPort = info.getEdgeInfo(edge).getTargetAnchor();

        if (tarPort != null && !tarPort.isAnySide()) {
            return tarPort;
        }
        Anchor srcPort = info.getEdgeInfo(edge).getSourceAnchor();

        // An edge with no named side at either end thus gets code 1 from portSideOf and code 8
        // here.
        if (srcPort == null) {
            return Anchor.create((byte) 8);
        }
        if (srcPort.isAnySide()) {
            return Anchor.create((byte) 8);
        }
        if (srcPort.isWestSide()) {
            return Anchor.create((byte) 8);
        }
        if (srcPort.isNorthSide()) {
            return Anchor.create((byte) 1);
        }
        if (srcPort.isEastSide()) {
            return Anchor.create((byte) 4);
        }
        if (srcPort.isSouthSide()) {
            return Anchor.create((byte) 2);
        }
        // Reached only when the source anchor matches none of the tests, returning the null or
        // any-side target anchor.
        return tarPort;
    }

    /**
     * Read on the next routeGraph call both by the providers and by the CornerRouter constructor.
     */
    public void setDefaultWidth(double defaultWidth) {
        this.defaultWidth = defaultWidth;
    }

    public double getDefaultHeight() {
        return this.defaultHeight;
    }

    public void setDefaultHeight(double defaultHeight) {
        this.defaultHeight = defaultHeight;
    }

    /**
     * Orders a bundle's edges: two diff-2 edges by descending smaller side index, otherwise diff 2
     * after diffs 0, 1 and 3, then ascending source index.
     */
    static final class EdgeComparator
            implements Comparator {
        GraphView graph;
        EdgeStyles info;

        EdgeComparator(GraphView graph, EdgeStyles info) {
            this.graph = graph;
            this.info = info;
        }

        @Override // java.util.Comparator
        public int compare(Object a, Object b) {
            Anchor srcPortA = OrthoRouter.portSideOf(this.graph, this.info, (Edge2) a);

            Anchor srcPortB = OrthoRouter.portSideOf(this.graph, this.info, (Edge2) b);

            Anchor tarPortA = OrthoRouter.oppositePortSideOf(this.graph, this.info, (Edge2) a);

            Anchor tarPortB = OrthoRouter.oppositePortSideOf(this.graph, this.info, (Edge2) b);

            int sourceA = Rotation.sideIndex(srcPortA.getSide(), 2);

            int sourceB = Rotation.sideIndex(srcPortB.getSide(), 2);

            int targetA = Rotation.sideIndex(tarPortA.getSide(), 0);

            int targetB = Rotation.sideIndex(tarPortB.getSide(), 0);

            int cornerA = targetA - sourceA + 4 & 0x3;

            int cornerB = targetB - sourceB + 4 & 0x3;

            // E.g. A with sides 1 and 3 against B with 0 and 2 gives -1 + 0 = -1, so A, whose
            // smaller index is larger, comes first.
            if (cornerA == 2 && cornerB == 2) {
                return -Math.min(sourceA, targetA) + Math.min(sourceB, targetB);
            }

            // rotations ranks diff 2 as 1 and every other diff as 0.
            cornerA = rotations[cornerA];

            cornerB = rotations[cornerB];

            // Equal rank compares source indices: diff 1 from source 3 against diff 3 from source
            // 1 gives 2, so the second edge sorts first.
            if (cornerA == cornerB) {
                return sourceA - sourceB;
            }

            return cornerA - cornerB;
        }

        /**
         * Indexed by the side difference, which is always 0 to 3.
         */
        static final int[] rotations = {
                0, 0, 1, 0
        };
    }
}

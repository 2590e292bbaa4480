package app.graph.orthogonal;

import app.geometry.Point2;
import app.layout.Anchor;
import app.graph.layout2.DataKeys;
import app.layout.EdgeLayout;
import app.layout.GraphView;
import app.table.Cursor2;
import app.table.DataProvider2;
import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.EdgeList;
import app.table.Node2;
import app.table.ListCell;
import app.table.LinkedObjectList;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * Routes the self-loop edges of a graph orthogonally around their node. Since a loop's source is
 * also its target, all slot bookkeeping for one edge happens on a single NodePorts.
 */
class SelfLoopRouter {
    /*
     * The graph containing the edges which should be routed.
     */
    private GraphView graph;

    /*
     * The list of edges which should be routed.
     */
    private EdgeList pendingEdges;

    /*
     * The map of node port information.
     */
    private Map nodePorts;

    /*
     * The orthogonal edge router this instance was created with.
     */
    private OrthogonalEdgeRouter nodeInfo;

    /*
     * The spacing between edges.
     */
    private double spacing = 20d;

    /*
     * The comparator used to sort the edges of a node.
     */
    private Comparator comparator = new EdgeComparator();

    /*
     * These lookup tables are used to derive the coordinates of the next
     * bend along the edge path.
     */
    private static final double[] DX = {0, 1, 0, -1};

    /**
     * Indexed by side: 0 steps -y, 1 steps +x, 2 steps +y, 3 steps -x. Odd sides move along x and
     * even sides along y, which every (side & 1) test below relies on.
     */
    private static final double[] DY = {-1, 0, 1, 0};

    private double bendOffset;

    /**
     * Creates a new instance of {@link SelfLoopRouter}.
     */
    public SelfLoopRouter(GraphView graph, OrthogonalEdgeRouter nodeInfo) {
        this.nodeInfo = nodeInfo;
        this.graph = graph;

        // build list with relevant edges
        pendingEdges = new EdgeList();
        nodePorts = new HashMap();

        // Only self-loops are collected; every other edge is ignored by this router.
        EdgeCursor2 ec = graph.edges();
        while (ec.hasCurrent()) {
            if (ec.current().isSelfLoop()) {
                pendingEdges.add(ec.current());
            }
            ec.advance();
        }
    }

    /**
     * Sets the edge spacing
     *
     * @param spacing spacing
     */
    public void setSpacing(double spacing) {
        this.spacing = spacing;
    }

    /**
     * Returns true if there are edges to route, false otherwise.
     *
     * @return true if there are edges to route, false otherwise.
     */
    public boolean hasPendingEdges() {
        return pendingEdges.size() > 0;
    }

    /**
     * Hides all pending edges in the graph.
     */
    public void clearRoutes() {
        // Hides only pending edges; they stay hidden until applyRoutes unhides them.
        for (ListCell node = pendingEdges.firstCell(); node != null; node = node.getLeft()) {
            Edge2 ae = (Edge2) node.getValue();
            graph.removeEdge(ae);
        }
    }

    /**
     * Unhides all pending edges and clears their bends.
     */
    public void applyRoutes() {
        for (ListCell node = pendingEdges.firstCell(); node != null; node = node.getLeft()) {
            graph.reinsertEdge((Edge2) node.getValue());
            // computeBends only appends bends, so this is the one place where old bends of a
            // pending edge are removed.
            graph.getEdgeRealizer(node.getValue()).clearBends();
        }
    }

    /**
     * Releases this instances resources
     */
    public void dispose() {
        // After dispose, almost every method fails on these null fields, so the instance must not
        // be reused.
        graph = null;
        pendingEdges = null;
        nodePorts = null;
        nodeInfo = null;
    }

    /**
     * Returns the wrapper that encapsulates node port information for the given node.
     *
     * @param node node
     * @return the wrapper that encapsulates node port information for the given node.
     */
    public OrthogonalEdgeRouter.NodePorts getNodePorts(Node2 node) {
        // Ports are created lazily from the node bounds at first request. computeBends refreshes
        // the box before use, so later bound changes still apply.
        OrthogonalEdgeRouter.NodePorts np = (OrthogonalEdgeRouter.NodePorts) nodePorts.get(node);
        if (np == null) {
            np = new OrthogonalEdgeRouter.NodePorts(graph.getNodeBoundsValue(node));
            nodePorts.put(node, np);
        }
        return np;
    }

    /**
     * Returns true if port information is available for the given node, false otherwise.
     *
     * @return true if port information is available for the given node, false otherwise.
     */
    public boolean hasNodePorts(Node2 node) {
        // Unlike getNodePorts this never creates an entry, so computeBends skips nodes whose ports
        // were never requested.
        return nodePorts.containsKey(node);
    }

    /**
     * Assigns edges to node ports.
     */
    public void assignPorts() {
        ListCell nc = pendingEdges.firstCell();
        while (nc != null) {
            Edge2 ae = (Edge2) nc.getValue();
            // For a self-loop the source is also the target, so both ends go into this one
            // NodePorts.
            OrthogonalEdgeRouter.NodePorts np = getNodePorts(ae.source());
            np.edgeList.add(ae);

            Anchor sourceAccess = getSourceConstraint(ae);
            Anchor targetAccess = getTargetConstraint(ae);

            // Fixed ends keep their given point and are queued in no slot; only free ends are.
            boolean freeSource = sourceAccess.isFixed() ? false : true;
            boolean freeTarget = targetAccess.isFixed() ? false : true;
            int sSide = OrthogonalEdgeRouter.mapSide(sourceAccess.getSide(), 2);
            int tSide = OrthogonalEdgeRouter.mapSide(targetAccess.getSide(), 0);
            // Side distance from source to target in index order, 0..3; the +4 keeps the
            // difference non-negative before masking. Example: sSide 3, tSide 1 gives (1 + 4 - 3)
            // & 3 = 2, opposite sides; 0 means both ends share one side.
            int pattern = (tSide + 4 - sSide) & 3;
            // The slot picked per pattern must match the one adjustNodePorts and computeBends use
            // for the same end and pattern.
            if (freeSource) {
                switch (pattern) {
                    case 0:
                        np.sideSlot(sSide).edges.add(ae);
                        break;
                    case 1:
                    case 2:
                        np.endSlot(sSide).edges.add(ae);
                        break;
                    case 3:
                        np.startSlot(sSide).edges.add(ae);
                        break;
                }
            }
            if (freeTarget) {
                switch (pattern) {
                    case 0:
                        np.sideSlot(tSide).edges.add(ae);
                        break;
                    case 1:
                    case 2:
                        np.startSlot(tSide).edges.add(ae);
                        break;
                    case 3:
                        np.endSlot(tSide).edges.add(ae);
                        break;
                }
            }
            // Sorting after every insert keeps edgeList in comparator order, which fixes the order
            // in which slot positions are handed out later.
            np.edgeList.sort(comparator);
            nc = nc.getLeft();
        }
    }

    /**
     * Advances the port slots of the given node once for each of its edges.
     */
    public void adjustNodePorts(Node2 node) {
        // Advances each slot once per edge using it, in edgeList order. Unlike assignPorts, this
        // also counts ends that are fixed.
        OrthogonalEdgeRouter.NodePorts ports = getNodePorts(node);

        ListCell nc = ports.edgeList.firstCell();
        while (nc != null) {
            Edge2 ae = (Edge2) nc.getValue();

            Anchor sourceAccess = getSourceConstraint(ae);
            Anchor targetAccess = getTargetConstraint(ae);

            int sSide = OrthogonalEdgeRouter.mapSide(sourceAccess.getSide(), 2);
            int tSide = OrthogonalEdgeRouter.mapSide(targetAccess.getSide(), 0);
            int pattern = (tSide + 4 - sSide) & 3;

            switch (pattern) {
                case 0:
                    // Both ends share the side slot, so it advances once for the edge.
                    ports.sideSlot(sSide).nextEnd();
                    break;
                case 1:
                    ports.endSlot(sSide).nextEnd();
                    ports.startSlot(tSide).nextEnd();
                    break;
                case 2:
                    ports.endSlot(sSide).nextEnd();
                    // Opposite sides are joined around the side one index after the source, the
                    // same side computeBends uses in pattern 2.
                    ports.balanceSlots((sSide + 1) & 3);
                    ports.startSlot(tSide).nextEnd();
                    break;
                default:
                // pattern is always 0..3 after masking, so default only joins case 3.
                case 3:
                    ports.startSlot(sSide).nextEnd();
                    ports.endSlot(tSide).nextEnd();
                    break;
            }
            nc = nc.getLeft();
        }
    }

    /**
     * Computes the coordinates of the bend points for all edges.
     */
    public void computeBends() {
        Cursor2 nc = graph.nodes();

        while (nc.hasCurrent()) {
            Node2 node = nc.current();

            if (hasNodePorts(node)) {
                // set up port informations
                OrthogonalEdgeRouter.NodePorts np = getNodePorts(node);
                // The box is refreshed from the current bounds before resetAll, so slots are laid
                // out against the node's present position.
                np.setBox(graph.getNodeBoundsValue(node));
                np.resetAll();

                LinkedObjectList edgePath = new LinkedObjectList();

                // compute edge path
                ListCell ec = np.edgeList.firstCell();
                while (ec != null) {
                    Edge2 ae = (Edge2) ec.getValue();

                    // edgePath is reused per edge and holds only the middle bends until p1 and p2
                    // are added around them.
                    edgePath.clear();

                    Anchor sourceAccess = getSourceConstraint(ae);
                    Anchor targetAccess = getTargetConstraint(ae);

                    int sSide = OrthogonalEdgeRouter.mapSide(sourceAccess.getSide(), 2);
                    int tSide = OrthogonalEdgeRouter.mapSide(targetAccess.getSide(), 0);
                    Point2 ps = null;
                    Point2 pd = null;
                    Point2 p1 = null;
                    Point2 p2 = null;
                    int pattern = (tSide + 4 - sSide) & 3;
                    OrthogonalEdgeRouter.PortSlot portSlot;

                    if (sourceAccess.isFixed()) {
                        // fixed source: keep its point, aligned with the base of the side slot
                        ps = graph.getEdgeSource(ae);
                        // On an odd side x snaps to the slot base and y is kept; on an even side y
                        // snaps. Example: a side-1 point (7, 30) with baseX 50 becomes (50, 30).
                        if ((sSide & 1) == 1) {
                            ps = new Point2(np.sideSlot(sSide).baseX, ps.y);
                        } else {
                            ps = new Point2(ps.x, np.sideSlot(sSide).baseY);
                        }
                    } else {
                        switch (pattern) {
                            case 0:
                                portSlot = np.sideSlot(sSide);
                                // advance() hands out the next position of the slot, so positions
                                // follow edgeList order.
                                ps = portSlot.pointAt(portSlot.advance(), 0);
                                break;
                            case 1:
                            case 2:
                                portSlot = np.endSlot(sSide);
                                ps = portSlot.pointAt(portSlot.advance(), 0);
                                break;
                            case 3:
                                portSlot = np.startSlot(sSide);
                                ps = portSlot.pointAt(portSlot.advance(), 0);
                                break;
                        }
                        // Only free ends are written back. A fixed end's snapped point shapes the
                        // bends, but the edge keeps its stored point.
                        graph.setEdgeSource(ae, ps);
                    }

                    if (targetAccess.isFixed()) {
                        // fixed target: keep its point, aligned with the base of the side slot
                        pd = graph.getEdgeTarget(ae);
                        if ((tSide & 1) == 1) {
                            pd = new Point2(np.sideSlot(tSide).baseX, pd.y);
                        } else {
                            pd = new Point2(pd.x, np.sideSlot(tSide).baseY);
                        }
                    } else {
                        switch (pattern) {
                            case 0:
                                portSlot = np.sideSlot(tSide);
                                pd = portSlot.pointAt(portSlot.advance(), 0);
                                break;
                            case 1:
                            case 2:
                                portSlot = np.startSlot(tSide);
                                pd = portSlot.pointAt(portSlot.advance(), 0);
                                break;
                            case 3:
                                portSlot = np.endSlot(tSide);
                                pd = portSlot.pointAt(portSlot.advance(), 0);
                                break;
                        }
                        graph.setEdgeTarget(ae, pd);
                    }

                    // compute list of bends
                    double d;
                    double x, y;
                    switch (pattern) {
                        case 0:
                            // Source and target lie on the same side of the node.
                            portSlot = np.sideSlot(sSide);
                            // Both ends use the same offset d, so the segment between p1 and p2
                            // runs parallel to the side at distance d.
                            d = portSlot.nextEnd();
                            portSlot.setEnd(d);

                            // p1 and p2 step d outward from their ports along DX/DY. Example: side
                            // 0, ps (10, 0), d 20 gives p1 (10, -20).
                            p1 = new Point2(ps.x + DX[sSide] * d, ps.y + DY[sSide] * d);
                            p2 = new Point2(pd.x + DX[tSide] * d, pd.y + DY[tSide] * d);
                            break;
                        case 1:
                            // Both the source and target slot exit their respective node

                            // source
                            d = np.endSlot(sSide).nextEnd();

                            p1 = new Point2(ps.x + DX[sSide] * d, ps.y + DY[sSide] * d);

                            // target
                            d = np.startSlot(tSide).nextEnd();

                            p2 = new Point2(pd.x + DX[tSide] * d, pd.y + DY[tSide] * d);

                            // Adjacent sides need one corner. An even source side moved p1 along
                            // y, so the corner keeps p1.y and takes p2.x, keeping every segment
                            // axis-parallel.
                            switch (sSide & 1) {
                                case 0:
                                    edgePath.add(new Point2(p2.x, p1.y));
                                    break;
                                default:
                                    edgePath.add(new Point2(p1.x, p2.y));
                            }
                            break;
                        case 2:
                            // The slot on the 'right side' of the node is used to route
                            // edges which join again on the opposite side of the node.
                            int side = (sSide + 1) & 3;

                            // compute point p1
                            d = np.endSlot(sSide).nextEnd();
                            p1 = new Point2(ps.x + DX[sSide] * d, ps.y + DY[sSide] * d);

                            // compute point p2
                            d = np.startSlot(tSide).nextEnd();
                            p2 = new Point2(pd.x + DX[tSide] * d, pd.y + DY[tSide] * d);

                            // add a vertical or horizontal bend pair (depending on the side)
                            portSlot = np.startSlot(side);
                            // balanceSlots is called for the same side as in adjustNodePorts. Its
                            // result b places the detour on the side one index after the source,
                            // which is adjacent to both ends.
                            double b = np.balanceSlots(side);

                            // On an even side the detour runs at a fixed y, with a vertical leg
                            // from p1 and one from p2; odd sides use a fixed x.
                            switch (side & 1) {
                                case 0:
                                    y = portSlot.yAt(0, b);
                                    edgePath.add(new Point2(p1.x, y));
                                    edgePath.add(new Point2(p2.x, y));
                                    break;
                                default:
                                    x = portSlot.xAt(0, b);
                                    edgePath.add(new Point2(x, p1.y));
                                    edgePath.add(new Point2(x, p2.y));
                                    break;
                            }
                            break;
                        default:
                        case 3:
                            // The start slot of the source side is joined with the end
                            // slot of the target side.

                            // source
                            d = np.startSlot(sSide).nextEnd();
                            p1 = new Point2(ps.x + DX[sSide] * d, ps.y + DY[sSide] * d);

                            // target
                            d = np.endSlot(tSide).nextEnd();
                            p2 = new Point2(pd.x + DX[tSide] * d, pd.y + DY[tSide] * d);

                            // Same corner rule as pattern 1, with start and end slots swapped.
                            switch (sSide & 1) {
                                case 0:
                                    edgePath.add(new Point2(p2.x, p1.y));
                                    break;
                                default:
                                    edgePath.add(new Point2(p1.x, p2.y));
                            }
                            break;
                    }

                    // Final order is p1, middle bends, p2, running from source to target.
                    edgePath.addFirst(p1);
                    edgePath.add(p2);

                    // add all path points as bends to edge realizer
                    EdgeLayout realizer = graph.getEdgeRealizer(ae);

                    for (ListCell dc = edgePath.firstCell(); dc != null; dc = dc.getLeft()) {
                        Point2 point = (Point2) dc.getValue();
                        // Bends are appended without clearing the realizer first; see applyRoutes.
                        realizer.addBend(point.x, point.y);
                    }

                    ec = ec.getLeft();
                }
            }
            nc.advance();
        }
    }

    /**
     * The edge's own source constraint wins unless it is missing or any-side. Otherwise it is
     * derived from the target constraint, with each side mapped to the same code as in
     * getTargetConstraint (west 8, north 1, east 4, south 2). Without a usable target constraint
     * the code is 1.
     */
    Anchor getSourceConstraint(Edge2 ae) {
        // check for constraint
        DataProvider2 dp = graph.getDataProvider(DataKeys.SOURCE_CONSTRAINT_KEY);
        Anchor ac = null;
        if (dp != null) {
            ac = (Anchor) dp.get(ae);
        }

        if (ac != null && !ac.isAnySide()) {
            return ac;
        }

        // derive the constraint from the target constraint
        dp = graph.getDataProvider(DataKeys.TARGET_CONSTRAINT_KEY);

        if (dp == null) {
            return Anchor.create((byte) 1);
        }

        Anchor other = (Anchor) dp.get(ae);
        if (other == null) {
            return Anchor.create((byte) 1);
        }

        if (other.isAnySide()) {
            return Anchor.create((byte) 1);
        } else if (other.isLeft()) {
            return Anchor.create((byte) 8);
        } else if (other.isUp()) {
            return Anchor.create((byte) 1);
        } else if (other.isRight()) {
            return Anchor.create((byte) 4);
        } else if (other.isDown()) {
            return Anchor.create((byte) 2);
        }
        // Reached only when the target anchor reports none of the checked sides; ac is then null
        // or any-side.
        return ac;
    }

    /**
     * Mirrors getSourceConstraint, deriving from the source constraint. Without a usable source
     * constraint the code is 8.
     */
    Anchor getTargetConstraint(Edge2 ae) {
        // check for constraint
        DataProvider2 dp = graph.getDataProvider(DataKeys.TARGET_CONSTRAINT_KEY);
        Anchor ac = null;
        if (dp != null) {
            ac = (Anchor) dp.get(ae);
        }

        if (ac != null && !ac.isAnySide()) {
            return ac;
        }

        // derive the constraint from the source constraint
        dp = graph.getDataProvider(DataKeys.SOURCE_CONSTRAINT_KEY);
        if (dp == null) {
            return Anchor.create((byte) 8);
        }

        Anchor other = (Anchor) dp.get(ae);
        if (other == null) {
            return Anchor.create((byte) 8);
        }

        if (other.isAnySide()) {
            return Anchor.create((byte) 8);
        } else if (other.isLeft()) {
            return Anchor.create((byte) 8);
        } else if (other.isUp()) {
            return Anchor.create((byte) 1);
        } else if (other.isRight()) {
            return Anchor.create((byte) 4);
        } else if (other.isDown()) {
            return Anchor.create((byte) 2);
        }
        // Reached only when the source anchor reports none of the checked sides; ac is then null
        // or any-side.
        return ac;
    }

    /**
     * Sets the bend offset.
     *
     * @param bendOffset bend offset
     */
    public void setBendOffset(double bendOffset) {
        this.bendOffset = bendOffset;
    }

    /**
     * Comparator that orders the edges of a node.
     */
    final class EdgeComparator implements Comparator {
        /**
         * Rank per pattern: 2 (opposite sides) sorts after 0, 1 and 3, which share rank 0.
         */
        int[] sideOrder = {0, 0, 1, 0};

        public int compare(Object o1, Object o2) {
            // Constraints are looked up again on every comparison, so the data providers must not
            // change during a sort.
            Anchor s1 = getSourceConstraint((Edge2) o1);
            Anchor s2 = getSourceConstraint((Edge2) o2);
            Anchor t1 = getTargetConstraint((Edge2) o1);
            Anchor t2 = getTargetConstraint((Edge2) o2);

            int ss1 = OrthogonalEdgeRouter.mapSide(s1.getSide(), 2);
            int ss2 = OrthogonalEdgeRouter.mapSide(s2.getSide(), 2);
            int st1 = OrthogonalEdgeRouter.mapSide(t1.getSide(), 0);
            int st2 = OrthogonalEdgeRouter.mapSide(t2.getSide(), 0);
            int r1 = (st1 + 4 - ss1) & 3;
            int r2 = (st2 + 4 - ss2) & 3;

            // Two opposite-side edges sort by descending smaller side. Example: sides (1, 3) and
            // (0, 2) give -1 + 0 = -1, so the (1, 3) edge comes first.
            if (r1 == 2 && r2 == 2) {
                return -Math.min(ss1, st1) + Math.min(ss2, st2);
            } else {
                r1 = sideOrder[r1];
                r2 = sideOrder[r2];
                if (r1 == r2) {
                    // Within one rank, edges sort by ascending source side.
                    return ss1 - ss2;
                } else {
                    return r1 - r2;
                }
            }
        }
    }
}

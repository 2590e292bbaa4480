/*
 * Lays out a graph radially in two levels: PartitionGraph groups the nodes into partitions, the
 * strategy lays out each partition on its own, and metrics places the partition nodes. applyLayout
 * stores the graph in a field that the helper methods read. layoutNodes then runs its steps in a
 * fixed order: optional preference angles from the starting positions, per-partition layout and
 * sizing, angles from the members each partition edge joins, edge sorting and root balancing,
 * placement, group rotation, and finally shifting members by their partition's center. Angles in
 * inAngles, outAngles and the balancing step are degrees, while preference angles are radians.
 */
package graph.force;

import app.geometry.GeometryUtils;
import app.geometry.Point2;
import app.layout.AbstractLayouter;
import app.layout.CanvasStyle;
import app.layout.Geometry;
import app.layout.GraphView;
import app.layout.IterativeLayout;
import app.layout.Terminator;
import app.layout.force.PartitionGraph;
import app.layout.util.LayoutUtils;
import layout.tree.Metrics;
import app.table.Cursor2;
import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.EdgeList;
import app.table.EdgeMap2;
import app.table.Graph2;
import app.table.Node2;
import app.table.NodeList2;
import app.table.Storage2;
import app.util.Log;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.Comparator;

public class RadialLayouter extends AbstractLayouter {
    /**
     * Edge modes are passed to PartitionGraph.setMode; MODE_LEAF also makes applyLayout hand the
     * whole graph to the strategy, and MODE_ROOT makes layout wrap the label stage.
     */
    public static final byte MODE_FREE = 0;
    public static final byte MODE_FIXED = 1;
    public static final byte MODE_ROOT = 2;
    public static final byte MODE_LEAF = 3;
    /**
     * Same key object as PartitionGraph.CUSTOM_GROUPS_KEY.
     */
    public static final Object MARKER = PartitionGraph.CUSTOM_GROUPS_KEY;
    /**
     * Layout types pick the per-partition strategy: LAYOUT_TREE a CircularLayouter, LAYOUT_BALLOON
     * a non-incremental ForceLayout and LAYOUT_SECTOR an incremental one.
     */
    public static final byte LAYOUT_TREE = 0;
    public static final byte LAYOUT_BALLOON = 1;
    public static final byte LAYOUT_SECTOR = 2;
    private byte edgeMode = MODE_FREE;
    /**
     * Set by applyLayout and read by centroid, rotateSubtree, assignParents and
     * assignAnglesRecursive, so those helpers need applyLayout to have stored a graph first.
     */
    private GraphView graph;
    /**
     * Typed as CircularLayouter, so a ForceLayout can be stored here only because it is a
     * CircularLayouter subtype; code needing ForceLayout features checks with instanceof.
     */
    private CircularLayouter strategy;
    /**
     * Places the partition nodes in layoutNodes; its wedge angle also serves as the value behind
     * setRadius and getRadius.
     */
    private RadialTreeLayouter metrics;
    private byte layoutType = LAYOUT_TREE;
    /**
     * When true, preference angles taken from the starting positions break ties in edge order and
     * adjust the root rotation, and the strategy uses its custom center.
     */
    private boolean sorted = false;
    public static int controlFlag;

    public boolean getSorted() {
        return sorted;
    }

    public void setSorted(final boolean flag) {
        sorted = flag;
    }

    public RadialLayouter() {
        super();

        // layoutType is always LAYOUT_TREE when this runs, so only the first branch applies and
        // the strategy starts as a CircularLayouter.
        if (layoutType == LAYOUT_TREE) {
            strategy = new CircularLayouter();
        }

        if (layoutType == LAYOUT_BALLOON) {
            strategy = new ForceLayout();
            ((ForceLayout) strategy).setIncremental(false);
        }

        if (layoutType == LAYOUT_SECTOR) {
            strategy = new ForceLayout();
            ((ForceLayout) strategy).setIncremental(true);
        }

        metrics = new RadialTreeLayouter();
        ((IterativeLayout) getEdgeStage()).setSnapToGrid(true);
    }

    public void setRadius(final int r) {
        // The value is kept as the wedge angle of metrics; getRadius truncates it to an int, so a
        // fractional angle set directly on metrics reads back rounded down.
        metrics.setWedgeAngle(r);
    }

    public int getRadius() {
        return (int) metrics.getWedgeAngle();
    }

    public void setEdgeMode(final byte mode) {
        edgeMode = mode;
    }

    public byte getEdgeMode() {
        return edgeMode;
    }

    public CircularLayouter getStrategy() {
        return strategy;
    }

    public Metrics getMetrics() {
        return metrics;
    }

    public byte getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(final byte type) {
        // Each known type builds a fresh strategy, so anything configured through getStrategy on
        // the old one is lost; an unknown type still stores the byte but keeps the old strategy.
        layoutType = type;

        if (type == LAYOUT_TREE) {
            strategy = new CircularLayouter();
        }

        if (type == LAYOUT_BALLOON) {
            strategy = new ForceLayout();
            ((ForceLayout) strategy).setIncremental(false);
        }

        if (type == LAYOUT_SECTOR) {
            strategy = new ForceLayout();
            ((ForceLayout) strategy).setIncremental(true);
        }
    }

    public boolean isApplicable(final GraphView graph) {
        return true;
    }

    public void applyLayout(final GraphView graph) {
        // Graphs with fewer than two nodes are left unchanged, and the graph field is not updated
        // for them.
        if (graph.nodeCount() < 2) {
            return;
        }

        this.graph = graph;
        // Both collaborators are told the sorted flag on every run, so toggling setSorted between
        // runs takes effect without rebuilding them.
        strategy.setUseCustomCenter(sorted);
        metrics.setSorted(sorted);

        // In MODE_LEAF the whole graph goes through the strategy in one pass, with no
        // partitioning.
        if (getEdgeMode() == MODE_LEAF) {
            strategy.applyLayout(graph);
            return;
        }

        layoutNodes();
    }

    void layoutNodes() {
        Geometry.resetAllBends(graph);
        Geometry.resetAllEdgeEnds(graph);

        PartitionGraph layouter = new PartitionGraph(graph);
        layouter.setMode(edgeMode);
        Node2 root = layouter.getRootNode();
        // Only filled in sorted mode, but always created because sortEdges and balanceChildAngles
        // both receive it.
        EdgeMap2 preferenceAngles = layouter.createEdgeMap();

        // Must run before any partition is laid out, because centroid reads the members' starting
        // positions.
        if (sorted) {
            computeEdgeAngles(layouter, preferenceAngles);
        }

        layouter.beginUpdate();

        Cursor2 cursor = layouter.nodes();

        // lay out each partition on its own and shrink it to a single node of its size
        while (cursor.hasCurrent()) {
            Node2 v = cursor.current();
            layouter.addToSubgraph(v);

            // graph.nodeCount() is read after addToSubgraph, so the branch depends on what the
            // graph holds at that moment: several nodes, none, or exactly one.
            if (graph.nodeCount() > 1) {
                if (strategy instanceof ForceLayout) {
                    ((ForceLayout) strategy).placeNodesOnCircle(layouter.getGroupOfNode(v).cursor());
                }

                if (sorted) {
                    if (v == root) {
                        strategy.setRotationOffset(0.0);
                    } else {
                        // normalizeAngle puts the incoming edge's preference angle in [0, 2π), so
                        // the else branch runs only for exactly 0 and gives -π; an incoming angle
                        // of π/2 gives an offset of π/2, and 3π/2 gives -π/2.
                        double angle = normalizeAngle(preferenceAngles.getDouble(v.firstInEdge()));

                        if (angle > 0) {
                            strategy.setRotationOffset(Math.PI - angle);
                        } else {
                            strategy.setRotationOffset(-Math.PI - angle);
                        }
                    }
                }

                strategy.applyLayout(graph);

                final Rectangle rectangle = graph.getBoundingRectangle();
                // The partition node takes the size of the partition's laid-out bounding
                // rectangle, so its size matches the extent of its members.
                layouter.setNodeSize(v, rectangle.width, rectangle.height);
            } else if (graph.nodeCount() != 1) {
                layouter.setNodeSize(v, 1.0, 1.0);
            } else {
                // A lone node becomes the group's only member and is centered at the origin, so
                // the final loop, which adds the partition center to member coordinates, puts it
                // exactly on that center.
                final Node2 content = graph.firstNode();
                layouter.setGroupOfNode(v, new NodeList2(graph.nodes()));
                graph.setNodeCenter(content, 0.0, 0.0);
                layouter.setNodeSize(v, graph.getNodeWidth(content), graph.getNodeHeight(content));
            }

            layouter.removeFromSubgraph(v);
            cursor.advance();
        }

        layouter.endUpdate();

        // outAngles holds one degree value per partition node and inAngles one per partition edge;
        // assignParents fills both from local member positions, which is why this comes after
        // every partition has been laid out.
        final Storage2 outAngles = layouter.createNodeMap();
        final EdgeMap2 inAngles = layouter.createEdgeMap();
        assignParents(layouter, inAngles, outAngles);
        // Out-edges are sorted by inAngles first, since balanceChildAngles walks the root's edges
        // in that order to find gaps.
        sortEdges(layouter, inAngles, preferenceAngles, root);

        // Returns the turn in degrees given to the root partition, or 0 when the root group has at
        // most one member.
        final double rotatedAngle = balanceChildAngles(layouter, root, inAngles, preferenceAngles);

        metrics.setCustomEdgeLengths(inAngles, outAngles);

        if (sorted) {
            metrics.setEdgeWeights(preferenceAngles);
        }

        metrics.placeNodes(layouter);

        // Must run before members are shifted, because rotateSubtree turns member coordinates
        // about the origin of each partition's local frame.
        propagateAngles(layouter, root, outAngles);

        // move the members of each partition to the position of their partition node
        cursor = layouter.nodes();

        while (cursor.hasCurrent()) {
            final Node2 v = cursor.current();
            final Point2 position = layouter.getNodeCenter(v);
            final NodeList2 subgraph = layouter.getGroupOfNode(v);
            final Cursor2 members = subgraph.cursor();

            while (members.hasCurrent()) {
                final Node2 node = members.current();

                // Member coordinates are still local offsets here; for example a member at (5, -3)
                // in a partition centered at (100, 40) ends at (105, 37).
                graph.setNodeCenter(node, position.getX() + graph.getNodeCenterX(node),
                        position.getY() + graph.getNodeCenterY(node));
                members.advance();
            }

            cursor.advance();
        }

        // undo the rotation applied to the root partition
        if (sorted && rotatedAngle != 0) {
            final NodeList2 subgraph = layouter.getGroupOfNode(root);
            final Rectangle2D bounds = Geometry.nodeBounds(graph, subgraph.cursor());

            final double centerX = bounds.getCenterX();
            final double centerY = bounds.getCenterY();

            final LayoutUtils rotation = new LayoutUtils();

            Geometry.moveNodesWithEdges(graph, graph.nodes(), -centerX, -centerY);
            rotation.setOperation(LayoutUtils.ROTATE);
            rotation.setRotationAngle(-rotatedAngle);
            rotation.layout(graph);

            Geometry.moveNodesWithEdges(graph, graph.nodes(), centerX, centerY);
        }

        layouter.restoreState();
    }

    /**
     * Fills edgeAngles with a radian angle for each partition out-edge, from the partition's
     * average position to the child's, with the x difference negated and the result shifted into
     * [parentAngle, parentAngle + 2π).
     */
    private void computeEdgeAngles(final PartitionGraph layouter, final EdgeMap2 edgeAngles) {
        // Indexed by partition-node index; an entry may be filled early when a neighbour needs it,
        // and the null check below then skips it.
        final Point2[] avgs = new Point2[layouter.nodeCount()];
        Cursor2 cursor = layouter.nodes();

        // average position of every partition; empty partitions use the average of their neighbours
        while (cursor.hasCurrent()) {
            final Node2 v = cursor.current();
            final NodeList2 group = layouter.getGroupOfNode(v);

            if (avgs[v.index()] == null) {
                if (group.size() > 0) {
                    avgs[v.index()] = centroid(group);
                } else {
                    int n = 0;
                    double avgX = 0.0;
                    double avgY = 0.0;
                    // A neighbour with an empty group contributes (0, 0), since centroid returns
                    // the origin for an empty list; a node with no edges ends with n = 0 and NaN
                    // coordinates.
                    final EdgeCursor2 edges = v.edges();

                    while (edges.hasCurrent()) {
                        final Node2 v2 = edges.current().opposite(v);

                        if (avgs[v2.index()] == null) {
                            avgs[v2.index()] = centroid(layouter.getGroupOfNode(v2));
                        }

                        avgX += avgs[v2.index()].getX();
                        avgY += avgs[v2.index()].getY();
                        edges.advance();
                        n++;
                    }

                    avgs[v.index()] = new Point2(avgX / n, avgY / n);
                }
            }

            cursor.advance();
        }

        cursor = layouter.nodes();

        while (cursor.hasCurrent()) {
            final Node2 v = cursor.current();
            final double centerX = avgs[v.index()].getX();
            final double centerY = avgs[v.index()].getY();

            Edge2 outEdge = v.firstOutEdge();

            while (outEdge != null) {
                final EdgeList equivEdges = layouter.getEdgeGroup(outEdge);
                final NodeList2 tails = new NodeList2();
                final EdgeCursor2 edges = equivEdges.cursor();

                while (edges.hasCurrent()) {
                    final Edge2 e2 = edges.current();
                    final Node2 source = e2.source();
                    final Node2 target = e2.target();

                    if (layouter.getPartitionOf(source) != v) {
                        tails.add(target);
                    } else {
                        tails.add(source);
                    }

                    edges.advance();
                }

                // Only the first in-edge defines the parent direction; a partition with no in-edge
                // gets parentAngle π.
                final Point2 parentAvg = v.inDegree() > 0 ? avgs[v.firstInEdge().source().index()] : null;
                final double parentAngle;

                if (parentAvg == null) {
                    parentAngle = Math.PI;
                } else {
                    // With x negated, a point right of the center gives π and a point left of it
                    // gives 0, so the default π acts like a parent on the right.
                    parentAngle = Math.atan2(parentAvg.getY() - centerY, -(parentAvg.getX() - centerX));
                }

                final double targetX = avgs[outEdge.target().index()].getX();
                double angle = Math.atan2(avgs[outEdge.target().index()].getY() - centerY,
                        -(targetX - centerX));

                // measure the angle counter-clockwise starting at the parent's direction
                if (angle < parentAngle) {
                    // For example parentAngle π/2 and a raw child angle of 0 give 2π, so all child
                    // angles sort from the parent's direction onward.
                    angle += 2 * Math.PI;
                }

                edgeAngles.setDouble(outEdge, angle);
                outEdge = outEdge.nextOutEdge();
            }

            cursor.advance();
        }
    }

    /**
     * Sorts the out-edges of every node in g into ascending edgeAngles order; in layoutNodes
     * edgeAngles is inAngles, in degrees.
     */
    void sortEdges(final Graph2 g, final EdgeMap2 edgeAngles, final EdgeMap2 preferenceAngles, final Node2 root) {
        final EdgeAngleComparator eac = new EdgeAngleComparator(edgeAngles, preferenceAngles, root);
        final Cursor2 cursor = g.nodes();

        while (cursor.hasCurrent()) {
            final Node2 v = cursor.current();
            v.sortOutEdges(eac);

            cursor.advance();
        }
    }

    /**
     * An inner class, so it reads the enclosing layouter's sorted flag: ties in the primary angle
     * fall back to preference angles only in sorted mode, otherwise they compare equal.
     */
    class EdgeAngleComparator implements Comparator {
        EdgeMap2 angles;
        EdgeMap2 preferenceAngles;
        Node2 root;

        EdgeAngleComparator(final EdgeMap2 edgeAngles, final EdgeMap2 pAngles, final Node2 root) {
            this.angles = edgeAngles;
            preferenceAngles = pAngles;
            this.root = root;
        }

        public int compare(final Object o1, final Object o2) {
            final Edge2 e1 = (Edge2) o1;
            final Edge2 e2 = (Edge2) o2;
            final double sign = angles.getDouble(e1) - angles.getDouble(e2);

            if (sign > 0.0) {
                return 1;
            }

            if (sign < 0.0) {
                return -1;
            }

            if (sorted) {
                double leftOutAngle = preferenceAngles.getDouble(e1);
                double rightOutAngle = preferenceAngles.getDouble(e2);

                // This branch runs only when both primary angles are equal, so e1's angle serves
                // as the reference for both; only the source of e1 is checked against root, and
                // the primary angle is converted from degrees.
                if (e1.source() == root) {
                    // compare relative to the direction opposite the edge angle
                    final double rootOutAngle = normalizeAngle(
                            GeometryUtils.toRadians(angles.getDouble(e1)) + Math.PI);

                    leftOutAngle = normalizeAngle(leftOutAngle);
                    rightOutAngle = normalizeAngle(rightOutAngle);

                    // Angles below the reference move up by 2π so both lie in [reference,
                    // reference + 2π); with reference π, 0.5 becomes about 6.78 and sorts after
                    // 4.0.
                    if (leftOutAngle < rootOutAngle) {
                        leftOutAngle += 2 * Math.PI;
                    }

                    if (rightOutAngle < rootOutAngle) {
                        rightOutAngle += 2 * Math.PI;
                    }
                }

                if (leftOutAngle > rightOutAngle) {
                    return 1;
                }

                if (rightOutAngle > leftOutAngle) {
                    return -1;
                }

                return 0;
            }

            return 0;
        }
    }

    /**
     * Turns the root partition so its child edges fan out around the largest free gap and returns
     * that turn in degrees. Angles are read in the current out-edge order, so the root's edges
     * must already be sorted ascending; the scan starts from 0. Example: child angles 30 and 200
     * give gaps 30, 170 and a wrap-around gap of 160, so translate is 115; the angles become 275
     * and 85 and are resorted to 85, 275.
     */
    double balanceChildAngles(final PartitionGraph layouter, final Node2 root, final EdgeMap2 edgeAngles,
            final EdgeMap2 preferenceAngles) {
        if (layouter.getGroupOfNode(root).size() > 1) {
            double lastAngle = 0.0;
            double largestGap = 0.0;
            double translate = 0.0;

            // find the middle of the largest gap between consecutive child angles
            EdgeCursor2 edges = root.outEdges();

            while (edges.hasCurrent()) {
                final double currAngle = edgeAngles.getDouble(edges.current());
                final double currGap = currAngle - lastAngle;

                if (currGap > largestGap) {
                    largestGap = currAngle - lastAngle;
                    translate = (lastAngle + currAngle) / 2;
                }
                lastAngle = currAngle;
                edges.advance();
            }
            // The wrap-around gap from the last angle up to 360 is checked last; when it is
            // larger, its midpoint (360 + last) / 2 is used.
            if (360 - lastAngle > largestGap) {
                translate = (360 + lastAngle) / 2;
            }

            // The root's members turn by translate degrees, and the edge angles below are shifted
            // by the same amount so they stay consistent with the turned members.
            rotateSubtree(layouter, root, translate);

            edges = root.outEdges();
            while (edges.hasCurrent()) {
                final Edge2 e = edges.current();

                double diff = edgeAngles.getDouble(e) - translate;

                while (diff < 0) {
                    diff += 360;
                }

                edgeAngles.setDouble(e, diff);

                if (sorted) {
                    // Preference angles are radians, so the degree shift is converted first; these
                    // values are not wrapped back into range.
                    preferenceAngles.setDouble(e, preferenceAngles.getDouble(e) - GeometryUtils.toRadians(translate));
                }

                edges.advance();
            }

            // Shifted angles can wrap past 360 and change order, so the root's edges are sorted
            // again.
            root.sortOutEdges(new EdgeAngleComparator(edgeAngles, preferenceAngles, root));
            return translate;
        }

        return 0.0;
    }

    /**
     * Walks partition out-edges depth-first from v, turning each child's members by the direction,
     * in degrees, from v's placed center to the child's, plus the child's stored out-angle; needs
     * metrics.placeNodes to have set the centers.
     */
    void propagateAngles(final PartitionGraph layouter, final Node2 v, final Storage2 outAngles) {
        final Point2 p = layouter.getNodeCenter(v);

        final EdgeCursor2 c = v.outEdges();

        while (c.hasCurrent()) {
            final Node2 child = c.current().target();
            final Point2 q = layouter.getNodeCenter(child);
            final double dx = q.getX() - p.getX();
            // This atan2 uses the unmirrored x difference, unlike the sums in
            // assignAnglesRecursive.
            double translate = GeometryUtils.toDegrees(Math.atan2(q.getY() - p.getY(), dx));

            // Out-angles exist only for children whose summed coordinates were not both zero in
            // assignAnglesRecursive.
            if (outAngles.get(child) != null) {
                translate += outAngles.getDouble(child);
            }

            // The child is turned before its own children are visited; each turn moves only that
            // group's members, so the turns do not add up down the tree.
            rotateSubtree(layouter, child, translate);
            propagateAngles(layouter, child, outAngles);

            c.advance();
        }
    }

    /**
     * Turns only the members of v's own group by angle degrees about the origin of their local
     * coordinates, leaving groups with at most one member as they are; 90 degrees moves a member
     * at (10, 0) to about (0, 10).
     */
    void rotateSubtree(final PartitionGraph layouter, final Node2 v, final double angle) {
        final double theta = GeometryUtils.toRadians(angle);

        final NodeList2 nodes = layouter.getGroupOfNode(v);

        if (nodes.size() <= 1) {
            return;
        }

        final Cursor2 cursor = nodes.cursor();

        while (cursor.hasCurrent()) {
            final Node2 key = cursor.current();

            final double x = graph.getNodeCenterX(key);
            final double y = graph.getNodeCenterY(key);
            final double cosTheta = Math.cos(theta);
            final double sinTheta = Math.sin(theta);

            graph.setNodeCenter(key, x * cosTheta - sinTheta * y, x * sinTheta + cosTheta * y);

            cursor.advance();
        }
    }

    /**
     * Builds a lookup from original node index to partition-node index, then starts the recursive
     * angle assignment at the root partition.
     */
    void assignParents(final PartitionGraph layouter, final EdgeMap2 inAngles, final Storage2 outAngles) {
        final int[] parents = new int[graph.nodeCount()];
        final Cursor2 cursor = layouter.nodes();

        // map every original node to the index of its partition node
        while (cursor.hasCurrent()) {
            final Node2 v = cursor.current();
            final NodeList2 temp = layouter.getGroupOfNode(v);
            final Cursor2 c = temp.cursor();

            while (c.hasCurrent()) {
                parents[c.current().index()] = v.index();
                c.advance();
            }

            cursor.advance();
        }

        assignAnglesRecursive(layouter, layouter.getRootNode(), parents, inAngles, outAngles);
    }

    /**
     * Depth-first over partition out-edges: for each child edge it sums member positions on the
     * parent side and the child side of the underlying edges. The parent-side direction becomes
     * the edge's inAngle relative to v's outAngle, and the child-side direction becomes the
     * child's outAngle, set before recursing so the child's edges are measured from it. A sum of
     * exactly zero leaves the entry unset.
     */
    void assignAnglesRecursive(final PartitionGraph layouter, final Node2 v, final int[] parents,
            final EdgeMap2 inAngles,
            final Storage2 outAngles) {
        final int par = v.index();
        final double lastAngle = outAngles.getDouble(v);
        final EdgeCursor2 c = v.outEdges();

        while (c.hasCurrent()) {
            final Edge2 e = c.current();
            final EdgeList angleEdges = layouter.getEdgeGroup(e);
            final int childSize = layouter.getGroupOfNode(e.target()).size();

            // a large child linked by one edge per member drops its first edge
            if (childSize > 5 && angleEdges.size() == childSize) {
                angleEdges.pop();
            }

            double sumX = 0;
            double sumY = 0;
            double childSumX = 0;
            double childSumY = 0;

            final EdgeCursor2 cursor = angleEdges.cursor();
            while (cursor.hasCurrent()) {
                final Edge2 e2 = cursor.current();

                final Node2 temp1;
                final Node2 temp2;
                // An endpoint is on the parent side when its partition index equals par; the other
                // endpoint is treated as the child side.
                if (parents[e2.source().index()] == par) {
                    temp1 = e2.source();
                    temp2 = e2.target();
                } else {
                    temp1 = e2.target();
                    temp2 = e2.source();
                }

                // x is summed negated and y unchanged, so the angle is that of the mirrored sum;
                // one edge whose parent-side member sits at (10, 0) gives (-10, 0) and 180
                // degrees.
                sumX = sumX - graph.getNodeCenterX(temp1);
                sumY = sumY + graph.getNodeCenterY(temp1);

                childSumX = childSumX - graph.getNodeCenterX(temp2);
                childSumY = childSumY + graph.getNodeCenterY(temp2);

                cursor.advance();
            }

            if (sumX != 0 || sumY != 0) {
                double angle = GeometryUtils.toDegrees(Math.atan2(sumY, sumX)) - lastAngle;

                // Subtracting lastAngle can drop below -360, so a loop rather than a single
                // addition brings the value into [0, 360).
                while (angle < 0) {
                    angle += 360;
                }

                inAngles.setDouble(e, angle);
            }

            if (childSumX != 0 || childSumY != 0) {
                double angle = GeometryUtils.toDegrees(Math.atan2(childSumY, childSumX));

                // atan2 gives (-180, 180] degrees here, so one addition of 360 is enough.
                if (angle < 0) {
                    angle += 360;
                }

                outAngles.setDouble(e.target(), angle);
            }

            assignAnglesRecursive(layouter, e.target(), parents, inAngles, outAngles);

            c.advance();
        }
    }

    public void layout(final GraphView graph) {
        // The style is applied whenever sorted mode and the label stage are both on, before either
        // branch below runs.
        if (sorted && isLabelStageEnabled()) {
            ((CanvasStyle) getLabelStage()).setStyle((byte) 96);
        }

        // In MODE_ROOT the label stage is wrapped in an EdgeGroupAugmenter and the strategy's
        // radius adjustment is switched off; both are restored right after super.layout, so they
        // apply only to that call.
        if (isLabelStageEnabled() && edgeMode == MODE_ROOT) {
            final Terminator labelStage = getLabelStage();
            final boolean autoRadius = strategy.getAdjustRadius();
            final EdgeGroupAugmenter augmenter = new EdgeGroupAugmenter(labelStage);

            augmenter.setAugmentationEnabled(true);
            setLabelStage(augmenter);
            strategy.setAdjustRadius(false);

            super.layout(graph);
            strategy.setAdjustRadius(autoRadius);
            setLabelStage(labelStage);
            return;
        }

        super.layout(graph);
    }

    /**
     * Averages member centers read from the graph field; an empty list gives (0, 0), which
     * computeEdgeAngles then uses as a position.
     */
    Point2 centroid(final NodeList2 nodes) {
        double avgX = 0.0;
        double avgY = 0.0;

        if (nodes.size() > 0) {
            final Cursor2 cursor = nodes.cursor();

            while (cursor.hasCurrent()) {
                final Node2 v = cursor.current();

                avgX += graph.getNodeCenterX(v);
                avgY += graph.getNodeCenterY(v);

                cursor.advance();
            }

            avgX /= nodes.size();
            avgY /= nodes.size();
        }

        return new Point2(avgX, avgY);
    }

    /**
     * Brings a finite radian angle into [0, 2π) by adding or subtracting whole turns; -π/2 becomes
     * 3π/2 and 5π becomes π.
     */
    static double normalizeAngle(double angle) {
        if (angle < 0) {
            while (angle < 0) {
                angle += 2 * Math.PI;
            }

            return angle;
        }

        while (angle >= 2 * Math.PI) {
            angle -= 2 * Math.PI;
        }

        return angle;
    }

    /**
     * Prints each node of g with its outAngles entry, then each of its out-edges with its inAngles
     * entry.
     */
    private void logAngles(final Graph2 g, final Object msg, final EdgeMap2 inAngles, final Storage2 outAngles) {
        Log.println(msg);
        Log.println("nodes: " + g.nodeCount());

        final Cursor2 nodes = g.nodes();

        while (nodes.hasCurrent()) {
            final Node2 v = nodes.current();

            Log.println(v + " inAngle: " + outAngles.get(v));

            final EdgeCursor2 edges = v.outEdges();

            while (edges.hasCurrent()) {
                final Edge2 e = edges.current();
                final Node2 target = e.target();

                Log.println(" >edge to " + target + " outAngle: " + inAngles.get(e));

                edges.advance();
            }

            nodes.advance();
        }
    }

    /**
     * Prints the message, the node count and every node, then the edge count and every edge of q.
     */
    private void logGraph(final Graph2 q, final Object msg) {
        Log.println(msg);
        Log.println("nodes: " + q.nodeCount());

        final Cursor2 nodes = q.nodes();

        while (nodes.hasCurrent()) {
            Log.println(nodes.current());
            nodes.advance();
        }

        Log.println("edges: " + q.edgeCount());

        final EdgeCursor2 edges = q.edges();

        while (edges.hasCurrent()) {
            final Edge2 e = edges.current();
            Log.println(e);

            edges.advance();
        }
    }
}

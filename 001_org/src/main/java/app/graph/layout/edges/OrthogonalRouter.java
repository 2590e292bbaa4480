/*
 * Assigns node coordinates for a layered drawing given as a SourceList of rows. applyLayers sets
 * each node's y row by row and leaves x alone. applyLayersWith sets x by building a separate
 * constraint graph and ranking it with IntOrdering. In that graph each drawing node maps to a
 * constraint node, and side-crossed chains may share one. source1 and source2 are the left and
 * right borders, optional separator nodes split the width into zones, and each weighted original
 * edge becomes a gate node whose two edges pull its ends into line. Wanted distances are
 * multiplied by SCALE and rounded to integer minimum lengths, and the solved ranks are divided
 * back by SCALE.
 */
package app.graph.layout.edges;

import app.table.Cursor2;
import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.EdgeMap2;
import app.base.Graph2;
import app.table.Node2;
import app.table.ListCell;
import app.table.LinkedObjectList;
import app.flow.IntOrdering;
import app.layout.GraphView;
import app.util.BitUtil;
import java.util.ArrayList;
import java.util.List;

public class OrthogonalRouter implements RouterOptions {

    /**
     * Set at the start of applyLayersWith and cleared at its end; nodeSpan returns 0 whenever it
     * is null.
     */
    private LayeringStep costModel;
    /**
     * smallGap is the weight of an unmarked edge between two side-crossed nodes when zones exist;
     * mediumGap is used when none do (see roundingC).
     */
    private int smallGap = 800;
    private int mediumGap = 16000;
    /**
     * Weight of each anchor gate that holds a split node near its current x.
     */
    private int largeGap = 32000;
    /**
     * Base weight of every original edge gate; the middle edge of an odd fan gets four times this
     * on top.
     */
    private int trackSpacing = 40;
    /**
     * Multiplied by each zone's side spacing to weight the border chain edges through the zone
     * separators.
     */
    private int chainGap = 16000;

    // coordinates are scaled by this factor to become integer ranks
    private static final int SCALE = 2520;

    /**
     * Provider of EdgeInfo; set only during applyLayersWith and read there, in nodeSpan and in the
     * weight loop.
     */
    private LayoutDataProvider nodeModel;
    /**
     * Fallback vertical ratio within a row when a node has no EdgeContext; 0.5 centres the node in
     * the free height.
     */
    private double bendWeight = 0.5;
    /**
     * Row height floor used only when no node in the row carries an EdgeContext.
     */
    private double minSpacing = 0.0;
    /**
     * Factor in the range 0 to 1 applied to weights of edges joining two different zones; 0
     * removes their pull entirely.
     */
    private double spacing = 0.0;
    /**
     * When set and split nodes exist, an anchor node pulls every split node toward its current x,
     * and adjustRanks runs on the solution.
     */
    private boolean sideBias = true;
    /**
     * When set, applyLayers switches to spreadSegments as soon as one node is a split node in the
     * entity sense.
     */
    private boolean mergeParallel = true;
    /**
     * Gates the extra segset marking in rows with split nodes, the zero gap between adjacent split
     * nodes in nodeSpan, and adjustRanks.
     */
    private boolean enabled = true;
    /**
     * Selects the two-solve mode that averages a left-packed and a right-packed ranking.
     */
    private boolean compact;

    public boolean getEnabled() { return this.enabled; }
    public void setEnabled(boolean b) { this.enabled = b; }

    boolean getSideBias() { return this.sideBias; }
    void setSideBias(boolean b) { this.sideBias = b; }

    boolean getMergeParallel() { return this.mergeParallel; }
    void setMergeParallel(boolean b) { this.mergeParallel = b; }

    /**
     * Values outside the closed range 0 to 1 are rejected before the field changes.
     */
    public void setSpacing(double spacing) {
        if (spacing < 0 || spacing > 1) throw new IllegalArgumentException();
        this.spacing = spacing;
    }

    public double getSpacing() { return this.spacing; }

    public void setCompact(boolean b) {
        this.compact = b;
    }

    public boolean getCompact() { return this.compact; }

    /**
     * True only for zero-width nodes whose EdgeInfo kind is 1; such nodes form chains that may
     * share one x position.
     */
    private static boolean isSideCrossed(LayoutDataProvider provider, Node2 n) {
        if (((GraphView) n.getGraph()).getNodeWidth(n) != 0) return false;
        return provider.edgeInfo(n).getKind() == 1;
    }

    // marks incoming edges that would cross the chains of side-crossed nodes
    private void assignTracks(SourceList stack, LayoutDataProvider provider, EdgeMap2 set, int[] pos) {
        // Rows are scanned from index 1 because each row is compared with the one before it; pos
        // must already hold every node's index within its row. Nodes are grouped into windows that
        // end at a chained node, one whose only predecessor and itself are side-crossed, or at the
        // row's last node. Each node in a window has an incoming edge marked when its source
        // position is below reach or above top1. Example: previous row of 5, chained node at index
        // 1 whose predecessor sits at 2: nodes 0 and 1 mark sources above 2, then node 2 marks
        // sources below 2.
        int last = stack.size();
        for (int i = 1; i < last; i++) {
            int reach = -1;
            // k and s advance together and lag behind track, so each window starts where the
            // previous one ended.
            int k = 0;
            int track = 0;
            ListCell s = stack.get(i).getNodes().first();
            for (ListCell c = s; c != null; c = c.getLeft()) {
                Node2 n = (Node2) c.getValue();
                Node2 leftEdge = null;
                boolean a2 = false;
                if (n.inDegree() == 1) {
                    leftEdge = n.firstIn().source();
                    if (isSideCrossed(provider, leftEdge) && isSideCrossed(provider, n)) a2 = true;
                }
                if (track == stack.get(i).getNodes().size() - 1 || a2) {
                    // A chained window ends at its predecessor's position; the final window is
                    // bounded by the previous row's size, which no in-row position exceeds, so
                    // there only the reach test can mark.
                    int top1 = a2 ? pos[leftEdge.getIndex()] : stack.get(i - 1).getNodes().size();
                    for (; k <= track; k++) {
                        Node2 fe = (Node2) s.getValue();
                        for (Edge2 e = fe.firstIn(); e != null; e = e.nextIn()) {
                            int ppos = pos[e.source().getIndex()];
                            if (ppos < reach) set.setBool(e, true);
                            else if (ppos > top1) set.setBool(e, true);
                        }
                        s = s.getLeft();
                    }
                    // Later windows may take sources at or after this position without being
                    // marked.
                    reach = Math.max(reach, top1);
                }
                track++;
            }
        }
    }

    /**
     * With mergeParallel set, the first node found to be a split node in the entity sense sends
     * the whole pass to spreadSegments. Otherwise, or when none is found, alignTracks stacks the
     * rows plainly.
     */
    public void applyLayers(GraphView g, LayoutDataProvider nodeModel, SourceList stack) {
        boolean last = false;
        if (mergeParallel) {
            Cursor2 n = g.nodes();
            while (n.valid()) {
                last |= isSplitEdge(g, nodeModel, n.current(), true);
                if (last) break;
                n.advance();
            }
            if (last) {
                spreadSegments(stack, g, nodeModel);
                return;
            }
        }
        alignTracks(stack, g, nodeModel);
    }

    /**
     * Stacks rows from y 0 downward; each row is as tall as the larger of its minimum spacing and
     * its tallest node, so rows never overlap.
     */
    private void alignTracks(SourceList input, GraphView g, LayoutDataProvider nodeModel) {
        double topY = 0.0;
        for (int i = 0; i < input.size(); i++) {
            SectionRow section = input.get(i);
            double height = Math.max(chainMinSpacing(g, nodeModel, section), maxExtent(g, section.getNodes()));
            placeChain(g, nodeModel, i, section.getNodes(), height, topY);
            topY += height;
        }
    }

    /**
     * Returns 0 for an empty row.
     */
    private double maxExtent(GraphView g, LinkedObjectList t) {
        double height = 0.0;
        for (ListCell e = t.first(); e != null; e = e.getLeft()) {
            height = Math.max(height, g.getNodeHeight((Node2) e.getValue()));
        }
        return height;
    }

    /**
     * Puts each node's top at yStart plus its spacing ratio times the free height. Example: h 40,
     * node height 20, ratio 0.5 and yStart 100 give top 110 and centre 120.
     */
    private void placeChain(GraphView g, LayoutDataProvider nodeModel, int level, LinkedObjectList t, double h, double yStart) {
        for (ListCell e = t.first(); e != null; e = e.getLeft()) {
            Node2 nd = (Node2) e.getValue();
            double bh = g.getNodeHeight((Node2) e.getValue());
            double y = edgeSpacing(g, nodeModel, nd, level, h) * (h - bh) + yStart;
            g.setNodeCenter(nd, g.getNodeCenterX(nd), y + bh * 0.5);
        }
    }

    /**
     * Rows with a non-zero count are stacked as in alignTracks. Other rows keep their split nodes,
     * in the entity sense, at their current y and build the row around them. baseline accumulates
     * the shift needed after a row without split nodes. Zero-height nodes, those below height 1,
     * follow the split nodes' centres, and other nodes use their spacing ratio within the row.
     */
    private void spreadSegments(SourceList input, GraphView g, LayoutDataProvider nodeModel) {
        double topY = 0.0;
        // True while the last count-zero row had split nodes, or before any was seen; it decides
        // whether topY jumps to the split nodes or baseline absorbs the gap.
        boolean aligned = true;
        double baseline = 0.0;
        for (int i = 0; i < input.size(); i++) {
            SectionRow section = input.get(i);
            if (section.getCount() != 0) {
                double height = Math.max(chainMinSpacing(g, nodeModel, section), maxExtent(g, section.getNodes()));
                placeChain(g, nodeModel, i, section.getNodes(), height, topY);
                topY += height;
                continue;
            }
            ListCell start = section.getNodes().first();
            double top = Double.MAX_VALUE;
            double bot = -Double.MAX_VALUE;
            ListCell crossTop = null;
            double rowMin = chainMinSpacing(g, nodeModel, section);
            double h = Math.max(maxExtent(g, section.getNodes()), rowMin);
            for (ListCell s = start; s != null; s = s.getLeft()) {
                Node2 single = (Node2) s.getValue();
                double bh = g.getNodeHeight(single);
                if (isSplitEdge(g, nodeModel, single, true)) {
                    if (crossTop == null) crossTop = s;
                    double ty = g.getNodeY(single);
                    top = Math.min(top, ty);
                    bot = Math.max(bot, ty + bh);
                }
            }
            // top keeps its sentinel only when no node in the row is a split node.
            if (top != Double.MAX_VALUE) {
                if (aligned) {
                    // keep the split nodes where they are and center the row around them
                    if (h > bot - top) {
                        double pad = (h - (bot - top)) * 0.5;
                        top -= pad;
                        h = bot + pad - top;
                    } else {
                        h = bot - top;
                    }
                    topY = top;
                } else {
                    // Instead of moving topY, later split nodes are shifted by the difference, so
                    // this row's topmost split node lands on the stacked topY.
                    baseline += topY - top;
                    if (bot - top > h) h = bot - top;
                }
                aligned = true;
            } else {
                aligned = false;
            }
            double y;
            // Before the first split node, zero-height nodes take that node's centre; with no
            // split node they sit in the row's middle.
            if (crossTop != null) {
                y = g.getNodeCenterY((Node2) crossTop.getValue()) + baseline;
            } else {
                y = topY + h * 0.5;
            }
            ListCell crossBot = crossTop;
            for (ListCell n = start; n != null; n = n.getLeft()) {
                // On reaching a split node, the scan looks ahead for the next one. Zero-height
                // nodes between two split nodes take the midpoint of their centres, and those
                // after the last one take its centre. The centres are read before the current node
                // is shifted, so baseline is added exactly once.
                if (n == crossBot) {
                    ListCell current = n;
                    crossBot = crossBot.getLeft();
                    while (crossBot != null) {
                        if (isSplitEdge(g, nodeModel, (Node2) crossBot.getValue(), true)) break;
                        crossBot = crossBot.getLeft();
                    }
                    if (crossBot == null) {
                        y = g.getNodeCenterY((Node2) current.getValue()) + baseline;
                    } else {
                        y = 0.5 * (g.getNodeCenterY((Node2) crossBot.getValue())
                                + g.getNodeCenterY((Node2) current.getValue())) + baseline;
                    }
                }
                Node2 last = (Node2) n.getValue();
                // Split nodes keep their own y apart from the baseline shift.
                if (isSplitEdge(g, nodeModel, last, true)) {
                    g.setNodeCenter(last, g.getNodeCenterX(last), g.getNodeCenterY(last) + baseline);
                } else {
                    double bh = g.getNodeHeight((Node2) n.getValue());
                    double ratio = edgeSpacing(g, nodeModel, last, i, h);
                    double ys;
                    if (bh < 1.0) {
                        ys = y;
                    } else {
                        ys = topY + ratio * (h - bh);
                    }
                    g.setNodeCenter(last, g.getNodeCenterX(last), ys + bh * 0.5);
                }
            }
            // For rows centred on split nodes, topY was reset to the padded top, so the next row
            // starts right below them.
            topY += h;
        }
    }

    /**
     * Null nodes, nodes without EdgeInfo and any kind other than 0 are never split nodes. With
     * entity true the constraint types 6 and 4 count, and with entity false the types 5 and 4, so
     * type 4 counts in both senses.
     */
    protected boolean isSplitEdge(GraphView m, LayoutDataProvider n, Node2 nd, boolean entity) {
        if (nd == null) return false;
        EdgeInfo info = n.edgeInfo(nd);
        if (info == null) return false;
        if (info.getKind() != 0) return false;
        if (entity) {
            if (info.getConstraint().getType() == 6) return true;
            if (info.getConstraint().getType() == 4) return true;
        } else {
            if (info.getConstraint().getType() == 5) return true;
            if (info.getConstraint().getType() == 4) return true;
        }
        return false;
    }

    /**
     * When any node has an EdgeContext, the result is the largest of those minimums even if
     * minSpacing is larger, and nodes without one are ignored. With no context at all, minSpacing
     * is returned.
     */
    protected double chainMinSpacing(GraphView m, LayoutDataProvider n, SectionRow entry) {
        boolean useMin = false;
        double top = 0.0;
        for (ListCell z = entry.getNodes().first(); z != null; z = z.getLeft()) {
            EdgeContext context = n.edgeInfo((Node2) z.getValue()).getContext();
            if (context != null) {
                useMin = true;
                top = Math.max(top, context.getMinSpacing());
            }
        }
        return useMin ? top : this.minSpacing;
    }

    /**
     * Returns the share of the free row height placed above the node: the context's spacing, or
     * bendWeight without one.
     */
    protected double edgeSpacing(GraphView m, LayoutDataProvider n, Node2 nd, int row, double rowHeight) {
        EdgeContext context = n.edgeInfo(nd).getContext();
        return context == null ? this.bendWeight : context.getSpacing();
    }

    public static int instanceCount;

    /**
     * Computes x coordinates, and its steps depend on this order. First it collects row positions
     * and zones and marks weak edges in segset. Then it adds zone separators and borders, gives
     * each node a constraint node with separation edges, computes edge weights and turns them into
     * gates. Split nodes may then be anchored before the ranking is solved and scaled back. Node x
     * values are written to results, and each zone's position and width go back to its ZoneInfo.
     */
    public void applyLayersWith(GraphView results, LayoutDataProvider ctx, SourceList source, LayeringStep scm) {
        nodeModel = ctx;
        costModel = scm;
        // trackPos holds each node's index within its row, which assignTracks reads; rowOf holds
        // the node's zone, or -1 without one.
        int[] trackPos = new int[results.nodeCount()];
        int[] rowOf = new int[results.nodeCount()];
        // depth ends as the largest zone index, or -1 when no node has a zone, which makes
        // zoneCount 0.
        int depth = -1;
        boolean bisect = false;
        for (int m = 0; m < source.size(); m++) {
            int rp = 0;
            for (ListCell s = source.get(m).getNodes().first(); s != null; s = s.getLeft()) {
                Node2 n = (Node2) s.getValue();
                // bisect records whether any node is a split node in the non-entity sense; it
                // enables the extra marking and the anchor below.
                if (isSplitEdge(results, ctx, n, false)) bisect = true;
                trackPos[n.getIndex()] = rp++;
                ZoneInfo zone = nodeModel.edgeInfo(n).getZone();
                if (zone == null) {
                    rowOf[n.getIndex()] = -1;
                } else {
                    int c = zone.getRatio();
                    rowOf[n.getIndex()] = c;
                    depth = Math.max(depth, c);
                }
            }
        }
        // segset holds one flag per original edge; a marked edge loses its side-crossed weight, is
        // halved later and never merges into a shared chain position.
        EdgeMap2 segset = BitUtil.wrapBits(new boolean[results.edgeCount()]);
        assignTracks(source, ctx, segset, trackPos);

        // constraint graph whose node ranks become the x coordinates
        Graph2 automaton = new Graph2();
        EdgeMap2 edgeCosts = automaton.newEdgeMap();
        EdgeMap2 edgeMins = automaton.newEdgeMap();
        Node2[] segRep = new Node2[results.edgeCount()];
        Node2[] rowNode = new Node2[results.nodeCount()];
        // source1 and source2 are the left and right borders: every row's first node is tied to
        // source1 and its last node to source2.
        Node2 source1 = automaton.newNode();
        Node2 source2 = automaton.newNode();
        Node2 anchor = null;
        int zoneCount = depth + 1;
        double[] basis = null;
        double[] ceil = null;
        Node2[] reps = null;
        // reps holds one separator between each pair of neighbouring zones, so zoneCount zones
        // need zoneCount - 1 of them, and a single zone has none.
        if (zoneCount > 0) {
            reps = new Node2[zoneCount - 1];
            basis = new double[zoneCount];
            ceil = new double[zoneCount];
            double[] side2 = new double[zoneCount];
            double[] side1 = new double[zoneCount];
            // Collects for each zone the largest opposite and side adjacency and spacing over its
            // nodes.
            for (int m = 0; m < source.size(); m++) {
                int rp = 0;
                for (ListCell s = source.get(m).getNodes().first(); s != null; s = s.getLeft()) {
                    Node2 n = (Node2) s.getValue();
                    trackPos[n.getIndex()] = rp++;
                    ZoneInfo c = nodeModel.edgeInfo(n).getZone();
                    if (c != null) {
                        int row = c.getRatio();
                        basis[row] = Math.max(basis[row], c.getOppositeAdjacent());
                        ceil[row] = Math.max(ceil[row], c.getOppositeSpacing());
                        side1[row] = Math.max(side1[row], c.getSideAdjacent());
                        side2[row] = Math.max(side2[row], c.getSideSpacing());
                    }
                }
            }
            // Chains source1, the separators and source2 from left to right. Each link's minimum
            // length is the side adjacency of the zone between its ends, and its weight is
            // chainGap times that zone's side spacing.
            for (int r = 0; r < zoneCount - 1; r++) {
                reps[r] = automaton.newNode();
                if (r > 0) {
                    addEdge(reps[r - 1], reps[r], side1[r], chainGap * side2[r], automaton, edgeCosts, edgeMins);
                }
            }
            if (zoneCount > 1) {
                addEdge(source1, reps[0], side1[0], chainGap * side2[0], automaton, edgeCosts, edgeMins);
                addEdge(reps[zoneCount - 2], source2, side1[zoneCount - 1], chainGap * side2[zoneCount - 1],
                        automaton, edgeCosts, edgeMins);
            } else {
                addEdge(source1, source2, side1[0], chainGap * side2[0], automaton, edgeCosts, edgeMins);
            }
            if (reps != null) {
                // Edges joining two different zones are marked, which halves their weight later.
                for (EdgeCursor2 i = results.edges(); i.valid(); i.advance()) {
                    Edge2 segEdge = i.current();
                    if (rowOf[segEdge.source().getIndex()] != rowOf[segEdge.target().getIndex()]) {
                        segset.setBool(segEdge, true);
                    }
                }
            }
        }

        // In rows holding a split node, the first incoming and first outgoing edge of each
        // side-crossed node are marked, so those chains get their own constraint nodes.
        if (enabled && bisect) {
            for (int m = 0; m < source.size(); m++) {
                SectionRow row = source.get(m);
                boolean lastCross = false;
                for (ListCell s = row.getNodes().first(); s != null; s = s.getLeft()) {
                    if (isSplitEdge(results, ctx, (Node2) s.getValue(), false)) {
                        lastCross = true;
                        break;
                    }
                }
                if (lastCross) {
                    for (ListCell s = row.getNodes().first(); s != null; s = s.getLeft()) {
                        Node2 l = (Node2) s.getValue();
                        if (isSideCrossed(ctx, l)) {
                            segset.setBool(l.firstIn(), true);
                            segset.setBool(l.firstOut(), true);
                        }
                    }
                }
            }
        }

        // The border edge's weight of 1 charges for total width. In compact mode without zones it
        // instead gets a large minimum length and no weight.
        if (!compact) {
            edgeCosts.setInt(automaton.newEdge(source1, source2), 1);
        } else {
            Edge2 segEdge = automaton.newEdge(source1, source2);
            if (zoneCount != 0) {
                edgeCosts.setInt(segEdge, 1);
            } else {
                edgeMins.setInt(segEdge, 100000000);
            }
        }

        // Weight for unmarked edges between two side-crossed nodes.
        int roundingC = zoneCount == 0 ? this.mediumGap : this.smallGap;
        for (int m = 0; m < source.size(); m++) {
            SectionRow row = source.get(m);
            double upperMax = -Double.MAX_VALUE;
            double lowerMin = Double.MAX_VALUE;
            Node2 lowerNode = null;
            Node2 upperNode = null;
            Node2 plainNode = null;
            Node2 lowerRep = null;
            Node2 upperRep = null;
            EdgeInfo lowerInfo = null;
            EdgeInfo upperInfo = null;
            Node2 plainRep = null;
            Node2 prevRep = null;
            Node2 prevNode = null;
            for (ListCell s = row.getNodes().first(); s != null; s = s.getLeft()) {
                Node2 n = (Node2) s.getValue();
                int idx = n.getIndex();
                EdgeInfo edgeProps = ctx.edgeInfo(n);
                // side-crossed chains share one position with their predecessor
                Node2 level;
                // A side-crossed node reuses its predecessor's constraint node only when that
                // predecessor is side-crossed too and the joining edge is unmarked. This relies on
                // the predecessor's row having been processed first, so that its rowNode entry is
                // set.
                if (!isSideCrossed(ctx, n)) {
                    level = automaton.newNode();
                } else if (!isSideCrossed(ctx, n.firstIn().source())) {
                    level = automaton.newNode();
                } else if (!segset.getBool(n.firstIn())) {
                    level = rowNode[n.firstIn().source().getIndex()];
                } else {
                    level = automaton.newNode();
                }
                rowNode[idx] = level;

                // A cell without a getRight neighbour is treated as the row's start. The node must
                // lie at least its span plus half its width right of source1. In a zone after the
                // first, it must also lie that far plus the zone's opposite adjacency right of the
                // preceding separator.
                ListCell link = s.getRight();
                if (link == null) {
                    placeEdge(source1, level, nodeSpan(results, row, null, n) + results.getNodeWidth(n) * 0.5, 0,
                            automaton, edgeCosts, edgeMins);
                    if (rowOf[idx] > 0) {
                        placeEdge(reps[rowOf[idx] - 1], level,
                                nodeSpan(results, row, null, n) + results.getNodeWidth(n) * 0.5 + basis[rowOf[idx]],
                                0, automaton, edgeCosts, edgeMins);
                    }
                } else {
                    // Where the zone changes between neighbours, the node opens its zone and is
                    // held right of that zone's left separator. Without zones every rowOf is -1,
                    // so these tests fail before reps, which is then null, is read.
                    int leftRow = rowOf[((Node2) link.getValue()).getIndex()];
                    int ownRow = rowOf[n.getIndex()];
                    if (leftRow != ownRow && ownRow > 0 && ownRow <= reps.length) {
                        placeEdge(reps[ownRow - 1], level,
                                nodeSpan(results, row, null, n) + basis[ownRow] + results.getNodeWidth(n) * 0.5,
                                0, automaton, edgeCosts, edgeMins);
                    }
                }
                link = s.getLeft();
                // The same rules mirrored for a cell without a getLeft neighbour and for nodes
                // closing a zone, using source2, the next separator and the zone's opposite
                // spacing.
                if (link == null) {
                    placeEdge(level, source2, nodeSpan(results, row, n, null) + results.getNodeWidth(n) * 0.5, 0,
                            automaton, edgeCosts, edgeMins);
                    if (rowOf[idx] >= 0 && rowOf[idx] < reps.length) {
                        placeEdge(level, reps[rowOf[idx]],
                                nodeSpan(results, row, n, null) + ceil[rowOf[idx]] + results.getNodeWidth(n) * 0.5,
                                0, automaton, edgeCosts, edgeMins);
                    }
                } else {
                    int rightRow = rowOf[((Node2) link.getValue()).getIndex()];
                    int ownRow = rowOf[n.getIndex()];
                    if (rightRow != ownRow && ownRow >= 0 && ownRow < reps.length) {
                        placeEdge(level, reps[ownRow],
                                nodeSpan(results, row, n, null) + ceil[ownRow] + results.getNodeWidth(n) * 0.5,
                                0, automaton, edgeCosts, edgeMins);
                    }
                }

                // Kinds 2 and 3 form two interleaved sequences, upper and lower. Kind 2 is upper
                // when it has an incoming edge, and kind 3 when its edge's data is reversed. Each
                // node is kept right of the previous node in its own sequence, with weight 1 when
                // both share an owner. When its own sequence is still empty, it is kept right of
                // the last other node instead.
                if (edgeProps.getKind() == 2 || edgeProps.getKind() == 3) {
                    boolean upper;
                    if (edgeProps.getKind() == 2) {
                        upper = n.inDegree() > 0;
                    } else {
                        upper = ctx.getEdgeData(edgeProps.getEdge()).isReversed();
                    }
                    if (upper) {
                        if (upperRep != null) {
                            placeEdge(upperRep, level, nodeSpan(results, row, upperNode, n),
                                    upperInfo.getOwner() == edgeProps.getOwner() ? 1 : 0, automaton, edgeCosts, edgeMins);
                        } else if (prevRep != null) {
                            placeEdge(prevRep, level, results.getNodeWidth(prevNode) * 0.5 + nodeSpan(results, row, prevNode, n),
                                    prevNode == edgeProps.getOwner() ? 1 : 0, automaton, edgeCosts, edgeMins);
                        }
                        // An upper node is also kept right of the last lower node of another owner
                        // when some lower node since the last reset has a centre y no greater than
                        // its own; lower tracking then restarts.
                        upperMax = Math.max(upperMax, results.getNodeCenterY(n));
                        if (lowerRep != null && lowerInfo.getOwner() != edgeProps.getOwner()
                                && lowerMin <= results.getNodeCenterY(n)) {
                            placeEdge(lowerRep, level, nodeSpan(results, row, lowerNode, n), 0, automaton, edgeCosts,
                                    edgeMins);
                            lowerMin = Double.MAX_VALUE;
                        }
                        upperNode = n;
                        upperInfo = edgeProps;
                        upperRep = level;
                    } else {
                        if (lowerRep != null) {
                            placeEdge(lowerRep, level, nodeSpan(results, row, lowerNode, n),
                                    lowerInfo.getOwner() == edgeProps.getOwner() ? 1 : 0, automaton, edgeCosts, edgeMins);
                        } else if (prevRep != null) {
                            placeEdge(prevRep, level, results.getNodeWidth(prevNode) * 0.5 + nodeSpan(results, row, prevNode, n),
                                    prevNode == edgeProps.getOwner() ? 1 : 0, automaton, edgeCosts, edgeMins);
                        }
                        // The mirror case: a lower node is kept right of the last upper node of
                        // another owner when some upper node's centre y is at least its own.
                        lowerMin = Math.min(lowerMin, results.getNodeCenterY(n));
                        if (upperRep != null && upperInfo.getOwner() != edgeProps.getOwner()
                                && upperMax >= results.getNodeCenterY(n)) {
                            placeEdge(upperRep, level, nodeSpan(results, row, upperNode, n), 0, automaton, edgeCosts,
                                    edgeMins);
                            upperMax = -Double.MAX_VALUE;
                        }
                        lowerNode = n;
                        lowerRep = level;
                        lowerInfo = edgeProps;
                    }
                } else {
                    // Any other kind closes both pending sequences. The node is kept right of
                    // their last nodes and of the previous such node, and both sequences reset.
                    if (lowerRep != null) {
                        placeEdge(lowerRep, level, results.getNodeWidth(n) * 0.5 + nodeSpan(results, row, lowerNode, n),
                                lowerInfo.getOwner() == n ? 1 : 0, automaton, edgeCosts, edgeMins);
                        lowerMin = Double.MAX_VALUE;
                        lowerRep = null;
                        lowerInfo = null;
                        lowerNode = null;
                    }
                    if (upperRep != null) {
                        placeEdge(upperRep, level, results.getNodeWidth(n) * 0.5 + nodeSpan(results, row, upperNode, n),
                                upperInfo.getOwner() == n ? 1 : 0, automaton, edgeCosts, edgeMins);
                        upperMax = -Double.MAX_VALUE;
                        upperRep = null;
                        upperInfo = null;
                        upperNode = null;
                    }
                    if (prevRep != null) {
                        placeEdge(prevRep, level, 0.5 * (results.getNodeWidth(prevNode) + results.getNodeWidth(n))
                                + nodeSpan(results, row, prevNode, n), 0, automaton, edgeCosts, edgeMins);
                    }
                    // Kind 0 nodes are also chained to the previous kind 0 node when another node
                    // of a kind other than 2 or 3 came between them.
                    if (edgeProps.getKind() == 0) {
                        if (plainRep != null && plainRep != prevRep) {
                            placeEdge(plainRep, level, 0.5 * (results.getNodeWidth(plainNode) + results.getNodeWidth(n))
                                    + nodeSpan(results, row, plainNode, n), 0, automaton, edgeCosts, edgeMins);
                        }
                        plainRep = level;
                        plainNode = n;
                    }
                    prevRep = level;
                    prevNode = n;
                }
            }
        }

        // weights of the original edges; the middle edge of an odd fan gets a bonus
        int[] size = new int[results.edgeCount()];
        // Only edges whose ends map to different constraint nodes get a weight; edges inside a
        // shared chain stay 0 and get no gate. Unmarked edges between two side-crossed nodes use
        // roundingC, and those only leaving a side-crossed node get one more than trackSpacing.
        for (Cursor2 v = results.nodes(); v.valid(); v.advance()) {
            Node2 node = v.current();
            boolean odd = (node.outDegree() & 1) == 1;
            // offset counts up from -outDegree/2, so with an odd out-degree the edge at offset 0
            // is the middle one. Example: out-degree 3 gives offsets -1, 0 and 1, and the second
            // edge gets 4 * 40 extra, so 200 with the defaults.
            int offset = -node.outDegree() / 2;
            for (Edge2 oute = node.firstOut(); oute != null; oute = oute.nextOut()) {
                int el = oute.index();
                Node2 pt = rowNode[oute.source().getIndex()];
                Node2 next = rowNode[oute.target().getIndex()];
                if (pt != next) {
                    int sep = trackSpacing;
                    if (!segset.getBool(oute)) {
                        boolean fromSide = isSideCrossed(ctx, oute.source());
                        boolean toSide = isSideCrossed(ctx, oute.target());
                        if (fromSide && toSide) {
                            sep = roundingC;
                        } else if (fromSide) {
                            sep++;
                        }
                    }
                    if (odd && offset == 0) sep = sep + trackSpacing * 4;
                    size[el] = sep;
                }
                offset++;
            }
        }
        for (Cursor2 v = results.nodes(); v.valid(); v.advance()) {
            Node2 node = v.current();
            // The middle incoming edge of an odd in-fan gets the same bonus.
            if ((node.inDegree() & 1) == 1) {
                int offset = -node.inDegree() / 2;
                for (Edge2 ine = node.firstIn(); ine != null; ine = ine.nextIn()) {
                    Node2 pt = rowNode[ine.source().getIndex()];
                    Node2 next = rowNode[ine.target().getIndex()];
                    if (pt != next) {
                        if (offset == 0) size[ine.index()] += trackSpacing * 4;
                    }
                    offset++;
                }
            }
        }
        for (EdgeCursor2 it = results.edges(); it.valid(); it.advance()) {
            Edge2 edge = it.current();
            int el = edge.index();
            // Busy ends lower the weight by a tenth per extra edge, capped at eight tenths. The
            // count is at least 0 because the edge is counted at both ends. Example: weight 200
            // with source out-degree 3 and target in-degree 1 gives factor 0.8 and 160, then 80 if
            // the edge is marked.
            size[el] = (int) (size[el] * (1.0 - 0.1 * Math.min(8, edge.source().outDegree() + edge.target().inDegree() - 2)));
            if (segset.getBool(edge)) size[el] = (int) (size[el] * 0.5);
            if (isSideCrossed(this.nodeModel, edge.source())) {
                // Positive weights from a side-crossed source get 2 more after scaling.
                if (size[el] > 0) size[el] += 2;
            }
        }
        // Edges between two zones are multiplied by spacing.
        if (reps != null) {
            for (EdgeCursor2 it = results.edges(); it.valid(); it.advance()) {
                Edge2 edge = it.current();
                int from = edge.source().getIndex();
                int to = edge.target().getIndex();
                if (rowOf[from] != rowOf[to]) {
                    if (rowOf[from] >= 0 && rowOf[to] >= 0) {
                        size[edge.index()] = (int) (size[edge.index()] * spacing);
                    }
                }
            }
        }

        // every weighted edge becomes a gate node pulling both ends together
        for (Cursor2 v = results.nodes(); v.valid(); v.advance()) {
            // Taking each edge as rank(target) - rank(source) of at least its minimum, at a cost
            // of weight times length, a gate g with edges of weight w to source end S and target
            // end T costs w*d + w*|T - S - d|. Here d is the scaled source x minus the scaled
            // target x, so T - S is pulled toward d. Example: source point x 2 and target point x
            // 1 give d 2520, so seg1 gets minimum 2520 and seg0 gets 0.
            for (Edge2 oute = v.current().firstOut(); oute != null; oute = oute.nextOut()) {
                int el = oute.index();
                int sep = size[el];
                if (sep > 0) {
                    Node2 pt = rowNode[oute.source().getIndex()];
                    Node2 next = rowNode[oute.target().getIndex()];
                    if (pt != next) {
                        Node2 gate = automaton.newNode();
                        segRep[el] = gate;
                        Edge2 seg0 = automaton.newEdge(gate, pt);
                        Edge2 seg1 = automaton.newEdge(gate, next);
                        edgeCosts.setInt(seg0, sep);
                        edgeCosts.setInt(seg1, sep);
                        double from = SCALE * results.getSourcePoint(oute).getX();
                        double to = SCALE * results.getTargetPoint(oute).getX();
                        if (from > to) {
                            edgeMins.setInt(seg0, 0);
                            edgeMins.setInt(seg1, (int) Math.rint(from - to));
                        } else {
                            edgeMins.setInt(seg0, (int) Math.rint(to - from));
                            edgeMins.setInt(seg1, 0);
                        }
                    }
                }
            }
        }

        // keep group nodes close to their current x coordinate
        if (sideBias && bisect) {
            // The anchor acts as the x origin. Each split node's gate pulls its constraint node
            // toward SCALE times its current centre x right of the anchor, with weight largeGap; a
            // negative x puts the length on the anchor side instead.
            anchor = automaton.newNode();
            int weight = largeGap;
            for (Cursor2 v = results.nodes(); v.valid(); v.advance()) {
                Node2 node = v.current();
                if (isSplitEdge(results, ctx, node, false)) {
                    Node2 target = rowNode[node.getIndex()];
                    Node2 gate = automaton.newNode();
                    Edge2 seg0 = automaton.newEdge(gate, anchor);
                    Edge2 seg1 = automaton.newEdge(gate, target);
                    edgeCosts.setInt(seg0, weight);
                    edgeCosts.setInt(seg1, weight);
                    double delta = SCALE * results.getNodeCenterX(node);
                    if (delta > 0.0) {
                        edgeMins.setInt(seg0, 0);
                        edgeMins.setInt(seg1, (int) Math.rint(delta));
                    } else {
                        edgeMins.setInt(seg0, (int) Math.rint(-delta));
                        edgeMins.setInt(seg1, 0);
                    }
                }
            }
        }

        if (compact) {
            // solve once pulled to the left and once to the right, then average
            for (EdgeCursor2 it = automaton.edges(); it.valid(); it.advance()) {
                Edge2 edge = it.current();
                edgeCosts.setInt(edge, edgeCosts.getInt(edge) * 2);
            }
            // A spoke from source1 to each node other than the borders and the anchor charges for
            // distance to the right, so the first solve packs nodes left.
            List<Edge2> spokes = new ArrayList<>(automaton.nodeCount());
            for (Cursor2 v = automaton.nodes(); v.valid(); v.advance()) {
                Node2 node = v.current();
                if (node != source1 && node != source2 && node != anchor) {
                    Edge2 spoke = automaton.newEdge(source1, node);
                    edgeCosts.setInt(spoke, 1);
                    spokes.add(spoke);
                }
            }
            int[] ranks = new int[automaton.nodeCount()];
            IntOrdering.assignRanks(automaton, BitUtil.wrapInts(ranks), edgeCosts, edgeMins);
            if (anchor != null) {
                // adjustRanks takes the anchor's rank as origin and is applied to each solution
                // before averaging.
                adjustRanks(results, source, ctx, -ranks[anchor.getIndex()], ranks, rowNode);
            }
            // The same spokes are redirected to run from each node into source2, so the second
            // solve packs nodes right.
            for (int i = 0; i < spokes.size(); i++) {
                Edge2 spoke = spokes.get(i);
                automaton.changeEdge(spoke, spoke.target(), source2);
            }
            int[] ranks2 = new int[automaton.nodeCount()];
            IntOrdering.assignRanks(automaton, BitUtil.wrapInts(ranks2), edgeCosts, edgeMins);
            if (anchor != null) {
                adjustRanks(results, source, ctx, -ranks2[anchor.getIndex()], ranks2, rowNode);
            }
            // shift puts the averaged anchor at x 0. Without an anchor, it makes the sum of the
            // smallest ranks among source1's direct successors, one from each solve, 0.
            int shift;
            if (anchor != null) {
                shift = -(ranks[anchor.getIndex()] + ranks2[anchor.getIndex()]);
            } else {
                int min1 = Integer.MAX_VALUE;
                int min2 = Integer.MAX_VALUE;
                for (Edge2 e = source1.firstOut(); e != null; e = e.nextOut()) {
                    int t = e.target().getIndex();
                    min1 = Math.min(min1, ranks[t]);
                    min2 = Math.min(min2, ranks2[t]);
                }
                shift = -(min1 + min2);
            }
            for (Cursor2 v = results.nodes(); v.valid(); v.advance()) {
                Node2 node = v.current();
                int f = rowNode[node.getIndex()].getIndex();
                if (anchor == null || !isSplitEdge(results, ctx, node, false)) {
                    // The sum of two ranks is divided by 2 * SCALE, 5040, which gives their
                    // average in layout units. Split nodes stay where they are when an anchor
                    // exists.
                    results.setNodeCenter(node, (ranks[f] + ranks2[f] + shift) * 0.0001984126984126984,
                            results.getNodeCenterY(node));
                }
            }
            // Zone bounds in layout units: zone 0 starts at the left border minus its largest
            // opposite adjacency, and each later zone starts at the previous separator. Separator
            // r ends zone r, and the last zone ends at the right border plus its largest opposite
            // spacing.
            if (reps != null) {
                basis[0] = (ranks[source1.getIndex()] + ranks2[source1.getIndex()] + shift) * 0.0001984126984126984
                        - basis[0];
                for (int r = 0; r < reps.length; r++) {
                    int f = reps[r].getIndex();
                    ceil[r] = (ranks[f] + ranks2[f] + shift) * 0.0001984126984126984;
                    if (r > 0) basis[r] = ceil[r - 1];
                }
                if (reps.length > 0) basis[reps.length] = ceil[reps.length - 1];
                ceil[reps.length] += (ranks[source2.getIndex()] + ranks2[source2.getIndex()] + shift)
                        * 0.0001984126984126984;
            }
        } else {
            // Single solve: each rank unit is 1/2520 of a layout unit.
            int[] ranks = new int[automaton.nodeCount()];
            IntOrdering.assignRanks(automaton, BitUtil.wrapInts(ranks), edgeCosts, edgeMins);
            int shift;
            if (anchor != null) {
                // With an anchor, its rank becomes x 0 and adjustRanks moves split nodes back
                // before positions are written.
                shift = -ranks[anchor.getIndex()];
                adjustRanks(results, source, ctx, shift, ranks, rowNode);
            } else {
                int min = Integer.MAX_VALUE;
                for (Edge2 e = source1.firstOut(); e != null; e = e.nextOut()) {
                    min = Math.min(min, ranks[e.target().getIndex()]);
                }
                // Without an anchor, the leftmost direct successor of source1 lands on x 0.
                shift = -min;
            }
            for (Cursor2 v = results.nodes(); v.valid(); v.advance()) {
                Node2 node = v.current();
                if (anchor == null || !isSplitEdge(results, ctx, node, false)) {
                    results.setNodeCenter(node, (shift + ranks[rowNode[node.getIndex()].getIndex()]) * 0.0003968253968253968,
                            results.getNodeCenterY(node));
                }
            }
            if (reps != null) {
                basis[0] = (ranks[source1.getIndex()] + shift) * 0.0003968253968253968 - basis[0];
                for (int r = 0; r < reps.length; r++) {
                    ceil[r] = (ranks[reps[r].getIndex()] + shift) * 0.0003968253968253968;
                    if (r > 0) basis[r] = ceil[r - 1];
                }
                if (reps.length > 0) basis[reps.length] = ceil[reps.length - 1];
                ceil[reps.length] += (ranks[source2.getIndex()] + shift) * 0.0003968253968253968;
            }
        }

        // Writes each zone's final start and its width, end minus start, to every ZoneInfo of that
        // zone.
        if (reps != null) {
            for (int m = 0; m < source.size(); m++) {
                int rp = 0;
                for (ListCell s = source.get(m).getNodes().first(); s != null; s = s.getLeft()) {
                    Node2 n = (Node2) s.getValue();
                    trackPos[n.getIndex()] = rp++;
                    ZoneInfo zone = this.nodeModel.edgeInfo(n).getZone();
                    if (zone != null) {
                        int r = zone.getRatio();
                        zone.setPosition(basis[r]);
                        zone.setWidth(ceil[r] - basis[r]);
                    }
                }
            }
        }
        // Drops the references taken at the start of the call.
        this.nodeModel = null;
        this.costModel = null;
    }

    // moves group nodes back towards their original x and spreads the difference over their neighbours
    private void adjustRanks(GraphView g, SourceList source, LayoutDataProvider provider, int offset, int[] ranks,
            Node2[] rowNode) {
        // Does nothing unless enabled. For each split node, delta is its wanted scaled x minus its
        // solved rank relative to offset, and the node moves by delta. Nodes before the first
        // split node follow only a leftward move. Between two split nodes, when the later one
        // moves less than the earlier, the nodes between are rescaled linearly between the moved
        // ends; otherwise they shift by the earlier move plus half the difference. Nodes after the
        // last split node follow only a rightward move.
        if (!enabled) return;
        for (int i = 0; i < source.size(); i++) {
            SectionRow row = source.get(i);
            ListCell last = null;
            int lastDelta = 0;
            for (ListCell s = row.getNodes().first(); s != null; s = s.getLeft()) {
                Node2 n = (Node2) s.getValue();
                if (isSplitEdge(g, provider, n, false)) {
                    int delta = (int) Math.rint(g.getNodeCenterX(n) * SCALE)
                            - (offset + ranks[rowNode[n.getIndex()].getIndex()]);
                    if (delta != 0 || lastDelta != 0) {
                        if (last == null) {
                            if (delta < 0) {
                                for (ListCell t = row.getNodes().first(); t != s; t = t.getLeft()) {
                                    ranks[rowNode[((Node2) t.getValue()).getIndex()].getIndex()] += delta;
                                }
                            }
                        } else {
                            // Example: the earlier split node at rank 100 moved by 20 and the
                            // current one at 300 has delta -40. A node at 200 has ratio 0.5 and
                            // becomes 120 + 70 = 190.
                            int diff = delta - lastDelta;
                            if (diff < 0) {
                                int from = ranks[rowNode[((Node2) last.getValue()).getIndex()].getIndex()] - lastDelta;
                                int to = ranks[rowNode[n.getIndex()].getIndex()];
                                for (ListCell t = last.getLeft(); t != s; t = t.getLeft()) {
                                    Node2 between = (Node2) t.getValue();
                                    double ratio = (double) (ranks[rowNode[between.getIndex()].getIndex()] - from)
                                            / (to - from);
                                    ranks[rowNode[between.getIndex()].getIndex()] = from + lastDelta
                                            + (int) Math.rint(ratio * (to + delta - (from + lastDelta)));
                                }
                            } else if (lastDelta > 0) {
                                // Example: lastDelta 20 and delta 60 give diff 40 and step 40.
                                int step = lastDelta + diff / 2;
                                for (ListCell t = last.getLeft(); t != s; t = t.getLeft()) {
                                    ranks[rowNode[((Node2) t.getValue()).getIndex()].getIndex()] += step;
                                }
                            }
                        }
                        ranks[rowNode[n.getIndex()].getIndex()] += delta;
                    }
                    lastDelta = delta;
                    last = s;
                }
            }
            if (lastDelta > 0) {
                if (last != null) {
                    for (ListCell t = last.getLeft(); t != null; t = t.getLeft()) {
                        ranks[rowNode[((Node2) t.getValue()).getIndex()].getIndex()] += lastDelta;
                    }
                }
            }
        }
    }

    /**
     * Rounds the weight to the nearest integer before building the edge.
     */
    private final void addEdge(Node2 from, Node2 to, double minLength, double weight, Graph2 graph, EdgeMap2 costs,
            EdgeMap2 mins) {
        placeEdge(from, to, minLength, (int) Math.rint(weight), graph, costs, mins);
    }

    /**
     * Adds one constraint edge; the minimum length is rounded up after scaling, so 10.5 becomes
     * 26460.
     */
    private final void placeEdge(Node2 from, Node2 to, double minLength, int weight, Graph2 graph, EdgeMap2 costs,
            EdgeMap2 mins) {
        Edge2 edge = graph.newEdge(from, to);
        costs.setInt(edge, weight);
        mins.setInt(edge, (int) Math.ceil(SCALE * minLength));
    }

    /**
     * Gap between two row neighbours; left or right is null at a row end. Two adjacent split nodes
     * get 0 while enabled. Otherwise the costModel's minimum distance is used, and a negative
     * answer or a missing costModel gives 0.
     */
    protected double nodeSpan(GraphView g, SectionRow row, Node2 left, Node2 right) {
        if (enabled && left != null && right != null
                && isSplitEdge(g, nodeModel, left, false) && isSplitEdge(g, nodeModel, right, false)) {
            return 0.0;
        }
        if (costModel == null) return 0.0;
        double span = costModel.getMinDistance(g, row, nodeModel, left, right);
        if (span >= 0.0) return span;
        return 0.0;
    }
}

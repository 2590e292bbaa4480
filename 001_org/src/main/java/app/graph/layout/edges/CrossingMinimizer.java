/*
 * Reorders the nodes inside each layer of a layered layout to reduce edge crossings between
 * neighboring layers. runLayout copies the layers into working lists, routes the edges listed in
 * each node's layering info through temporary helper nodes kept outside the layers, and gets edge
 * marks, slack values and edge comparators from RunOrder. improveOrder then alternates weight
 * sweeps (sweepDown, sweepUp) with adjacent-node transpositions (sweepAll) and scores each result
 * with countTotalCrossings; positionOf, the layer lists and the per-edge arrays are state that
 * every step reads and rewrites. Restarts keep the best snapshot, after which helpers are removed,
 * the working arrays are cleared and the lists are written back into the LayerList.
 */
package app.graph.layout.edges;

import app.flow.Config;
import app.flow.InterruptException;
import app.layout.GraphView;
import app.table.Cursor2;
import app.table.Edge2;
import app.table.Graph2;
import app.table.Node2;
import app.table.ListCell;
import app.table.NodeList2;
import app.table.LinkedObjectList;
import app.util.SeededRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Orders the nodes inside each layer so that edges between adjacent layers cross less often.
 *
 * Nodes are weighted by the barycenter or the median of their neighbors in the adjacent layer,
 * neighboring nodes are swapped while that lowers the crossing count, and the whole process is
 * restarted from randomized orders until the time limit or the restart cap is reached. The best
 * order found is kept.
 */
public class CrossingMinimizer implements LayoutStrategy {

    /**
     * Layout graph whose edge lists reorderNeighbors relinks; assigned in runLayout just before
     * the solver is created.
     */
    private GraphView graph;
    /**
     * Working order of each layer: walking from firstCell through getLeft gives the nodes front to
     * back. Built in runLayout, written back into the LayerList at its end, then set to null.
     */
    private LinkedObjectList[] layers;
    /**
     * Position of each node inside its layer, by node index; helper nodes start at -1. This same
     * array is passed as the crossings argument of the transposition and counting methods, so
     * exchanging two entries there is what moves a node's recorded position.
     */
    private int[] positionOf;
    /**
     * Layer index of each node, by node index. Helper nodes created beside layer i hold -(i + 1),
     * so every negative value marks a helper, including those beside layer 0.
     */
    private int[] layerOf;
    /**
     * Float sort keys by node index, read through floatComparator; sweepDown and sweepUp fill it
     * with weights, and the restarts fill it with random values.
     */
    private float[] positions;
    /**
     * Holds the neighbor values of one node while computeMedian sorts them; sized maxNodes + 2 in
     * runLayout.
     */
    private float[] sortBuffer;
    private Comparator floatComparator;
    /**
     * Scratch array for sortLayer and reorderLayer, sized to the node count after the helpers were
     * added, so it can hold any single layer.
     */
    private Node2[] nodesByIndex;
    /**
     * Four lists of open edge cells used only by countLayerCrossings. Each call clears them, and
     * the two counting methods take them in different roles, so an edge opened from one layer is
     * found again from the other.
     */
    private LinkedObjectList scratchA;
    private LinkedObjectList scratchB;
    private LinkedObjectList scratchC;
    private LinkedObjectList scratchD;
    /**
     * One cell per edge index, created detached in runLayout. A null value means the edge is not
     * open in the current count. Opening sets the value to the edge and closing resets it to null,
     * which leaves the cells ready for the next count.
     */
    private ListCell[] cells;
    /**
     * Edge comparators from RunOrder: leftComparator and rightComparator are the logical orders
     * passed by optimizeLayers, while bottomComparator sorts in-edges and topComparator sorts
     * out-edges before transposition.
     */
    private Comparator leftComparator, rightComparator, topComparator, bottomComparator;
    /**
     * Copies of the two logical orders that countTotalCrossings applies to the whole graph before
     * counting.
     */
    private Comparator savedLeftComparator, savedRightComparator;
    /**
     * Orders nodes by pinnedLevels. It is non-null only while runLayout runs with pinned levels,
     * and every layer is then sorted with it again after each rebuild so the order follows the
     * levels.
     */
    Comparator pinnedComparator;
    /** Pinned level per node index (-1 where a node has none), or null when no levels are in use */
    int[] pinnedLevels;
    /**
     * Highest pinned level, or -1 when pinning is off; scales the weights of unpinned nodes in
     * sweepDown, sweepUp and the random restarts.
     */
    int maxPinnedLevel;

    /**
     * Weighting used by sweepDown and sweepUp: MODE_NONE selects computeBarycenter and MODE_FULL
     * selects computeMedian.
     */
    private byte mode = MODE_NONE;
    /**
     * When false, sweepDown and sweepUp stop after sorting by weight, and optimizeLayers and
     * runLayout skip sweepAll, so no adjacent-node transposition runs.
     */
    private boolean enabled = true;
    /**
     * Milliseconds allowed for restarts, measured from before the first improveOrder call. It is
     * checked only between rounds, so a round that has started always finishes.
     */
    private long timeLimit = 10000L;  // 10 seconds default
    /**
     * Zero or a negative value skips the restart loop entirely; the first improveOrder call still
     * runs.
     */
    private int maxIterations = 50;  // Cap on randomized restarts

    // Per-edge marks and slack values filled in by the solver
    private byte[] edgeTypesA, edgeTypesB;
    /**
     * Indexed by edge index and sized to the edge count when the solver is created. Slack starts
     * at zero, and any positive value makes the counting methods treat the edge as crossing every
     * earlier open edge.
     */
    private int[] slackA, slackB;
    /**
     * Adding 2 to a mark maps it onto crossingCounts slots 0 to 3; MARK_UNSET is the fill value
     * before the solver runs.
     */
    static final byte MARK_LEFT = -1;
    static final byte MARK_NONE = 0;
    static final byte MARK_RIGHT = 1;
    static final byte MARK_UNSET = -2;

    // Barycenter weights
    public static final byte MODE_NONE = 0;
    // Median weights
    public static final byte MODE_FULL = 1;

    /**
     * Tally, per mark, of the edges opened at the node being counted, stored at index mark + 2
     * (UNSET 0, LEFT 1, NONE 2, RIGHT 3). Both counting methods share it and reset it at the start
     * of each node.
     */
    final int[] crossingCounts = new int[4];

    private static final byte FLAG_BOTH = 3;
    private static final byte FLAG_LEFT = 1;
    private static final byte FLAG_RIGHT = 2;
    private static final byte FLAG_TOP = 4;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Accepts only the two mode constants; any other value throws IllegalArgumentException and
     * leaves the mode unchanged.
     */
    public void setMode(byte mode) {
        if (mode == MODE_NONE || mode == MODE_FULL) {
            this.mode = mode;
        } else {
            throw new IllegalArgumentException();
        }
    }

    public byte getMode() {
        return mode;
    }

    public long getTimeLimit() {
        return timeLimit;
    }

    public int getMaxIterations() {
        return maxIterations;
    }

    /**
     * Not validated: a count of zero or less turns off the restart rounds in runLayout.
     */
    public void setMaxIterations(int maxIterations) {
        this.maxIterations = maxIterations;
    }

    /**
     * Stored as given; runLayout adds it to the current time, so zero or a negative value stops
     * restarts before the first round.
     */
    public void setTimeLimit(long limit) {
        timeLimit = limit;
    }

    /**
     * Allocates fresh mark arrays (all MARK_UNSET) and slack arrays (all 0) for every edge and
     * hands them to RunOrder, which runLayout then asks for its comparators. This must run after
     * the helper nodes and edges exist, because the arrays are sized by the current edge count.
     */
    private RunOrder createSolver(GraphView table, LayerList layers, EdgeStyles styles, int[] positionOf, int[] layerOf) {
        edgeTypesA = new byte[table.edgeCount()];
        Arrays.fill(edgeTypesA, MARK_UNSET);
        slackA = new int[table.edgeCount()];
        edgeTypesB = new byte[table.edgeCount()];
        Arrays.fill(edgeTypesB, MARK_UNSET);
        slackB = new int[table.edgeCount()];
        return RunOrder.createForLayout(table, layers, styles, layerOf, positionOf, edgeTypesA, slackA, edgeTypesB, slackB, (byte) 1, (byte) 0);
    }

    /**
     * Gives each node a random key in positions and sorts the graph's edge lists by the keys of
     * their sources and targets, so the depth-first walk in applyLayerOrder meets neighbors in a
     * shuffled order. The int key is stored as a float and cast back to int for comparison.
     */
    private void randomizePositions(Graph2 t, SeededRandom random) {
        Cursor2 cursor = t.nodes();
        while (cursor.hasCurrent()) {
            Node2 node = cursor.current();
            positions[node.index()] = random.nextInt();
            cursor.advance();
        }
        t.sortEdges(new Comparator() {
            public int compare(Object a, Object b) {
                return (int) positions[((Edge2) a).source().index()] - (int) positions[((Edge2) b).source().index()];
            }
        }, new Comparator() {
            public int compare(Object a, Object b) {
                return (int) positions[((Edge2) a).target().index()] - (int) positions[((Edge2) b).target().index()];
            }
        });
    }

    /**
     * Sums the crossings over every pair of neighboring layers, from the last pair to the first.
     * With fewer than two layers the loop does not run and the result is 0.
     */
    private int countTotalCrossings() {
        int count = 0;
        // The counting walk depends on each node's edge lists being in the saved logical order, so
        // the whole graph is sorted again first.
        sortGraph(graph, savedLeftComparator, savedRightComparator);
        for (int i = layers.length - 1; i > 0; i--) {
            count += countLayerCrossings(layers[i - 1], layers[i]);
        }
        return count;
    }

    /**
     * Walks the left and right layers front to back in step, counting from out-edges on the left
     * and from in-edges on the right. Each edge is opened at whichever end the walk reaches first
     * and closed at the other end; the scratch lists hold the open edges in between.
     */
    private int countLayerCrossings(LinkedObjectList leftLayer, LinkedObjectList rightLayer) {
        int crossings = 0;
        ListCell a = leftLayer.firstCell();
        ListCell b = rightLayer.firstCell();
        // Cleared so that no edge left over from the previous layer pair counts here.
        scratchA.clear();
        scratchB.clear();
        scratchC.clear();
        scratchD.clear();
        // While both layers still have nodes, one left node and one right node are handled per
        // step. When one layer is longer, the loops below finish the rest of it alone.
        while (a != null && b != null) {
            crossings += countLeftCrossings((Node2) a.getValue(), scratchA, scratchC, scratchB, scratchD)
                    + countRightCrossings((Node2) b.getValue(), scratchB, scratchD, scratchA, scratchD);
            a = a.getLeft();
            b = b.getLeft();
        }
        while (a != null) {
            crossings += countLeftCrossings((Node2) a.getValue(), scratchA, scratchC, scratchB, scratchD);
            a = a.getLeft();
        }
        while (b != null) {
            crossings += countRightCrossings((Node2) b.getValue(), scratchB, scratchD, scratchA, scratchC);
            b = b.getLeft();
        }
        return crossings;
    }

    /**
     * Counts the crossings found at one left-layer node by scanning its out-edges. An edge reached
     * for the first time is opened into a list that the other side closes. An edge that is already
     * open is closed here, and the count grows with the open edges it passes. The parameter names
     * give the roles of the lists as seen from this side.
     */
    private int countLeftCrossings(Node2 node, LinkedObjectList leftBefore, LinkedObjectList rightBefore, LinkedObjectList leftAfter, LinkedObjectList rightAfter) {
        int nodePosition = positionOf[node.index()];
        // Reset so that the tally covers only edges opened at this node.
        crossingCounts[3] = crossingCounts[2] = crossingCounts[1] = crossingCounts[0] = 0;
        int count = 0;
        for (Edge2 edge = node.firstOutEdge(); edge != null; edge = edge.nextOutEdge()) {
            int edgeIndex = edge.index();
            ListCell cell = cells[edgeIndex];
            if (cell.getValue() == null) {
                // first end of the edge reached: open it
                if (layerOf[edge.target().index()] < 0) {
                    // For an edge into a helper, the helper's other edge is the one opened. It is
                    // the next in-edge at the helper, or the previous one when this edge is last,
                    // and its cell goes into rightBefore.
                    Edge2 bend = edge.nextInEdge() != null ? edge.nextInEdge() : edge.prevInEdge();
                    ListCell bendCell = cells[bend.index()];
                    rightBefore.addCell(bendCell);
                    bendCell.setValue(bend);
                } else {
                    // A regular edge opened here adds one crossing for each helper edge still open
                    // in rightBefore. It is then queued in leftAfter for the right layer to close.
                    count += rightBefore.size();
                    leftAfter.addCell(cell);
                    cell.setValue(edge);
                }
                // Counts the mark at index mark + 2. For example, a MARK_NONE edge increments slot
                // 2, which a later MARK_NONE edge closed at this node subtracts.
                crossingCounts[edgeTypesA[edgeIndex] + 2]++;
            } else if (layerOf[edge.target().index()] < 0) {
                rightBefore.removeCell(cell);
                cell.setValue(null);
                for (ListCell later = cell.getLeft(); later != null; later = later.getLeft()) {
                    count++;
                }
            } else {
                // A regular edge opened from the right layer is closed here.
                leftBefore.removeCell(cell);
                cell.setValue(null);
                // Positive slack counts every earlier open cell without looking at positions, plus
                // every edge this side still holds open in leftAfter and rightBefore.
                if (slackA[edgeIndex] > 0) {
                    for (ListCell earlier = cell.getRight(); earlier != null; earlier = earlier.getRight()) {
                        count++;
                    }
                    count += leftAfter.size() + rightBefore.size();
                } else {
                    // Otherwise an earlier open edge counts only when its source lies after this
                    // node, or when this edge has a mark and the other edge's mark is greater.
                    byte markEdge = edgeTypesA[edgeIndex];
                    for (ListCell earlier = cell.getRight(); earlier != null; earlier = earlier.getRight()) {
                        Edge2 other = (Edge2) earlier.getValue();
                        if (positionOf[other.source().index()] > nodePosition) {
                            count++;
                        } else if (markEdge != MARK_UNSET && edgeTypesA[other.index()] > markEdge) {
                            count++;
                        }
                    }
                    count += leftAfter.size() + rightBefore.size();
                    // Edges opened at this node with the same mark were included in the sizes just
                    // added, so their tally is subtracted again; an unset mark subtracts nothing.
                    // Example: with leftAfter 3, rightBefore 0 and two MARK_LEFT edges opened
                    // here, a MARK_LEFT edge adds 3 + 0 and then subtracts 2.
                    switch (markEdge) {
                        case MARK_LEFT:
                            count -= crossingCounts[1];
                            break;
                        case MARK_NONE:
                            count -= crossingCounts[2];
                            break;
                        case MARK_RIGHT:
                            count -= crossingCounts[3];
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        return count;
    }

    /**
     * Mirror of countLeftCrossings for a right-layer node: it scans in-edges, looks through
     * helpers via their out-edge lists, and reads edgeTypesB and slackB instead of the A arrays.
     */
    private int countRightCrossings(Node2 node, LinkedObjectList leftBefore, LinkedObjectList rightBefore, LinkedObjectList leftAfter, LinkedObjectList rightAfter) {
        int nodePosition = positionOf[node.index()];
        crossingCounts[3] = crossingCounts[2] = crossingCounts[1] = crossingCounts[0] = 0;
        int count = 0;
        for (Edge2 edge = node.firstInEdge(); edge != null; edge = edge.nextInEdge()) {
            int edgeIndex = edge.index();
            ListCell cell = cells[edgeIndex];
            if (cell.getValue() == null) {
                // first end of the edge reached: open it
                if (layerOf[edge.source().index()] < 0) {
                    Edge2 bend = edge.nextOutEdge() != null ? edge.nextOutEdge() : edge.prevOutEdge();
                    ListCell bendCell = cells[bend.index()];
                    rightBefore.addCell(bendCell);
                    bendCell.setValue(bend);
                } else {
                    count += rightBefore.size();
                    leftAfter.addCell(cell);
                    cell.setValue(edge);
                }
                crossingCounts[edgeTypesB[edgeIndex] + 2]++;
            } else if (layerOf[edge.source().index()] < 0) {
                rightBefore.removeCell(cell);
                cell.setValue(null);
                for (ListCell later = cell.getLeft(); later != null; later = later.getLeft()) {
                    count++;
                }
            } else {
                leftBefore.removeCell(cell);
                cell.setValue(null);
                if (slackB[edgeIndex] > 0) {
                    for (ListCell earlier = cell.getRight(); earlier != null; earlier = earlier.getRight()) {
                        count++;
                    }
                    count += leftAfter.size() + rightBefore.size();
                } else {
                    byte markEdge = edgeTypesB[edgeIndex];
                    for (ListCell earlier = cell.getRight(); earlier != null; earlier = earlier.getRight()) {
                        Edge2 other = (Edge2) earlier.getValue();
                        if (positionOf[other.target().index()] > nodePosition) {
                            count++;
                        } else if (markEdge != MARK_UNSET && edgeTypesB[other.index()] > markEdge) {
                            count++;
                        }
                    }
                    count += leftAfter.size() + rightBefore.size();
                    switch (markEdge) {
                        case MARK_LEFT:
                            count -= crossingCounts[1];
                            break;
                        case MARK_NONE:
                            count -= crossingCounts[2];
                            break;
                        case MARK_RIGHT:
                            count -= crossingCounts[3];
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        return count;
    }

    /**
     * Runs transposition over all layers in index order; callers pass positionOf as the crossings
     * array.
     */
    private byte sweepAll(int[] crossings) {
        return sweepRange(0, layers.length - 1, crossings);
    }

    /**
     * Repeats passes over the layers from `from` to `to`, in either direction, until a pass makes
     * no swap decided by pair counts (bit 4) or the pass cap is reached. Each layer first has its
     * in-edges sorted by bottomComparator and its out-edges by topComparator. Returns the OR of
     * every flag byte seen.
     */
    private byte sweepRange(int from, int to, int[] crossings) {
        byte result = 0;
        boolean dirty = true;
        // Because the value is decremented before the test, at most 19 passes run: it counts down
        // 19, 18, … 1 and the loop stops at 0.
        int maxPasses = 20;
        if (from <= to) {
            while (dirty && --maxPasses > 0) {
                dirty = false;
                for (int i = from; i <= to; i++) {
                    LinkedObjectList layer = layers[i];
                    sortLayerNodes(layer, bottomComparator, topComparator);
                    byte flags = sweepLayer(i, layer, true, true, crossings);
                    // Only bit 4 keeps the loop going; swaps made on a tie set only bits 1 and 2
                    // and do not force another pass.
                    dirty |= (flags & 4) != 0;
                    result |= flags;
                }
            }
        } else {
            while (dirty && --maxPasses > 0) {
                dirty = false;
                for (int i = from; i >= to; i--) {
                    LinkedObjectList layer = layers[i];
                    sortLayerNodes(layer, bottomComparator, topComparator);
                    byte flags = sweepLayer(i, layer, true, true, crossings);
                    dirty |= (flags & 4) != 0;
                    result |= flags;
                }
            }
        }
        return result;
    }

    /**
     * Runs a front-to-back pass and then a back-to-front pass over the same layer and merges their
     * flags. forceLeft weighs in-edge crossings and forceRight weighs out-edge crossings.
     */
    private byte sweepLayer(int layerIndex, LinkedObjectList layer, boolean forceLeft, boolean forceRight, int[] crossings) {
        return (byte) (transposeForward(layer, forceLeft, forceRight, crossings) | transposeBackward(layer, forceLeft, forceRight, crossings));
    }

    /**
     * Moves nodes toward the back in bubble fashion. For each adjacent pair it compares the
     * crossings in the current order with the crossings after a swap, and swaps when that is
     * better. A swapped node stays in the later cell, so it is compared again with its new
     * neighbor in the next step.
     */
    private byte transposeForward(LinkedObjectList layer, boolean forceLeft, boolean forceRight, int[] crossings) {
        boolean flat = false;
        boolean leftSwapped = false;
        boolean rightSwapped = false;
        ListCell cell = layer.firstCell();
        // size - 1 steps cover every adjacent pair; an empty or one-node layer makes no step.
        for (int i = 0; i < layer.size() - 1; i++) {
            ListCell previousCell = cell;
            cell = cell.getLeft();
            Node2 currentNode = (Node2) previousCell.getValue();
            Node2 nextNode = (Node2) cell.getValue();
            // Pairs whose nodes are both pinned, to different levels, are never swapped, which
            // keeps the level order set by pinnedComparator.
            if (pinnedLevels != null) {
                int leftLevel = pinnedLevels[currentNode.index()];
                int rightLevel = pinnedLevels[nextNode.index()];
                // nodes pinned to different levels keep their order
                if (leftLevel >= 0 && rightLevel >= 0 && leftLevel != rightLevel) {
                    continue;
                }
            }
            int current = 0;
            int swapped = 0;
            // With only one side forced, the swapped count is computed only when the current count
            // is positive. Otherwise it stays 0, the two counts tie, and the decision falls to
            // countDirectedCrossings below.
            if (forceLeft) {
                current = countNeighborCrossings(currentNode, nextNode, crossings);
                if (forceRight || current > 0) {
                    swapped = countNeighborCrossings(nextNode, currentNode, crossings);
                }
            }
            if (forceRight) {
                current += countFlatCrossings(currentNode, nextNode, crossings);
                if (forceLeft || current > 0) {
                    swapped += countFlatCrossings(nextNode, currentNode, crossings);
                }
            }
            // The current order is strictly better, so the pair stays as it is.
            if (current < swapped) {
                continue;
            }
            // Swapping lowers the count, for example from 3 to 1. The recorded positions are
            // exchanged, the nodes trade cells, the pass is marked dirty, and both nodes' edge
            // lists are sorted again so later counts see the new order.
            if (current > swapped) {
                flat = true;
                int temp = crossings[currentNode.index()];
                crossings[currentNode.index()] = crossings[nextNode.index()];
                crossings[nextNode.index()] = temp;
                cell.setValue(currentNode);
                previousCell.setValue(nextNode);
                leftSwapped |= currentNode.outDegree() > 0 || nextNode.outDegree() > 0;
                rightSwapped |= currentNode.inDegree() > 0 || nextNode.inDegree() > 0;
                // The node that moved toward the back is sorted with forward = true, and the node
                // that moved forward with false.
                reorderNeighbors(currentNode,
                        forceLeft ? bottomComparator : null,
                        forceRight ? topComparator : null,
                        true);
                reorderNeighbors(nextNode,
                        forceLeft ? bottomComparator : null,
                        forceRight ? topComparator : null,
                        false);
                continue;
            }
            // On a tie, the inversions through helper edges decide. When both sides are forced,
            // the pair also swaps if these inversion scores are equal as well.
            int directed = countDirectedCrossings(currentNode, nextNode, true, true, crossings);
            int directedSwapped = countDirectedCrossings(nextNode, currentNode, true, true, crossings);
            if (directedSwapped > directed || (directedSwapped == directed && !(forceLeft && forceRight))) {
                continue;
            }
            int temp = crossings[currentNode.index()];
            crossings[currentNode.index()] = crossings[nextNode.index()];
            crossings[nextNode.index()] = temp;
            cell.setValue(currentNode);
            previousCell.setValue(nextNode);
            leftSwapped |= currentNode.outDegree() > 0 || nextNode.outDegree() > 0;
            rightSwapped |= currentNode.inDegree() > 0 || nextNode.inDegree() > 0;
            reorderNeighbors(currentNode,
                    forceLeft ? bottomComparator : null,
                    forceRight ? topComparator : null,
                    true);
            reorderNeighbors(nextNode,
                    forceLeft ? bottomComparator : null,
                    forceRight ? topComparator : null,
                    false);
        }
        // Bit 4 means a swap came from the pair counts. Bit 2 means a swapped pair had in-edges,
        // and bit 1 means it had out-edges.
        return (byte) ((flat ? 4 : 0) | (rightSwapped ? 2 : 0) | (leftSwapped ? 1 : 0));
    }

    /**
     * Makes the same decisions as transposeForward but walks from the last cell toward the front,
     * so a node that moves forward is compared again with its new predecessor.
     */
    private byte transposeBackward(LinkedObjectList layer, boolean forceLeft, boolean forceRight, int[] crossings) {
        boolean flat = false;
        boolean leftSwapped = false;
        boolean rightSwapped = false;
        ListCell cell = layer.lastCell();
        for (int i = layer.size() - 2; i >= 0; i--) {
            ListCell nextCell = cell;
            // getRight steps toward the front: cell holds the earlier node of the pair and
            // nextCell holds the later one.
            cell = cell.getRight();
            Node2 currentNode = (Node2) cell.getValue();
            Node2 nextNode = (Node2) nextCell.getValue();
            if (pinnedLevels != null) {
                int leftLevel = pinnedLevels[currentNode.index()];
                int rightLevel = pinnedLevels[nextNode.index()];
                // nodes pinned to different levels keep their order
                if (leftLevel >= 0 && rightLevel >= 0 && leftLevel != rightLevel) {
                    continue;
                }
            }
            int current = 0;
            int swapped = 0;
            if (forceLeft) {
                current = countNeighborCrossings(currentNode, nextNode, crossings);
                if (forceRight || current > 0) {
                    swapped = countNeighborCrossings(nextNode, currentNode, crossings);
                }
            }
            if (forceRight) {
                current += countFlatCrossings(currentNode, nextNode, crossings);
                if (forceLeft || current > 0) {
                    swapped += countFlatCrossings(nextNode, currentNode, crossings);
                }
            }
            if (current < swapped) {
                continue;
            }
            if (current > swapped) {
                flat = true;
                int temp = crossings[currentNode.index()];
                crossings[currentNode.index()] = crossings[nextNode.index()];
                crossings[nextNode.index()] = temp;
                // The later cell receives the earlier node and the earlier cell receives the later
                // node.
                nextCell.setValue(currentNode);
                cell.setValue(nextNode);
                leftSwapped |= currentNode.outDegree() > 0 || nextNode.outDegree() > 0;
                rightSwapped |= currentNode.inDegree() > 0 || nextNode.inDegree() > 0;
                reorderNeighbors(currentNode,
                        forceLeft ? bottomComparator : null,
                        forceRight ? topComparator : null,
                        true);
                reorderNeighbors(nextNode,
                        forceLeft ? bottomComparator : null,
                        forceRight ? topComparator : null,
                        false);
                continue;
            }
            int directed = countDirectedCrossings(currentNode, nextNode, true, true, crossings);
            int directedSwapped = countDirectedCrossings(nextNode, currentNode, true, true, crossings);
            if (directedSwapped > directed || (directedSwapped == directed && !(forceLeft && forceRight))) {
                continue;
            }
            int temp = crossings[currentNode.index()];
            crossings[currentNode.index()] = crossings[nextNode.index()];
            crossings[nextNode.index()] = temp;
            nextCell.setValue(currentNode);
            cell.setValue(nextNode);
            leftSwapped |= currentNode.outDegree() > 0 || nextNode.outDegree() > 0;
            rightSwapped |= currentNode.inDegree() > 0 || nextNode.inDegree() > 0;
            reorderNeighbors(currentNode,
                    forceLeft ? bottomComparator : null,
                    forceRight ? topComparator : null,
                    true);
            reorderNeighbors(nextNode,
                    forceLeft ? bottomComparator : null,
                    forceRight ? topComparator : null,
                    false);
        }
        return (byte) ((flat ? 4 : 0) | (rightSwapped ? 2 : 0) | (leftSwapped ? 1 : 0));
    }

    /**
     * Brings a node's in-edges (with leftComparator) and out-edges (with rightComparator) back
     * into order after a swap by relinking edges through graph.changeEdge until the first and last
     * edges compare in order. forward = true relinks the last edge and false relinks the first. A
     * null comparator, or a degree below two, skips that side.
     */
    private void reorderNeighbors(Node2 node, Comparator leftComparator, Comparator rightComparator,
            boolean forward) {
        if (forward) {
            if (leftComparator != null && node.inDegree() > 1) {
                Edge2 first = node.firstInEdge();
                // The last in-edge is read again after every change, and the loop stops once
                // compare(first, last) is no longer positive. The anchor passed with the moved
                // edge is its next out-edge, or the previous one when it has no next.
                for (Edge2 last = node.lastInEdge(); leftComparator.compare(first, last) > 0; last = node.lastInEdge()) {
                    if (last.nextOutEdge() != null) {
                        graph.changeEdge(last, last.nextOutEdge(), first, 1, 1);
                    } else {
                        graph.changeEdge(last, last.prevOutEdge(), first, 0, 1);
                    }
                }
            }
            // Returns before the out-edges when no right comparator was given or when the node has
            // at most one out-edge.
            if (rightComparator == null) return;
            if (node.outDegree() <= 1) return;
            Edge2 first = node.firstOutEdge();
            for (Edge2 last = node.lastOutEdge(); rightComparator.compare(first, last) > 0; last = node.lastOutEdge()) {
                if (last.nextInEdge() != null) {
                    graph.changeEdge(last, first, last.nextInEdge(), 1, 1);
                } else {
                    graph.changeEdge(last, first, last.prevInEdge(), 1, 0);
                }
            }
            return;
        }
        if (leftComparator != null && node.inDegree() > 1) {
            Edge2 last = node.lastInEdge();
            for (Edge2 first = node.firstInEdge(); leftComparator.compare(first, last) > 0; first = node.firstInEdge()) {
                if (first.nextOutEdge() != null) {
                    graph.changeEdge(first, first.nextOutEdge(), last, 1, 0);
                } else {
                    graph.changeEdge(first, first.prevOutEdge(), last, 0, 0);
                }
            }
        }
        if (rightComparator == null) return;
        if (node.outDegree() <= 1) return;
        Edge2 last = node.lastOutEdge();
        for (Edge2 first = node.firstOutEdge(); rightComparator.compare(first, last) > 0; first = node.firstOutEdge()) {
            if (first.nextInEdge() != null) {
                graph.changeEdge(first, last, first.nextInEdge(), 0, 1);
            } else {
                graph.changeEdge(first, last, first.prevInEdge(), 0, 0);
            }
        }
    }

    /**
     * Total of the in-edge and out-edge crossings for the pair in the order given.
     */
    private int countPairCrossings(Node2 leftNode, Node2 rightNode, int[] crossings) {
        return countNeighborCrossings(leftNode, rightNode, crossings) +
                countFlatCrossings(leftNode, rightNode, crossings);
    }

    /**
     * Tie-breaker score for the transposition: the sum of position signs of nodes reached through
     * helpers, over in-edges, out-edges or both as requested.
     */
    private int countDirectedCrossings(Node2 primary, Node2 before, boolean forceLeft, boolean forceRight, int[] crossings) {
        int count = 0;
        if (forceLeft) count += countLeftInversions(primary, before, crossings);
        if (forceRight) count += countRightInversions(primary, before, crossings);
        return count;
    }

    /**
     * Looks only at in-edges coming from helper nodes. For each, the node at the helper's other
     * edge (the junction) adds +1 if it lies after this node, -1 if it lies before, and 0 at the
     * same position. A junction equal to before is ignored. Example: a node at 3 with junctions at
     * 5 and 1 scores +1 - 1 = 0.
     */
    private int countLeftInversions(Node2 node, Node2 before, int[] crossings) {
        int count = 0;
        int crossValue = crossings[node.index()];
        for (Edge2 edge = node.firstInEdge(); edge != null; edge = edge.nextInEdge()) {
            // Regular in-edges do not affect the score.
            if (layerOf[edge.source().index()] >= 0) continue;
            Edge2 real = edge.nextOutEdge() != null ? edge.nextOutEdge() : edge.prevOutEdge();
            Node2 junction = real.target();
            if (junction == before) continue;
            int diff = crossings[junction.index()] - crossValue;
            count += diff > 0 ? 1 : diff < 0 ? -1 : 0;
        }
        return count;
    }

    /**
     * Same as countLeftInversions, but over out-edges into helpers, reaching the junction through
     * the helper's in-edge list.
     */
    private int countRightInversions(Node2 node, Node2 before, int[] crossings) {
        int count = 0;
        int crossValue = crossings[node.index()];
        for (Edge2 edge = node.firstOutEdge(); edge != null; edge = edge.nextOutEdge()) {
            if (layerOf[edge.target().index()] >= 0) continue;
            Edge2 real = edge.nextInEdge() != null ? edge.nextInEdge() : edge.prevInEdge();
            Node2 junction = real.source();
            if (junction == before) continue;
            int diff = crossings[junction.index()] - crossValue;
            count += diff > 0 ? 1 : diff < 0 ? -1 : 0;
        }
        return count;
    }

    /**
     * Counts crossings among the out-edges of nodeA and nodeB when nodeA stands before nodeB. Both
     * lists are merged as sorted sequences: count is the number of B edges passed so far, and each
     * A edge taken adds that count to the total held in flags. Example: A targets at positions 1
     * and 4 and B targets at 2 and 3 give 0 for the first A edge and 2 for the second, so the
     * total is 2.
     */
    private int countFlatCrossings(Node2 nodeA, Node2 nodeB, int[] crossings) {
        Edge2 edgeA = nodeA.firstOutEdge();
        Edge2 edgeB = nodeB.firstOutEdge();
        int count = 0;
        int flags = 0;
        // merge both out-edge lists; "aFirst" tells whether edgeA ends before edgeB
        while (edgeA != null && edgeB != null) {
            boolean aFirst = true;
            if (layerOf[edgeA.target().index()] < 0) {
                Edge2 srcA = edgeA.nextInEdge() != null ? edgeA.nextInEdge() : edgeA.prevInEdge();
                Node2 targetA = srcA.source();
                // An edge that joins the two nodes through a helper is skipped and not counted.
                if (targetA == nodeB) {
                    edgeA = edgeA.nextOutEdge();
                    continue;
                }
                // beforeA tells whether the junction behind A's helper edge lies before nodeA.
                boolean beforeA = crossings[targetA.index()] < crossings[nodeA.index()];
                if (layerOf[edgeB.target().index()] < 0) {
                    Edge2 srcB = edgeB.nextInEdge() != null ? edgeB.nextInEdge() : edgeB.prevInEdge();
                    Node2 targetB = srcB.source();
                    if (targetB == nodeA) {
                        edgeB = edgeB.nextOutEdge();
                        continue;
                    }
                    boolean beforeB = crossings[targetB.index()] < crossings[nodeB.index()];
                    // When the two helper edges turn to different sides, the one turning toward
                    // the front is taken first. When they turn to the same side, the junction
                    // farther back comes first, and ties fall to the marks and then to slack.
                    if (beforeB != beforeA) {
                        aFirst = beforeA;
                    } else {
                        int diff = crossings[targetA.index()] - crossings[targetB.index()];
                        if (diff != 0) {
                            aFirst = diff > 0;
                        } else {
                            byte markA = edgeTypesA[srcA.index()];
                            byte markB = edgeTypesA[srcB.index()];
                            if (markA != MARK_UNSET && markB != MARK_UNSET) {
                                if (markA < markB) {
                                    aFirst = false;
                                } else if (markA == markB) {
                                    int slackOfA = slackA[srcA.index()];
                                    int slackOfB = slackA[srcB.index()];
                                    if (slackOfA != 0 && slackOfB != 0 && slackOfA < slackOfB) {
                                        aFirst = false;
                                    }
                                }
                            }
                        }
                    }
                } else {
                    aFirst = beforeA;
                }
            } else if (layerOf[edgeB.target().index()] < 0) {
                Edge2 srcB = edgeB.nextInEdge() != null ? edgeB.nextInEdge() : edgeB.prevInEdge();
                Node2 targetB = srcB.source();
                if (targetB == nodeA) {
                    edgeB = edgeB.nextOutEdge();
                    continue;
                }
                // Only B goes through a helper: A is taken first when B's junction lies at or
                // after nodeA.
                aFirst = crossings[targetB.index()] >= crossings[nodeA.index()];
            } else {
                // Two regular edges are ordered by target position. On a tie, the edge with the
                // greater edgeTypesB mark goes later, and then, when both slacks are nonzero, the
                // edge with the greater slack goes later.
                int crossA = crossings[edgeA.target().index()];
                int crossB = crossings[edgeB.target().index()];
                if (crossA != crossB) {
                    aFirst = crossA < crossB;
                } else {
                    byte markA = edgeTypesB[edgeA.index()];
                    byte markB = edgeTypesB[edgeB.index()];
                    if (markA != MARK_UNSET && markB != MARK_UNSET) {
                        if (markA > markB) {
                            aFirst = false;
                        } else if (markA == markB) {
                            int slackOfA = slackB[edgeA.index()];
                            int slackOfB = slackB[edgeB.index()];
                            if (slackOfA != 0 && slackOfB != 0 && slackOfA > slackOfB) {
                                aFirst = false;
                            }
                        }
                    }
                }
            }
            // Taking an A edge adds every B edge already passed as a crossing; taking a B edge
            // only raises count.
            if (aFirst) {
                flags += count;
                edgeA = edgeA.nextOutEdge();
            } else {
                count++;
                edgeB = edgeB.nextOutEdge();
            }
        }
        // Once B is used up, each remaining A edge crosses all count B edges, except a helper edge
        // that leads back to nodeB.
        if (count > 0) {
            while (edgeA != null) {
                if (layerOf[edgeA.target().index()] < 0) {
                    Edge2 srcA = edgeA.nextInEdge() != null ? edgeA.nextInEdge() : edgeA.prevInEdge();
                    if (srcA.source() != nodeB) {
                        flags += count;
                    }
                } else {
                    flags += count;
                }
                edgeA = edgeA.nextOutEdge();
            }
        }
        return flags;
    }

    /**
     * Same merge as countFlatCrossings, but over in-edges and comparing sources instead of
     * targets. Regular edges break ties on edgeTypesA and slackA, and helper edges on the B
     * arrays.
     */
    private int countNeighborCrossings(Node2 nodeA, Node2 nodeB, int[] crossings) {
        Edge2 edgeA = nodeA.firstInEdge();
        Edge2 edgeB = nodeB.firstInEdge();
        int count = 0;
        int flags = 0;
        // merge both in-edge lists; "aFirst" tells whether edgeA starts before edgeB
        while (edgeA != null && edgeB != null) {
            boolean aFirst = true;
            if (layerOf[edgeA.source().index()] < 0) {
                Edge2 srcA = edgeA.nextOutEdge() != null ? edgeA.nextOutEdge() : edgeA.prevOutEdge();
                Node2 targetA = srcA.target();
                if (targetA == nodeB) {
                    edgeA = edgeA.nextInEdge();
                    continue;
                }
                boolean beforeA = crossings[targetA.index()] < crossings[nodeA.index()];
                if (layerOf[edgeB.source().index()] < 0) {
                    Edge2 srcB = edgeB.nextOutEdge() != null ? edgeB.nextOutEdge() : edgeB.prevOutEdge();
                    Node2 targetB = srcB.target();
                    if (targetB == nodeA) {
                        edgeB = edgeB.nextInEdge();
                        continue;
                    }
                    boolean beforeB = crossings[targetB.index()] < crossings[nodeB.index()];
                    if (beforeB != beforeA) {
                        aFirst = beforeA;
                    } else {
                        int diff = crossings[targetA.index()] - crossings[targetB.index()];
                        if (diff != 0) {
                            aFirst = diff > 0;
                        } else {
                            byte markA = edgeTypesB[srcA.index()];
                            byte markB = edgeTypesB[srcB.index()];
                            if (markA != MARK_UNSET && markB != MARK_UNSET) {
                                if (markA < markB) {
                                    aFirst = false;
                                } else if (markA == markB) {
                                    int slackOfA = slackB[srcA.index()];
                                    int slackOfB = slackB[srcB.index()];
                                    if (slackOfA != 0 && slackOfB != 0 && slackOfA < slackOfB) {
                                        aFirst = false;
                                    }
                                }
                            }
                        }
                    }
                } else {
                    aFirst = beforeA;
                }
            } else if (layerOf[edgeB.source().index()] < 0) {
                Edge2 srcB = edgeB.nextOutEdge() != null ? edgeB.nextOutEdge() : edgeB.prevOutEdge();
                Node2 targetB = srcB.target();
                if (targetB == nodeA) {
                    edgeB = edgeB.nextInEdge();
                    continue;
                }
                aFirst = crossings[targetB.index()] >= crossings[nodeA.index()];
            } else {
                int crossA = crossings[edgeA.source().index()];
                int crossB = crossings[edgeB.source().index()];
                if (crossA != crossB) {
                    aFirst = crossA < crossB;
                } else {
                    byte markA = edgeTypesA[edgeA.index()];
                    byte markB = edgeTypesA[edgeB.index()];
                    if (markA != MARK_UNSET && markB != MARK_UNSET) {
                        if (markA > markB) {
                            aFirst = false;
                        } else if (markA == markB) {
                            int slackOfA = slackA[edgeA.index()];
                            int slackOfB = slackA[edgeB.index()];
                            if (slackOfA != 0 && slackOfB != 0 && slackOfA > slackOfB) {
                                aFirst = false;
                            }
                        }
                    }
                }
            }
            if (aFirst) {
                flags += count;
                edgeA = edgeA.nextInEdge();
            } else {
                count++;
                edgeB = edgeB.nextInEdge();
            }
        }
        if (count > 0) {
            while (edgeA != null) {
                if (layerOf[edgeA.source().index()] < 0) {
                    Edge2 srcA = edgeA.nextOutEdge() != null ? edgeA.nextOutEdge() : edgeA.prevOutEdge();
                    if (srcA.target() != nodeB) {
                        flags += count;
                    }
                } else {
                    flags += count;
                }
                edgeA = edgeA.nextInEdge();
            }
        }
        return flags;
    }

    /**
     * Main entry: builds the working layers and helpers, searches for a low-crossing order and
     * writes it back into layerList. The finally block removes the helpers, so no helper stays in
     * the graph even when the search throws.
     */
    public void runLayout(GraphView layoutGraph, LayerList layerList, EdgeStyles styles, Context2 context) {
        int edgeCount = 0;
        layers = new LinkedObjectList[layerList.size()];
        int maxNodes = 0;
        List extraNodes = new ArrayList();
        // Sums the lengths of the edge lists in each node's layering info; half of that sum is the
        // room reserved below for helper nodes.
        for (Cursor2 cursor = layoutGraph.nodes(); cursor.hasCurrent(); cursor.advance()) {
            edgeCount += styles.getNodeInfo(cursor.current()).getSize();
        }
        // Sized for the nodes present now plus edgeCount / 2 helpers.
        layerOf = new int[layoutGraph.nodeCount() + edgeCount / 2];
        positionOf = new int[layoutGraph.nodeCount() + edgeCount / 2];
        for (int i = 0; i < layerList.size(); i++) {
            LinkedObjectList row = new NodeList2();
            layers[i] = row;
            int index = 0;
            LinkedObjectList members = layerList.get(i).getNodes();
            // Copies layer i node by node into a new list and records each node's position and
            // layer.
            for (ListCell cell = ((NodeList2) members).firstCell(); cell != null; cell = cell.getLeft()) {
                Node2 node = (Node2) cell.getValue();
                LayeringContext currentInfo = styles.getNodeInfo(node);
                if (currentInfo.getSize() > 0) {
                    for (ListCell edgeCell = currentInfo.getFirstEdge(); edgeCell != null; edgeCell = edgeCell.getLeft()) {
                        Edge2 edge = (Edge2) edgeCell.getValue();
                        LayeringData data = styles.getEdgeInfo(edge);
                        // Only edges whose source is this node create a helper. When the edge data
                        // is dirty, the helper is the first argument of both context calls;
                        // otherwise it is the second argument. maxNodes follows the target's
                        // in-degree or out-degree to match.
                        if (edge.source() == node) {
                            // route the edge through a helper node outside the layers
                            Node2 contig = layoutGraph.createNode();
                            extraNodes.add(contig);
                            if (data.isDirty()) {
                                context.createBackwardEdge(contig, node, edge, false, true);
                                context.createForwardEdge(contig, edge.target(), edge, false, true);
                                maxNodes = Math.max(maxNodes, edge.target().inDegree());
                            } else {
                                context.createForwardEdge(node, contig, edge, true, false);
                                context.createBackwardEdge(edge.target(), contig, edge, true, false);
                                maxNodes = Math.max(maxNodes, edge.target().outDegree());
                            }
                            maxNodes = Math.max(2, maxNodes);
                            // Helpers live outside the layer lists with position -1 and layer -(i
                            // + 1), for example -1 for a helper beside layer 0. Elsewhere layerOf
                            // < 0 is the test for a helper.
                            positionOf[contig.index()] = -1;
                            layerOf[contig.index()] = -(i + 1);
                        }
                    }
                }
                // maxNodes tracks the largest degree seen; it sizes sortBuffer, which
                // computeMedian fills with one value per edge.
                maxNodes = Math.max(maxNodes, Math.max(node.inDegree(), node.outDegree()));
                row.add(node);
                positionOf[node.index()] = index;
                layerOf[node.index()] = i;
                index++;
            }
        }
        scratchA = new LinkedObjectList();
        scratchB = new LinkedObjectList();
        scratchC = new LinkedObjectList();
        scratchD = new LinkedObjectList();
        // These arrays are sized after the helpers were created, so helper indices fit as well.
        nodesByIndex = new Node2[layoutGraph.nodeCount()];
        positions = new float[layoutGraph.nodeCount()];
        cells = new ListCell[layoutGraph.edgeCount()];
        LinkedObjectList scratch = new LinkedObjectList();
        // Each cell is created by addFirst and popped at once, which leaves a detached cell with
        // value null for every edge index. The counting methods link and unlink these cells in the
        // scratch lists.
        for (int i = layoutGraph.edgeCount() - 1; i >= 0; i--) {
            cells[i] = scratch.addFirst((Object) null);
            scratch.pop();
        }
        sortBuffer = new float[maxNodes + 2];
        floatComparator = new FloatComparator(positions);
        // With pinned levels, each layer is sorted by level before any other ordering, and
        // sortLayer rewrites positionOf to match.
        if (assignPinnedLevels(layoutGraph, layers, styles)) {
            pinnedComparator = new RunOrder.IndexValueComparator(pinnedLevels);
            for (int i = 0; i < layers.length; i++) {
                sortLayer(layers[i], positionOf, pinnedComparator);
            }
        }
        graph = layoutGraph;
        try {
            // The solver is created after the helpers exist, so its arrays cover the helper edges
            // too.
            RunOrder solver = createSolver(layoutGraph, layerList, styles, positionOf, layerOf);
            leftComparator = solver.logicalOrder(false);
            rightComparator = solver.logicalOrder(true);
            topComparator = solver.reverseOrder(true);
            bottomComparator = solver.reverseOrder(false);
            // Kept separately so that countTotalCrossings always scores with the logical orders.
            savedLeftComparator = leftComparator;
            savedRightComparator = rightComparator;
            // Deadline for the restarts only; the first improvement and the final sweep are not
            // bounded by it.
            long deadline = System.currentTimeMillis() + getTimeLimit();
            SeededRandom random = new SeededRandom(666L);
            // The first order comes from a depth-first walk without shuffling.
            applyLayerOrder(layoutGraph, layers, positionOf, null);
            int[] snapshot = new int[positionOf.length];
            // snapshot holds positionOf for the best order found so far; restoreOrder rebuilds the
            // layers from it.
            int total = improveOrder(random);
            copyArray(positionOf, snapshot);
            // Restarts run only when time remains and the first result still has crossings.
            if (System.currentTimeMillis() < deadline && total > 0) {
                for (int round = 0; round < maxIterations; round++) {
                    if (total <= 0 || System.currentTimeMillis() >= deadline) {
                        break;
                    }
                    // Rounds go in groups of four: rounds 0, 1, 4, 5, … restart from a shuffled
                    // depth-first order, and rounds 2, 3, 6, 7, … restart from random weights.
                    if ((round & 3) < 2) {
                        applyLayerOrder(layoutGraph, layers, positionOf, random);
                    } else {
                        if (pinnedLevels == null) {
                            for (int i = 0; i < positions.length; ++i)
                                positions[i] = random.nextFloat();
                        } else {
                            // Pinned nodes get nextFloat() + 2 × (level + 1) and unpinned nodes
                            // get nextFloat() × 2 × (maxPinnedLevel + 1). For example, with
                            // maxPinnedLevel 1, level 0 adds 2, level 1 adds 4 and unpinned values
                            // are scaled by 4.
                            for (int i = 0; i < positions.length; ++i) {
                                int lvl = pinnedLevels[i];
                                if (lvl >= 0) positions[i] = random.nextFloat() + (lvl + 1) * 2;
                                else positions[i] = random.nextFloat() * (maxPinnedLevel + 1) * 2.0f;
                            }
                        }
                        for (int j = 0; j < layers.length; ++j)
                            sortLayer(layers[j], positionOf, floatComparator);
                    }
                    int post = improveOrder(random);
                    // Only a strictly lower count replaces the snapshot, so ties keep the earlier
                    // order.
                    if (post < total) {
                        copyArray(positionOf, snapshot);
                        total = post;
                    }
                }
                // The layers may still hold the last restart's order, so the best snapshot is
                // restored.
                restoreOrder(snapshot);
            }
            // A final transposition on the chosen order; its result is not compared with the
            // snapshot.
            if (enabled) {
                sweepAll(positionOf);
            }
        } finally {
            // Runs before positionOf is cleared below, because sortLayer writes into it.
            if (pinnedComparator != null) {
                for (int i = 0; i < layers.length; i++) {
                    sortLayer(layers[i], positionOf, pinnedComparator);
                }
            }
            // Helper nodes are removed even when the search threw.
            for (int i = 0; i < extraNodes.size(); i++) {
                layoutGraph.removeNode((Node2) extraNodes.get(i));
            }
            // The per-run arrays are dropped here; layers stays set for the write-back below.
            positionOf = null;
            scratchC = null;
            scratchD = null;
            scratchA = null;
            scratchB = null;
            positions = null;
            cells = null;
            sortBuffer = null;
            nodesByIndex = null;
            edgeTypesA = null;
            edgeTypesB = null;
            floatComparator = null;
            slackA = null;
            slackB = null;
            leftComparator = rightComparator = topComparator = bottomComparator = null;
            savedLeftComparator = savedRightComparator = null;
            pinnedComparator = null;
            pinnedLevels = null;
        }
        // Hands each reordered list back to its layer. This is reached only when the try block
        // finished without an exception.
        if (layers != null) {
            for (int i = 0; i < layerList.size(); i++) {
                layerList.get(i).setNodes((NodeList2) layers[i]);
            }
        }
        layers = null;
    }

    /**
     * Collects the pinned level of every node that has one. Returns false, and clears the
     * levels, when no node has a level or the highest level is not positive.
     */
    boolean assignPinnedLevels(Graph2 t, LinkedObjectList[] layers, EdgeStyles e) {
        int[] levels = new int[t.nodeCount()];
        boolean any = false;
        int max = -1;
        // -1 marks nodes without a level; helpers are not in the layers and keep -1 as well.
        for (int i = 0; i < levels.length; i++) {
            levels[i] = -1;
        }
        for (int li = 0; li < layers.length; li++) {
            LinkedObjectList layer = layers[li];
            ListCell cell = layer.firstCell();
            while (cell != null) {
                Node2 node = (Node2) cell.getValue();
                ControlFlags.Orderer cls = e.getNodeInfo(node).getOrderer();
                if (cls != null) {
                    any = true;
                    int lvl = cls.level();
                    levels[node.index()] = lvl;
                    max = Math.max(max, lvl);
                }
                cell = cell.getLeft();
            }
        }
        // Example: if every level is 0, max is 0 and pinning stays off even though the nodes have
        // an orderer.
        if (!any || max <= 0) {
            pinnedLevels = null;
            maxPinnedLevel = -1;
            return false;
        }
        pinnedLevels = levels;
        maxPinnedLevel = max;
        return true;
    }

    /**
     * Rebuilds the order of every layer from a depth-first traversal of the graph. With a
     * random source the edges are shuffled first and the positions reset. The resulting
     * positions are written into {@code positionOf}.
     */
    void applyLayerOrder(Graph2 t, LinkedObjectList[] layers, int[] positionOf, SeededRandom random) {
        Node2 firstNode = null;
        // Maps each node index to its cell and to its layer plus one. The value 0 remains for
        // nodes outside the layers, such as helpers, and the visitor skips them.
        final ListCell[] cell = new ListCell[t.nodeCount()];
        final int[] layer = new int[t.nodeCount()];
        for (int i = 0; i < layers.length; i++) {
            LinkedObjectList row = layers[i];
            // The walk starts at the first node of the first layer that yields one.
            if (firstNode == null) {
                firstNode = (Node2) row.first();
            }
            ListCell cur = row.firstCell();
            while (cur != null) {
                Node2 node = (Node2) cur.getValue();
                cell[node.index()] = cur;
                layer[node.index()] = i + 1;
                cur = cur.getLeft();
            }
        }
        // With a random source, positionOf is zeroed; the pinned sort or indexLayer below assigns
        // positions to layered nodes again.
        if (random != null) {
            randomizePositions(t, random);
            Arrays.fill(positionOf, 0);
        }
        // After any shuffle, the edge lists are sorted with the two mark arrays as keys before the
        // walk.
        t.sortEdges(new RunOrder.ByteOrderComparator(edgeTypesB),
                new RunOrder.ByteOrderComparator(edgeTypesA));
        // Each node reached moves to the back of its layer, so after the walk each layer lists its
        // nodes in visit order.
        Config neighborDfsHandler = new Config() {
            public void visitNode(Node2 node, int depth) {
                int cellIndex = node.index();
                ListCell current = cell[cellIndex];
                int currentLevel = layer[cellIndex] - 1;
                if (currentLevel >= 0) {
                    // move the visited node to the end of its layer
                    LinkedObjectList row2 = layers[currentLevel];
                    row2.removeCell(current);
                    row2.addCell(current);
                }
            }
        };
        // Edges are followed regardless of their direction.
        neighborDfsHandler.setDirected(false);
        neighborDfsHandler.setExhaustive(true);
        neighborDfsHandler.run(t, firstNode);
        // With pinning, the walk order is sorted by level, which also rewrites positionOf, so
        // indexLayer is not needed.
        if (pinnedComparator != null) {
            for (int i = 0; i < layers.length; i++) {
                sortLayer(layers[i], positionOf, pinnedComparator);
            }
            return;
        }
        for (int i = 0; i < layers.length; i++) {
            indexLayer(layers[i], positionOf);
        }
    }

    /**
     * Sweeps the layers alternately downward and upward until the crossing count got worse
     * twice, stayed equal six times or reached zero. Restores the best order seen when the
     * last sweep was worse and returns the best crossing count.
     */
    private int improveOrder(SeededRandom random) {
        // Lets a pending interrupt stop the search before any work is done.
        InterruptException.checkInterrupt();
        boolean rebuild = false;
        int best = Integer.MAX_VALUE;
        int current = Integer.MAX_VALUE;
        int[] temp = new int[positionOf.length];
        // The first sweep direction is random, and directions alternate afterwards.
        boolean down = random.nextBoolean();
        int unchanged = 0;
        int worse = 0;
        // The worse and unchanged counters accumulate rather than count in a row: two worse
        // results anywhere end the loop.
        while (worse < 2 && unchanged < 6 && best > 0) {
            current = optimizeLayers(down);
            if (current < best) {
                best = current;
                rebuild = true;
                copyArray(positionOf, temp);
            } else if (current > best) {
                worse++;
            } else {
                unchanged++;
            }
            down = !down;
        }
        // When the last sweep ended worse, the best order is put back. When it ended equal, the
        // layers already hold an order with the best count.
        if (rebuild && current > best) {
            restoreOrder(temp);
        }
        return best;
    }

    /**
     * Sorts the in-edges and out-edges of every node in one layer; a null comparator leaves that
     * side alone.
     */
    private void sortLayerNodes(LinkedObjectList t, Comparator leftComparator, Comparator rightComparator) {
        if (leftComparator == null && rightComparator == null) return;
        for (ListCell cell = t.firstCell(); cell != null; cell = cell.getLeft()) {
            Node2 node = (Node2) cell.getValue();
            if (leftComparator != null) node.sortInEdges(leftComparator);
            if (rightComparator != null) node.sortOutEdges(rightComparator);
        }
    }

    /**
     * Sorts the edges of the whole graph; does nothing when both comparators are null.
     */
    private void sortGraph(Graph2 a, Comparator c, Comparator d) {
        if (c == null && d == null)
            return;
        a.sortEdges(c, d);
    }

    /**
     * One sweep across all layers. true goes from layer 1 to the last, weighting each layer
     * against the one before it. false goes from the second-to-last layer down to 0, weighting
     * each against the one after it.
     */
    private int optimizeLayers(boolean bottomUp) {
        if (bottomUp)
            for (int i = 1; i < layers.length; i++)
                sweepDown(layers, i, positionOf, leftComparator, rightComparator);
        else
            for (int i = layers.length - 2; i >= 0; i--)
                sweepUp(layers, i, positionOf, leftComparator, rightComparator);
        // Transposition over all layers after the weight sweep.
        if (enabled)
            sweepAll(positionOf);
        // The score is for the order left in the layers after this sweep.
        return countTotalCrossings();
    }

    /**
     * Weights each node of layer layerIndex by its in-edge neighbors in the previous layer and
     * sorts the layer by those weights. When enabled, it then transposes the layer using in-edge
     * crossings only.
     */
    void sweepDown(LinkedObjectList[] layers, int layerIndex, int[] positionOf, Comparator leftOrder, Comparator rightOrder) {
        LinkedObjectList prevLayer = layers[layerIndex - 1];
        LinkedObjectList curLayer = layers[layerIndex];
        int prevSize = prevLayer.size();
        int curSize = curLayer.size();
        for (ListCell cur = curLayer.firstCell(); cur != null; cur = cur.getLeft()) {
            Node2 node = (Node2) cur.getValue();
            int idx = node.index();
            switch (mode) {
                case MODE_NONE:
                    positions[idx] = computeBarycenter(node, curSize, false, prevSize, positionOf);
                    break;
                case MODE_FULL:
                    positions[idx] = computeMedian(node, curSize, false, prevSize, positionOf);
                    break;
                default:
                    break;
            }
            // Adds the current position as a small tie-breaker, so nodes with equal weights keep
            // their order. Example: prevSize 5 and position 3 add 3 / 1000 = 0.003.
            positions[idx] += (float) positionOf[idx] / (prevSize * 200);
            // Pinned nodes get a level offset of (level + 1) × 2 × (prevSize + 1); for example
            // prevSize 4 adds 10 for level 0 and 20 for level 1. Unpinned weights are instead
            // scaled by 2 × (maxPinnedLevel + 1).
            if (pinnedLevels != null) {
                int pl = pinnedLevels[idx];
                if (pl >= 0) positions[idx] += (float) ((pl + 1) * ((prevSize + 1) * 2));
                else positions[idx] = 2.0f * positions[idx] * (maxPinnedLevel + 1);
            }
        }
        // sortLayer also rewrites positionOf for the new order, which the transposition below
        // reads.
        sortLayer(curLayer, positionOf, floatComparator);
        if (!enabled)
            return;
        // The in-edges of the sorted layer are put in bottomComparator order before the
        // in-edge-only transposition.
        sortLayerNodes(curLayer, bottomComparator, null);
        sweepLayer(layerIndex, curLayer, true, false, positionOf);
        // The positions of the targets of the previous layer's out-edges have just changed, so
        // those lists are sorted again.
        sortLayerNodes(prevLayer, null, rightComparator);
    }

    /**
     * Mirror of sweepDown, weighted by out-edges toward the next layer. The transposition uses
     * out-edge crossings, and the next layer's in-edges are sorted again afterwards.
     */
    void sweepUp(LinkedObjectList[] layers, int layerIndex, int[] positionOf, Comparator leftOrder, Comparator rightOrder) {
        LinkedObjectList nextLayer = layers[layerIndex + 1];
        LinkedObjectList curLayer = layers[layerIndex];
        int nextSize = nextLayer.size();
        int curSize = curLayer.size();
        for (ListCell cur = curLayer.firstCell(); cur != null; cur = cur.getLeft()) {
            Node2 node = (Node2) cur.getValue();
            int idx = node.index();
            switch (mode) {
                case MODE_NONE:
                    positions[idx] = computeBarycenter(node, curSize, true, nextSize, positionOf);
                    break;
                case MODE_FULL:
                    positions[idx] = computeMedian(node, curSize, true, nextSize, positionOf);
                    break;
                default:
                    break;
            }
            positions[idx] += (float) positionOf[idx] / (nextSize * 200);
            if (pinnedLevels != null) {
                int pl = pinnedLevels[idx];
                if (pl >= 0) positions[idx] += (float) ((pl + 1) * ((nextSize + 1) * 2));
                else positions[idx] = 2.0f * positions[idx] * (maxPinnedLevel + 1);
            }
        }
        sortLayer(curLayer, positionOf, floatComparator);
        if (!enabled)
            return;
        sortLayerNodes(curLayer, null, topComparator);
        sweepLayer(layerIndex, curLayer, false, true, positionOf);
        sortLayerNodes(nextLayer, leftComparator, null);
    }

    /**
     * Median of the positions of a node's neighbors on one side: out-edges when leftFirst,
     * in-edges otherwise. Each value is the neighbor's position or, for a helper edge, the
     * position of the node at the helper's other edge. It is shifted by -0.3 for MARK_LEFT, by
     * +0.3 for MARK_RIGHT and by slack × 0.01.
     */
    private float computeMedian(Node2 node, int layerSize, boolean leftFirst, int neighborSize, int[] array) {
        int idx = 0;
        if (leftFirst) {
            for (Edge2 edge = node.firstOutEdge(); edge != null; edge = edge.nextOutEdge()) {
                int nb = edge.target().index();
                float val;
                if (layerOf[nb] < 0) {
                    Edge2 seg = edge.nextInEdge() != null ? edge.nextInEdge() : edge.prevInEdge();
                    val = array[seg.source().index()];
                } else {
                    val = array[nb];
                }
                if (edgeTypesB != null) {
                    int edgeIndex = edge.index();
                    switch (edgeTypesB[edgeIndex]) {
                        case MARK_LEFT: val -= 0.3f; break;
                        case MARK_RIGHT: val += 0.3f; break;
                        default: break;
                    }
                    val += slackB[edgeIndex] * 0.01f;
                }
                sortBuffer[idx++] = val;
            }
        } else {
            for (Edge2 edge = node.firstInEdge(); edge != null; edge = edge.nextInEdge()) {
                int nb = edge.source().index();
                float val;
                if (layerOf[nb] < 0) {
                    Edge2 seg = edge.nextOutEdge() != null ? edge.nextOutEdge() : edge.prevOutEdge();
                    val = array[seg.target().index()];
                } else {
                    val = array[nb];
                }
                if (edgeTypesA != null) {
                    int edgeIndex = edge.index();
                    switch (edgeTypesA[edgeIndex]) {
                        case MARK_LEFT: val -= 0.3f; break;
                        case MARK_RIGHT: val += 0.3f; break;
                        default: break;
                    }
                    val += slackA[edgeIndex] * 0.01f;
                }
                sortBuffer[idx++] = val;
            }
        }
        // With no neighbors, the node's own position is scaled from its layer's range to the
        // neighbor layer's range. Example: position 2 in a layer of 3 with a neighbor layer of 5
        // gives 4 × 2 / 2 = 4.
        if (idx == 0) {
            return (float) ((neighborSize - 1) * array[node.index()]) / (layerSize - 1);
        }
        // Only the first idx entries are sorted; later entries are left over from earlier nodes.
        Arrays.sort(sortBuffer, 0, idx);
        int mid = idx >> 1;
        // Odd count: the middle value, so [1, 4, 9] gives 4.
        if (idx % 2 == 1) {
            return sortBuffer[mid];
        }
        // Two values: their average.
        if (idx == 2) {
            return (sortBuffer[0] + sortBuffer[1]) * 0.5f;
        }
        // weighted median for an even number of values
        float left = sortBuffer[mid - 1] - sortBuffer[0];
        float right = sortBuffer[idx - 1] - sortBuffer[mid];
        // Each middle value is weighted by the spread of the opposite half, which pulls the result
        // toward the tighter half. Example: [0, 2, 3, 10] has left 2 and right 7, giving (2 × 7 +
        // 3 × 2) / 9 ≈ 2.22. When both spreads are 0, the plain average is used.
        return left != 0.0f || right != 0.0f
            ? (sortBuffer[mid - 1] * right + sortBuffer[mid] * left) / (left + right)
            : (sortBuffer[mid - 1] + sortBuffer[mid]) * 0.5f;
    }

    /**
     * Average neighbor position on one side, with mark and slack shifts. The divisor is the full
     * degree on that side, helper edges included.
     */
    private float computeBarycenter(Node2 node, int layerSize, boolean leftFirst, int neighborSize, int[] array) {
        float sum = 0.0f;
        int degree = leftFirst ? node.outDegree() : node.inDegree();
        // With no neighbors, it returns the same scaled own position as computeMedian.
        if (degree == 0) {
            return (float) ((neighborSize - 1) * array[node.index()]) / (layerSize - 1);
        }
        if (leftFirst) {
            for (Edge2 edge = node.firstOutEdge(); edge != null; edge = edge.nextOutEdge()) {
                int nb = edge.target().index();
                if (layerOf[nb] < 0) {
                    Edge2 seg = edge.nextInEdge() != null ? edge.nextInEdge() : edge.prevInEdge();
                    // For a helper edge, the junction's position is scaled by (neighborSize - 1) /
                    // (layerSize - 1), and the shifts run the other way and read the other mark
                    // array: MARK_LEFT adds 0.3, MARK_RIGHT subtracts 0.3, and slack is
                    // subtracted.
                    sum += (float) ((neighborSize - 1) * array[seg.source().index()]) / (layerSize - 1);
                    if (edgeTypesA != null) {
                        int segIndex = seg.index();
                        switch (edgeTypesA[segIndex]) {
                            case MARK_LEFT: sum += 0.3f; break;
                            case MARK_RIGHT: sum -= 0.3f; break;
                            default: break;
                        }
                        sum -= slackA[segIndex] * 0.01f;
                    }
                } else {
                    // A regular neighbor adds its position unscaled.
                    sum += (float) array[nb];
                    if (edgeTypesB != null) {
                        int edgeIndex = edge.index();
                        switch (edgeTypesB[edgeIndex]) {
                            case MARK_LEFT: sum -= 0.3f; break;
                            case MARK_RIGHT: sum += 0.3f; break;
                            default: break;
                        }
                        sum += slackB[edgeIndex] * 0.01f;
                    }
                }
            }
            return sum / (float) degree;
        }
        for (Edge2 edge = node.firstInEdge(); edge != null; edge = edge.nextInEdge()) {
            int nb = edge.source().index();
            if (layerOf[nb] < 0) {
                Edge2 seg = edge.nextOutEdge() != null ? edge.nextOutEdge() : edge.prevOutEdge();
                sum += (float) ((neighborSize - 1) * array[seg.target().index()]) / (layerSize - 1);
                if (edgeTypesB != null) {
                    int segIndex = seg.index();
                    switch (edgeTypesB[segIndex]) {
                        case MARK_LEFT: sum += 0.3f; break;
                        case MARK_RIGHT: sum -= 0.3f; break;
                        default: break;
                    }
                    sum -= slackB[segIndex] * 0.01f;
                }
            } else {
                sum += (float) array[nb];
                if (edgeTypesA != null) {
                    int edgeIndex = edge.index();
                    switch (edgeTypesA[edgeIndex]) {
                        case MARK_LEFT: sum -= 0.3f; break;
                        case MARK_RIGHT: sum += 0.3f; break;
                        default: break;
                    }
                    sum += slackA[edgeIndex] * 0.01f;
                }
            }
        }
        return sum / (float) degree;
    }

    /**
     * Numbers the layer's nodes 0, 1, 2, … in list order into array.
     */
    private final void indexLayer(LinkedObjectList t, int[] array) {
        int position = 0;
        ListCell cell = t.firstCell();
        while (cell != null) {
            array[((Node2) cell.getValue()).index()] = position++;
            cell = cell.getLeft();
        }
    }

    private final void copyArray(int[] src, int[] dst) {
        System.arraycopy(src, 0, dst, 0, src.length);
    }

    /**
     * Copies a snapshot into positionOf and rearranges each layer to match it. Within each layer,
     * the snapshot must hold the positions 0 to size - 1 once each, as sortLayer and indexLayer
     * produce them.
     */
    private final void restoreOrder(int[] src) {
        copyArray(src, positionOf);
        for (int i = 0; i < layers.length; i++) {
            reorderLayer(layers[i], positionOf);
        }
    }

    private final void reorderLayer(LinkedObjectList layer, int[] array) {
        for (ListCell cell = layer.firstCell(); cell != null; cell = cell.getLeft()) {
            Node2 node = (Node2) cell.getValue();
            // Places each node at its recorded slot; the second loop writes the nodes back into
            // the existing cells in slot order.
            nodesByIndex[array[node.index()]] = node;
        }
        int i = 0;
        for (ListCell cell = layer.firstCell(); cell != null; cell = cell.getLeft()) {
            cell.setValue(nodesByIndex[i]);
            i++;
        }
    }

    /**
     * Sorts one layer's nodes with c and writes the new order both into the cells and, as 0-based
     * positions, into array. Arrays.sort on objects is stable, so nodes that compare equal keep
     * their relative order.
     */
    private final void sortLayer(LinkedObjectList layer, int[] array, Comparator c) {
        ListCell cell = layer.firstCell();
        for (int i = 0; cell != null; i++) {
            nodesByIndex[i] = (Node2) cell.getValue();
            cell = cell.getLeft();
        }
        Arrays.sort(nodesByIndex, 0, layer.size(), c);
        cell = layer.firstCell();
        for (int i = 0; cell != null; i++) {
            Node2 node = nodesByIndex[i];
            cell.setValue(node);
            array[node.index()] = i;
            cell = cell.getLeft();
        }
    }

    /**
     * Orders edges by kind, then by positive depth, then by the levelOf value of the source, then
     * by mark, and last by positive position. Any positive depth or position ranks before a
     * non-positive one, and two positive values compare in ascending order.
     */
    class LeftOrderComparator implements Comparator {
        final int[] positions;
        final int[] levelOf;
        final byte[] edgeKinds;
        final byte[] edgeMarks;
        final int[] depths;

        LeftOrderComparator(int[] positionOf, byte[] edgeTypes, int[] levelOf, byte[] edgeKinds, int[] depths) {
            // levelOf holds the first constructor argument and positions holds the third. compare
            // reads levelOf by node index and positions by edge index.
            this.levelOf = positionOf;
            this.edgeMarks = edgeTypes;
            this.edgeKinds = edgeKinds;
            this.positions = levelOf;
            this.depths = depths;
        }

        public int compare(Object obj1, Object obj2) {
            Edge2 edgeA = (Edge2) obj1;
            Edge2 edgeB = (Edge2) obj2;
            int idx1 = edgeA.index();
            int idx2 = edgeB.index();
            int diff = edgeKinds[idx1] - edgeKinds[idx2];
            if (diff != 0) return diff;
            int depth1 = depths[idx1];
            int depth2 = depths[idx2];
            if (depth1 > 0) return depth2 > 0 ? depth1 - depth2 : -1;
            if (depth2 > 0) return 1;
            diff = levelOf[edgeA.source().index()] - levelOf[edgeB.source().index()];
            if (diff != 0) return diff;
            diff = edgeMarks[idx1] - edgeMarks[idx2];
            if (diff != 0) return diff;
            int position1 = positions[idx1];
            int position2 = positions[idx2];
            // Example: positions 3 and 0 return -1, so the edge with 3 comes first; positions 3
            // and 5 return -2.
            if (position1 > 0) return position2 > 0 ? position1 - position2 : -1;
            if (position2 > 0) return 1;
            return 0;
        }
    }

    /**
     * Uses the same keys as LeftOrderComparator in reverse priority: mark, positive position,
     * levelOf value of the target, kind, and positive depth. The constructor assigns the first and
     * third arguments crosswise in the same way.
     */
    static final class RightOrderComparator implements Comparator {
        final int[] positions;
        final int[] levelOf;
        final byte[] edgeKinds;
        final byte[] edgeMarks;
        final int[] depths;

        RightOrderComparator(int[] positionOf, byte[] edgeTypes, int[] levelOf, byte[] edgeKinds, int[] depths) {
            this.levelOf = positionOf;
            this.edgeMarks = edgeTypes;
            this.edgeKinds = edgeKinds;
            this.positions = levelOf;
            this.depths = depths;
        }

        public int compare(Object obj1, Object obj2) {
            Edge2 edgeA = (Edge2) obj1;
            Edge2 edgeB = (Edge2) obj2;
            int idx1 = edgeA.index();
            int idx2 = edgeB.index();
            int diff = edgeMarks[idx1] - edgeMarks[idx2];
            if (diff != 0) return diff;
            int position1 = positions[idx1];
            int position2 = positions[idx2];
            if (position1 > 0) return position2 > 0 ? position1 - position2 : -1;
            if (position2 > 0) return 1;
            diff = levelOf[edgeA.target().index()] - levelOf[edgeB.target().index()];
            if (diff != 0) return diff;
            diff = edgeKinds[idx1] - edgeKinds[idx2];
            if (diff != 0) return diff;
            int depth1 = depths[idx1];
            int depth2 = depths[idx2];
            if (depth1 > 0) return depth2 > 0 ? depth1 - depth2 : -1;
            if (depth2 > 0) return 1;
            return 0;
        }
    }

    /**
     * Orders nodes by their value in the shared positions array, so a sort reads whatever values
     * sweepDown, sweepUp or the restarts wrote last.
     */
    static final class FloatComparator implements Comparator {
        final float[] positions;

        FloatComparator(float[] indexValue) {
            this.positions = indexValue;
        }

        public int compare(Object obj1, Object obj2) {
            float diff = positions[((Node2) obj1).index()] - positions[((Node2) obj2).index()];
            // Returns the sign of the difference. When either value is NaN, both tests fail and
            // the nodes compare as equal.
            return diff > 0.0f ? 1 : diff < 0.0f ? -1 : 0;
        }
    }
}

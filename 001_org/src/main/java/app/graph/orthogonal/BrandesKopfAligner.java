/*
 * Computes x coordinates for the nodes of a layered graph by running four block-alignment sweeps
 * over the layers and combining their results per node. initialize fills per-node and per-edge
 * arrays indexed by node.index() and edge.index(), and markConflicts flags edges in the flagged
 * array. Each sweep resets that state with initCoords, groups nodes into vertical blocks with
 * alignBlocks and places the blocks with compactBlocks. Between sweeps, reverseLayers mirrors the
 * order within every layer and finalizeOrder flips edge directions and the layer sequence.
 * averageMedians writes the combined x to each node location.
 */
package app.graph.orthogonal;

import app.geometry.Point2;
import app.layout.EdgeLayout;
import app.layout.GraphView;
import app.table.Cursor2;
import app.table.DataProvider2;
import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.EdgeMap2;
import app.table.Graph2;
import app.table.Node2;
import app.table.NodeList2;
import app.table.ListCell;
import app.table.LinkedObjectList;
import app.table.Storage2;
import app.util.BitUtil;
import java.util.Arrays;

public class BrandesKopfAligner extends AbstractNodeLayout {
    /**
     * Position of each node within its layer, counted from 0; recomputed whenever the layers are
     * reversed.
     */
    private int[] order;
    /**
     * Left and right neighbours of each node in its layer; null at the layer ends.
     */
    private Node2[] prevNode, nextNode;
    /**
     * Per-edge marks from markConflicts; alignBlocks never uses a flagged edge for alignment.
     */
    private boolean[] flagged;
    /**
     * Block structure: root is the topmost node of a node's block, and align links each block
     * member to the next one, the last member linking back to the root so every block is a cycle.
     */
    private Node2[] root, align;
    /**
     * One row of x coordinates per sweep, each indexed by node.
     */
    private double[][] coords;
    /**
     * Shift of each class, stored at its sink; Double.MAX_VALUE means no shift has been found yet.
     */
    private double[] shift2;
    private Node2[] sink;
    /**
     * Guards updateShifts so each block is processed once per sweep.
     */
    private boolean[] visited;
    /**
     * Port x offsets taken from edge end points: gap is the target-side x of the edge entering a
     * node, width is the source-side x of the edge leaving it.
     */
    private double[] gap, width;
    private DataProvider2 nodeValues, startLabels, endLabels;
    public static boolean verbose = false;

    /**
     * Computes four alignments of the layers and assigns the balanced x
     * coordinates to the nodes.
     */
    protected void assignPositions(NodeList2[] layers, DataProvider2 nodeValues) {
        GraphView g = graph;
        this.startLabels = g.getDataProvider(LayoutKeys.STARTLABELS);
        this.endLabels = g.getDataProvider(LayoutKeys.ENDLABELS);
        this.nodeValues = nodeValues;
        layoutRows(g, layers);

        // Must run after layoutRows and before any sweep, since every later step reads the arrays
        // it allocates.
        initialize((Graph2) g, layers);

        // mark the edges that cross inner segments
        BrandesKopfAligner
                .markConflicts(layers, BitUtil.createEdgeMap(flagged), weights, order);

        // first sweep
        initCoords(g, coords[0]);
        alignBlocks(g, layers);
        compactBlocks(g, coords[0], layers);

        // second sweep
        reverseLayers(layers);
        initCoords(g, coords[1]);
        alignBlocks(g, layers);
        compactBlocks(g, coords[1], layers);
        // Restores the original left-to-right order; negating coords[1] then expresses the
        // mirrored sweep's positions in the unmirrored direction.
        reverseLayers(layers);
        negate(coords[1]);

        // Turns the graph upside down, so the third and fourth sweeps align from the opposite end
        // of the layer sequence.
        finalizeOrder(layers);

        // third sweep
        initCoords(g, coords[2]);
        alignBlocks(g, layers);
        compactBlocks(g, coords[2], layers);
        // Mirrors the order within every layer for the fourth sweep; the call after it undoes this
        // again before coords[3] is negated.
        reverseLayers(layers);

        // fourth sweep
        initCoords(g, coords[3]);
        alignBlocks(g, layers);
        compactBlocks(g, coords[3], layers);
        reverseLayers(layers);
        negate(coords[3]);

        // The second call returns edges and layers to their starting direction, so the positions
        // are combined on the original layout.
        finalizeOrder(layers);

        // combine four positions for x coordinate and set them as real
        // coordinates
        averageMedians(g);
    }

    /**
     * Flips the sign of every value in place, turning positions computed on mirrored layers back
     * into left-to-right positions.
     */
    void negate(double[] values) {
        for (int i = 0; i < values.length; i++) {
            values[i] = -values[i];
        }
    }

    /**
     * Recomputes the order and the neighbours of the nodes within their
     * layers, reverses the order of the in- and out-edges at every node and
     * mirrors the edge end points horizontally.
     */
    void reverseLayers(NodeList2[] layers) {
        for (int i = 0; i < layers.length; i++) {
            layers[i].reverse();
        }

        for (int i = 0; i < layers.length; i++) {
            int indexInLayer = 0;
            Node2 lastNode = null;
            Cursor2 cursor = layers[i].cursor();
            while (cursor.hasCurrent()) {
                Node2 node = cursor.current();
                int nodeIndex = node.index();
                order[nodeIndex] = indexInLayer++;
                prevNode[nodeIndex] = lastNode;
                nextNode[nodeIndex] = null;

                if (lastNode != null) {
                    nextNode[lastNode.index()] = node;
                    // Copies the offset stored for the node that now follows onto its predecessor,
                    // because getNodeOffset(pred) is later read as the spacing between pred and
                    // the node after it.
                    nodeOffsets.setDouble(lastNode, nodeOffsets.getDouble(node));
                }
                lastNode = node;
                int degree = node.inDegree();

                if (degree > 1) {
                    // reverse order of edges
                    Edge2 e1 = node.lastInEdge(), gm = null;
                    gm = node.firstInEdge();
                    // Runs degree-1 times, taking the successor before each changeEdge call so the
                    // walk keeps its place while edges are relinked around the original last edge
                    // e1.
                    for (int j = degree; j > 1; j--) {
                        Edge2 next = gm;
                        gm = gm.nextInEdge();
                        graph.changeEdge(next, next.nextOutEdge(), e1, 1, 0);
                    }
                }

                degree = node.outDegree();
                if (degree > 1) {
                    // reverse order of edges
                    Edge2 e1 = node.lastOutEdge(), gm = null;
                    gm = node.firstOutEdge();
                    for (int j = degree; j > 1; j--) {
                        Edge2 next = gm;
                        gm = gm.nextOutEdge();
                        graph.changeEdge(next, e1, next.nextInEdge(), 0, 1);
                    }
                }

                cursor.advance();
            }
        }
        // mirror the end points of all edges
        EdgeCursor2 ecursor = graph.edges();
        // Negating the x of both end points keeps the ports on the same sides of the mirrored
        // nodes, which alignBlocks reads as width and gap.
        while (ecursor.hasCurrent()) {
            Edge2 e = ecursor.current();

            Point2 location = graph.getEdgeSourcePoint(e);
            graph.setEdgeSourcePoint(e, new Point2(-location.getX(), location
                    .getY()));

            location = graph.getEdgeTargetPoint(e);
            graph.setEdgeTargetPoint(e, new Point2(-location.getX(), location
                    .getY()));

            ecursor.advance();
        }
    }

    /**
     * Reverses every edge and the order of the layers array, then re-sorts the edges by the
     * in-layer order; calling it twice returns the graph to its start.
     */
    void finalizeOrder(NodeList2[] layers) {
        EdgeCursor2 ecursor = graph.edges();
        while (ecursor.hasCurrent()) {
            Edge2 e = ecursor.current();
            // reverse the edge and swap its end points
            graph.reverseEdge(e);
            // After reverseEdge the points are swapped, so each point stays attached to the same
            // node.
            Point2 startPoint = graph.getEdgeSourcePoint(e);
            Point2 endPoint = graph.getEdgeTargetPoint(e);
            graph.setEdgeTargetPoint(e, startPoint);
            graph.setEdgeSourcePoint(e, endPoint);

            ecursor.advance();
        }
        // reverse node layers
        LinkedObjectList highestLayer = new LinkedObjectList();
        // Pushing each layer to the front and then popping them all yields the layers in reverse,
        // e.g. [A,B,C] becomes [C,B,A].
        for (int i = 0; i < layers.length; i++) highestLayer.addFirst(layers[i]);
        for (int i = 0; i < layers.length; i++) {
            layers[i] = (NodeList2) highestLayer.pop();
        }

        SourceList outerList = new SourceList(order, (byte) 6);
        SourceList bottomList = new SourceList(order, (byte) 5);
        graph.sortEdges(outerList, bottomList);
    }

    /**
     * Allocates the per-node and per-edge arrays, records the order and the
     * neighbours of each node within its layer and sorts the edges by that
     * order.
     */
    protected void initialize(Graph2 g, NodeList2[] layers) {
        // All arrays are sized by node and edge count, so every node.index() and edge.index() is
        // expected to lie below these counts.
        int n = g.nodeCount();
        int m = g.edgeCount();

        order = new int[n];
        prevNode = new Node2[n];
        nextNode = new Node2[n];
        root = new Node2[n];
        align = new Node2[n];
        sink = new Node2[n];
        coords = new double[4][n];
        shift2 = new double[n];
        gap = new double[n];
        width = new double[n];
        visited = new boolean[n];

        flagged = new boolean[m];

        for (int i = 0; i < layers.length; i++) {
            int indexInLayer = 0;
            Node2 lastNode = null;
            Cursor2 cursor = layers[i].cursor();
            while (cursor.hasCurrent()) {
                Node2 node = cursor.current();
                int nodeIndex = node.index();
                order[nodeIndex] = indexInLayer++;

                prevNode[nodeIndex] = lastNode;
                nextNode[nodeIndex] = null;

                if (lastNode != null) {
                    nextNode[lastNode.index()] = node;
                }
                lastNode = node;
                cursor.advance();
            }
        }
        // Sorts the edges by the in-layer order of their end nodes, so alignBlocks can reach the
        // median in-edges by position.
        g.sortEdges(new SourceList(order, (byte) 6),
                new SourceList(order, (byte) 5));
    }

    /**
     * Resets root, align and sink of every node to the node itself, its
     * coordinate and shift2 to Double.MAX_VALUE and its gap and width to zero.
     */
    protected void initCoords(Graph2 g, double[] coordinates) {
        Cursor2 cursor = g.nodes();
        while (cursor.hasCurrent()) {
            Node2 node = cursor.current();
            int nodeIndex = node.index();
            root[nodeIndex] = node;
            align[nodeIndex] = node;
            // Double.MAX_VALUE marks a node whose block has not been placed; placeBlock checks for
            // it to place each block once.
            coordinates[nodeIndex] = Double.MAX_VALUE;
            sink[nodeIndex] = node;
            shift2[nodeIndex] = Double.MAX_VALUE;
            visited[nodeIndex] = false;
            gap[nodeIndex] = 0;
            width[nodeIndex] = 0;
            cursor.advance();
        }
    }

    /**
     * Marks the in-edges that cross an inner segment, that is an edge whose
     * source and target both have a value in the given storage.
     */
    public static void markConflicts(NodeList2[] layers, EdgeMap2 marks,
            Storage2 flagged, int[] order) {
        // Scans layers 2 through length-2. Inner segments split a layer into runs, and an in-edge
        // from a run is marked when its source order lies outside [k0, k1], the bounds set by the
        // inner segments around the run.
        int m = layers.length;
        for (int i = 2; i < m - 1; i++) {
            int k0 = -1, scanPos = 0, position = 0;

            Cursor2 incursor = layers[i].cursor();
            Cursor2 cursor = layers[i].cursor();
            while (cursor.hasCurrent()) {
                Node2 node = cursor.current();
                Node2 upper = null;
                boolean dummy = false;
                int degree = node.inDegree();
                // A node can only end an inner segment if it has exactly one in-edge.
                if (degree == 1) {
                    upper = node.firstInEdge().source();
                    dummy = flagged.get(upper) != null
                            && flagged.get(node) != null;
                }
                boolean lastNode = false;
                if (position == layers[i].size() - 1)
                    lastNode = true;
                if (dummy || lastNode) {
                    // upper end of the inner segment, or the end of the
                    // previous layer
                    int k1;
                    // A segment bound is the order of its upper node; the last node of the layer
                    // closes the final run with the size of the layer above.
                    if (dummy)
                        k1 = order[upper.index()];
                    else
                        k1 = layers[i - 1].size();
                    // Handles every node from scanPos up to the current position, so each node's
                    // in-edges are checked exactly once. Example: the layer above has 5 nodes and
                    // the layer holds A, B, C, where B ends a segment from order 2. At B, k0=-1
                    // and k1=2, so an edge into A from order 3 is marked. At C, k0=2 and k1=5, so
                    // an edge into C from order 1 is marked.
                    while (scanPos <= position) {
                        EdgeCursor2 oncursor = incursor.current().inEdges();
                        while (oncursor.hasCurrent()) {
                            int k = order[oncursor.current().source().index()];
                            if ((k < k0) || (k > k1))
                                marks.setBool(oncursor.current(), true);
                            oncursor.advance();
                        }
                        incursor.advance();
                        scanPos++;
                    }
                    k0 = k1;
                }

                position++;
                cursor.advance();
            }
        }
    }

    /**
     * Alignment algorithm to determine roots, aligns.
     */
    public void alignBlocks(GraphView g, NodeList2[] layers) {
        // Starts at layer 1 because layer 0 has no upper layer to align to; r keeps the largest
        // upper order aligned so far in the layer and only grows.
        for (int i = 1; i < layers.length; i++) {
            int r = -1;
            layers[i].cursor();
            ListCell cursor = layers[i].firstCell();
            while (cursor != null) {
                Node2 node = (Node2) cursor.getValue();
                int nodeIndex = node.index();
                int degree = node.inDegree();
                if (degree == 0) {
                    cursor = cursor.getLeft();
                    continue;
                }
                // p and q pick the median in-edges by their 1-based position. For degree 3, p=q=2,
                // so only the second edge is tried. For degree 4, p=2 and q=3, so the second and
                // third edges are tried.
                int p = (int) Math.floor((double) (degree + 1) / 2);
                int q = (int) Math.ceil((double) (degree + 1) / 2);
                int id = 1;
                Edge2 inCursor = node.firstInEdge();
                while (id < p) {
                    inCursor = inCursor.nextInEdge();
                    id++;
                }
                boolean empty = false;
                while ((id <= q) && !empty) {
                    EdgeLayout edge = graph.getEdgeBends(inCursor);
                    int nodeOrder = inCursor.source().index();
                    // Only a node that is not yet aligned may join a block; once it does, empty
                    // stops the median loop.
                    if (align[nodeIndex] == node) {
                        boolean marked = flagged[inCursor.index()];
                        // unmarked median edge to an upper node right of the
                        // last aligned one
                        if (!marked && r < order[nodeOrder]) {
                            r = order[nodeOrder];
                            // Appends node below its upper neighbour. align[nodeIndex] is set to
                            // the block root, which keeps the align links a closed cycle.
                            align[nodeOrder] = node;
                            root[nodeIndex] = root[nodeOrder];
                            align[nodeIndex] = root[nodeIndex];
                            empty = true; // ends while loop
                            // The source x of the edge becomes the upper node's width and its
                            // target x the node's gap; placeBlock uses them to offset members so
                            // the edge runs between its ports.
                            width[nodeOrder] = edge.getSourcePoint()
                                    .getX();
                            gap[nodeIndex] = edge.getTargetPoint()
                                    .getX();
                        }
                    }

                    inCursor = inCursor.nextInEdge();
                    id++;
                }
                cursor = cursor.getLeft();
            }
        }
    }

    /**
     * Places every block root layer by layer, starting from the last layer, which also merges
     * blocks into classes by their sink. It then finds class shifts from the first node of each
     * non-empty layer and adds each class's shift to the coordinates of its members.
     */
    protected void compactBlocks(GraphView g, double[] coordinates,
            NodeList2[] layers) {
        NodeList2 layer = null;
        int i = layers.length - 1;
        while (i >= 0) { // from the last layer to the first
            layer = layers[i];
            ListCell ncursor = layer.firstCell();
            while (ncursor != null) {
                Node2 node = (Node2) ncursor.getValue();
                int nodeIndex = node.index();
                // Only roots are placed directly; placeBlock positions the rest of a block from
                // its root.
                if (root[nodeIndex] == node) {
                    placeBlock(g, node, coordinates);
                }
                ncursor = ncursor.getLeft();
            }
            i--;
        }
        i = 0;
        // only the first node of each non-empty layer is checked
        while (i < layers.length) {
            layer = layers[i];
            Cursor2 cursor = layer.cursor();
            if (cursor.hasCurrent()) {
                cursor = layers[i].cursor();
                Node2 node = cursor.current();
                int nodeIndex = node.index();
                // The sink of a node's class is looked up through its root, because placeBlock
                // records sinks at roots.
                if (sink[root[nodeIndex].index()] == node)
                    updateShifts(g, node, coordinates);
            }
            i++;
        }

        // add the class shifts to the coordinates
        Cursor2 ncursor = g.nodes();
        while (ncursor.hasCurrent()) {
            Node2 node = ncursor.current();
            int nodeIndex = node.index();
            // If a class has no shift, its nodes keep the coordinates from placeBlock.
            double shift = shift2[sink[root[nodeIndex].index()].index()];
            if (shift < Double.MAX_VALUE) {
                coordinates[nodeIndex] = coordinates[nodeIndex]
                        + shift;
            }
            ncursor.advance();
        }
    }

    /**
     * Places the block of the given root after the blocks of the preceding
     * nodes and derives the coordinates of all nodes of the block.
     */
    protected void placeBlock(GraphView g, Node2 v, double[] coordinates) {
        // Recursive: places the block of each member's left neighbour first and takes the largest
        // separation required from neighbours in the same class. Members with order 0 add no
        // constraint, so a block with none stays at 0.
        int vIndex = v.index();
        if (coordinates[vIndex] != Double.MAX_VALUE) {
            return;
        }
        coordinates[vIndex] = 0.0;
        boolean initial = true;
        Node2 current = v;
        double offset = 0.0;
        do {
            int currentIndex = current.index();
            if (currentIndex != vIndex) {
                // offset is the member's x relative to the root, summed along the chain as width
                // of the member above minus gap of the member. Example: root width 3 and next
                // member gap 1 give the member an offset of 2.
                offset -= gap[currentIndex];
            }
            if (order[currentIndex] > 0) {
                Node2 pred = prevNode[currentIndex];
                Node2 u = root[pred.index()];
                int uIndex = u.index();
                placeBlock(g, u, coordinates);
                // A root first takes the sink of its first placed neighbour; later neighbours
                // constrain it only if their class has the same sink.
                if (sink[vIndex] == v) {
                    sink[vIndex] = sink[uIndex];
                }
                if (sink[vIndex] == sink[uIndex]) {
                    // Converts the minimum distance from pred into a root coordinate. Example:
                    // pred at 10, widths 20 and 30, node offset 5 and member offset 2 give
                    // 10+25+5-2=38.
                    double value = coordinates[pred.index()]
                            + 0.5 * (graph.getNodeWidth(pred) + graph.getNodeWidth(current))
                            + getNodeOffset(pred) - offset;
                    if (initial) {
                        coordinates[vIndex] = value;
                        initial = false;
                    } else {
                        coordinates[vIndex] = Math.max(coordinates[vIndex], value);
                    }
                }
            }
            offset += width[currentIndex];
            current = align[currentIndex];
        } while (current != v);

        // coordinates of the block members relative to the root
        offset = 0.0;
        current = v;
        do {
            int currentIndex = current.index();
            if (currentIndex != vIndex) {
                offset -= gap[currentIndex];
            }
            // Members are placed at the root coordinate plus their port offset, so every member of
            // the block is shifted together with the root.
            coordinates[currentIndex] = coordinates[vIndex] + offset;
            offset += width[currentIndex];
            current = align[currentIndex];
        } while (current != v);
    }

    /**
     * Updates the shifts between the class of the given node and the classes
     * of the nodes following its block.
     */
    protected void updateShifts(GraphView g, Node2 v, double[] coordinates) {
        // Walks the block of v. A right neighbour in another class bounds the shift of v's class;
        // its distance is reduced by the node offset and half the widths and increased by that
        // class's own shift if it has one. The smallest bound is kept. Neighbours in the same
        // class are followed by recursion.
        int vIndex = v.index();
        if (visited[vIndex]) {
            return;
        }
        visited[vIndex] = true;
        Node2 current = v;
        do {
            int currentIndex = current.index();
            Node2 next = nextNode[currentIndex];
            if (next != null) {
                int nextIndex = next.index();
                Node2 nextSink = sink[root[nextIndex].index()];
                if (nextSink != sink[vIndex]) {
                    // Example: neighbour at 50, v at 10, offset 5 and widths 20 and 30 give
                    // 50-10-5-25=10.
                    double shift = coordinates[nextIndex] - coordinates[vIndex]
                            - getNodeOffset(current)
                            - 0.5 * (graph.getNodeWidth(current) + graph.getNodeWidth(next));
                    if (shift2[nextSink.index()] != Double.MAX_VALUE) {
                        shift += shift2[nextSink.index()];
                    }
                    shift2[sink[vIndex].index()] = Math.min(
                            shift2[sink[vIndex].index()], shift);
                } else {
                    // The visited flag stops this recursion from walking a block more than once.
                    updateShifts(g, root[nextIndex], coordinates);
                }
            }
            current = align[currentIndex];
        } while (current != v);
    }

    /**
     * Sets the x coordinate of every node to the mean of the two middle values
     * of its four coordinates, each taken relative to the average of its sweep.
     */
    protected void averageMedians(GraphView g) {
        // Centres each sweep on its mean and takes the mean of the middle two of the four centred
        // values, so one sweep far from the others does not move the node.
        double[] shifts = new double[4];
        double[] top = new double[4];
        Point2 pos;
        Cursor2 cursor = g.nodes();
        while (cursor.hasCurrent()) {
            Node2 node = cursor.current();
            int nodeIndex = node.index();
            top[0] = top[0]
                    + coords[0][nodeIndex];
            top[1] = top[1]
                    + coords[1][nodeIndex];
            top[2] = top[2]
                    + coords[2][nodeIndex];
            top[3] = top[3]
                    + coords[3][nodeIndex];
            cursor.advance();
        }
        // Dividing by the node count gives the mean coordinate of each sweep.
        top[0] = top[0] / g.nodeCount();
        top[1] = top[1] / g.nodeCount();
        top[2] = top[2] / g.nodeCount();
        top[3] = top[3] / g.nodeCount();

        cursor = g.nodes();
        while (cursor.hasCurrent()) {
            Node2 node = cursor.current();
            int nodeIndex = node.index();
            pos = g.getNodeLocation(node);
            shifts[0] = coords[0][nodeIndex] - top[0];
            shifts[1] = coords[1][nodeIndex] - top[1];
            shifts[2] = coords[2][nodeIndex] - top[2];
            shifts[3] = coords[3][nodeIndex] - top[3];

            // Example: values -4, 10, 1, 3 sort to -4, 1, 3, 10, giving (1+3)/2 = 2.
            Arrays.sort(shifts);
            double result = (shifts[1] + shifts[2]) / 2;
            // result is a center (the sweeps place centers); the location is the left edge.
            g.setNodeLocation(node, new Point2(result - g.getNodeWidth(node) / 2, pos.getY()));
            cursor.advance();
        }
    }

    /**
     * Clears the data structures of this stage.
     */
    protected void clearOffsets() {
        // Drops the per-node and per-edge arrays; the next assignPositions allocates them again
        // through initialize.
        super.clearOffsets();

        order = null;
        prevNode = null;
        nextNode = null;

        flagged = null;

        root = null;
        align = null;
        coords = null;
        shift2 = null;
        sink = null;
        nodeValues = null;
        visited = null;
        width = null;
        gap = null;
    }

    /**
     * True when both end nodes have a non-null value in weights, which is the same test
     * markConflicts uses for inner segments.
     */
    private boolean hasMarkedEndpoint(Edge2 edge) {
        return ((weights.get(edge.source()) != null) && (weights
                .get(edge.target()) != null));
    }

    /**
     * Gives the node's value and its in-layer order, e.g. "7,2".
     */
    private String describeNode(Node2 node) {
        return nodeValues.getInt(node) + "," + order[node.index()];
    }

    /**
     * Joins the descriptions of both end nodes, e.g. "7,2 --> 3,0".
     */
    private String describeEdge(Edge2 edge) {
        return describeNode(edge.source()) + " --> "
                + describeNode(edge.target());
    }
}

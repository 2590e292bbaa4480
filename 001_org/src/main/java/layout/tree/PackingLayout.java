/*
 * Arranges a tree node's children by packing their bounding boxes into a block near the set aspect
 * ratio, then moves each child's route into its packed slot and rebuilds the connecting edge with
 * two bends. layoutNode runs through placeEdge in the base class, which must first store the graph
 * and both info providers, and each child's route info must already exist, so children are laid
 * out before their parent. In vertical mode the boxes are packed with width and height swapped and
 * the ratio inverted, and coordinates are swapped back afterwards. computeSide gives every child
 * the same side code, set only by the horizontal flag.
 */
package layout.tree;

import app.geometry.Point2;
import app.layout.EdgeLayout;
import app.layout.Geometry;
import app.layout.NodeBounds;
import app.table.Edge2;
import app.table.Node2;

import java.awt.geom.Rectangle2D;

public class PackingLayout extends AbstractTreeLayout {
    public static final byte STYLE_SINGLE = 1;
    public static final byte STYLE_QUAD = 4;
    public static final byte STYLE_TRIPLE = 3;
    public static final byte STYLE_DOUBLE = 2;
    private boolean horizontal = false;
    private double boxWidth = 40.0d;
    private double boxHeight = 40.0d;
    private double aspectRatio;
    private byte packingMode;

    public PackingLayout() {
        // Default is vertical layout, aspect ratio 1, single packing style and 40 by 40 spacing.
        this(false, 1.0d, STYLE_SINGLE, 40.0d, 40.0d);
    }

    public PackingLayout(boolean horizontal, double aspectRatio, byte packingMode, double boxWidth, double boxHeight) {
        this.horizontal = horizontal;
        this.boxWidth = boxWidth;
        this.boxHeight = boxHeight;
        // Goes through the setter so that a non-positive ratio throws here as well.
        setAspectRatio(aspectRatio);
        setPackingMode(packingMode);
    }

    protected byte computeSide(Node2 childDirection) {
        // The child is ignored: routeEdge stores 0 for every child when horizontal and 3
        // otherwise.
        return (byte) (horizontal ? 0 : 3);
    }

    protected EdgeRouting.EdgeRoute layoutNode(Node2 sourceNode, byte orientation) {
        // Half the spacing serves as a margin on each side, e.g. a box width of 40 gives 20.
        final double paddingHorizontal = boxWidth * 0.5, paddingVertical = boxHeight * 0.5;
        final NodeBounds nodeBounds = graph.getNodeBounds(sourceNode);
        EdgeRouting.EdgeRoute route;

        // A leaf keeps its own box info unchanged and gets no packing.
        if (sourceNode.outDegree() == 0)
            route = getBoxInfo(sourceNode);// base condition
        else {
            route = getBoxInfo(sourceNode);
            route.getBounds();
            // One box per out-edge, filled in out-edge order; the second loop walks the edges in
            // the same order so that index pairs each child with its box.
            Rectangle2D.Double[] boxes = new Rectangle2D.Double[sourceNode.outDegree()];
            Rectangle2D.Double current = new Rectangle2D.Double();
            int index = 0;
            for (Edge2 childEdge = sourceNode.firstOutEdge(); childEdge != null; childEdge = childEdge.nextOutEdge()) {
                EdgeRouting.EdgeRoute childInfo = getInfo(childEdge.target());
                graph.getEdgeRealizer((Object) childEdge).clearBends(); // Remove existing bends.
                Rectangle2D bounds = childInfo.getBounds();

                // Each box is the child's bounds grown by the full spacing; vertical mode stores
                // it transposed, e.g. a 100 by 30 child with 40 by 40 spacing becomes 70 wide and
                // 140 high.
                if (horizontal)
                    boxes[index++] = new Rectangle2D.Double(0, 0, bounds.getWidth() + boxWidth, bounds.getHeight() + boxHeight);
                else
                    boxes[index++] = new Rectangle2D.Double(0, 0, bounds.getHeight() + boxHeight, bounds.getWidth() + boxWidth);
            }
            // The slot positions read from boxes and the block read from current afterwards come
            // from this call; vertical mode inverts the ratio because the boxes are transposed,
            // e.g. 2.0 becomes 0.5.
            if (horizontal)
                Geometry.packRectanglesMode(boxes, current, aspectRatio, packingMode);
            else
                Geometry.packRectanglesMode(boxes, current, 1.0d / aspectRatio, packingMode);

            // In vertical mode the boxes were packed transposed, so x and y are swapped back.
            if (horizontal)
                route.translate(-route.getX() + current.getX() - paddingHorizontal, -route.getY() + current.getY() - paddingVertical);
            else
                route.translate(-route.getX() + current.getY() - paddingHorizontal, -route.getY() + current.getX() - paddingVertical);
            index = 0;
            for (Edge2 childEdge = sourceNode.firstOutEdge(); childEdge != null; childEdge = childEdge.nextOutEdge()) {
                EdgeRouting.EdgeRoute childInfo = getInfo(childEdge.target());
                Rectangle2D.Double childBox = boxes[index++];
                // Moves the child's min corner to its slot corner plus the half margin, swapping x
                // and y back in vertical mode.
                if (horizontal)
                    childInfo.translate(-childInfo.getMinX() + childBox.x + paddingHorizontal, -childInfo.getMinY() + childBox.y + paddingVertical);
                else
                    childInfo.translate(-childInfo.getMinX() + childBox.y + paddingHorizontal, -childInfo.getMinY() + childBox.x + paddingVertical);
                EdgeLayout realizer = graph.getEdgeRealizer((Object) childEdge);
                realizer.clearBends(); // Remove translated bends.
                // The edge runs from the source along its own coordinate to the slot's row or
                // column, then across to the child.
                if (horizontal) {
                    realizer.addBend(graph.getEdgeSource(childEdge).x, childBox.y);
                    realizer.addBend(childInfo.getX(), childBox.y);
                } else {
                    realizer.addBend(childBox.y, graph.getEdgeSource(childEdge).y);
                    realizer.addBend(childBox.y, childInfo.getY());
                }
                childInfo.applyTo(realizer);
                childInfo.attach(graph, childEdge);
                route.link(childInfo);
            }
        }

        // A self-loop adds one more point outside the route, padded beyond its top for orientation
        // 1 or its left side for orientation 2; other orientations add nothing.
        Edge2 selfLoop = sourceNode.getEdgeTo(sourceNode);
        if (selfLoop != null) {
            Point2 offsets = graph.getEdgeTarget(selfLoop);

            switch (orientation) {
            case 1: {
                route.addPoint(offsets.x, route.getMinY() - paddingVertical);
                route.finishPath();
            }
                break;
            case 2: {
                route.addPoint(route.getMinX() - paddingHorizontal, offsets.y);
                route.finishPath();
            }
                break;
            }
        }
        return route;
    }

    public boolean isHorizontal() {
        return horizontal;
    }

    public void setHorizontal(boolean horizontal) {
        this.horizontal = horizontal;
    }

    public double getBoxHeight() {
        return boxHeight;
    }

    public void setBoxHeight(double boxHeight) {
        this.boxHeight = boxHeight;
    }

    public double getBoxWidth() {
        return boxWidth;
    }

    public void setBoxWidth(double boxWidth) {
        this.boxWidth = boxWidth;
    }

    public double getAspectRatio() {

        return aspectRatio;
    }

    public void setAspectRatio(double aspectRatio) {
        // Zero is rejected as well, since vertical mode divides by this ratio.
        if (aspectRatio <= 0)
            throw new IllegalArgumentException();

        this.aspectRatio = aspectRatio;
    }

    public byte getPackingMode() {

        return packingMode;
    }

    public void setPackingMode(byte packingMode) {

        this.packingMode = packingMode;
    }
}

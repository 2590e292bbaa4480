/*
 * Builds candidate positions for an edge label along the margin-trimmed path of an edge, and
 * resolves a stored candidate back to a point. createLabelLayouts walks each path segment and
 * takes fractions along it from computeSamplePositions. For each side byte from modeSequence it
 * places a label with computeOffset and computeBendPoint, and records the placement as a Sample.
 * computeLabelPosition replays such a Sample against the current path, and layoutLabel maps a
 * label box to the nearest candidate's Sample. The nodeSize, smoothness and offset fields feed all
 * of these paths.
 */
package app.layout;

import app.geometry.Anchor;
import app.geometry.Box;
import app.geometry.EdgeBoxSet;
import app.geometry.Offset;
import app.geometry.PathCursor;
import app.geometry.Point2;
import app.geometry.Size;
import app.table.LinkedObjectList;

/**
 * The model byte selects the side sequence. 0 gives one pass with side 0, and 1 gives sides 3 and
 * 4. Any other value makes createLabelLayouts throw IllegalArgumentException.
 */
public class Strategy implements LabelFactory {

    public static final byte MODE_NONE = (byte) 0;
    public static final byte MODE_SINGLE = (byte) 1;

    /**
     * Side bytes read by needsOffsetX and needsOffsetY: 2 always shifts toward negative
     * coordinates and 1 never does. 3 and 4 depend on the segment direction, and 0 applies no
     * shift at all.
     */
    public static final byte SIDE_NONE = (byte) 0;
    public static final byte SIDE_SINGLE = (byte) 1;
    public static final byte SIDE_DOUBLE = (byte) 2;
    public static final byte SIDE_TRIPLE = (byte) 3;
    public static final byte SIDE_QUAD = (byte) 4;

    /**
     * Length of the first side offset step, applied along the normalized computeOffset vector.
     */
    private double offsetX = 1.0D;
    /**
     * Limit for extra offset rounds in createLabelLayouts. Compared with Offset.difference of the
     * accumulated vector and the base offset.
     */
    private double offsetY = 1.0D;
    /**
     * Scales the number of sample fractions per segment; 1 keeps the count derived from label
     * size.
     */
    private double smoothness = 1.0D;
    /**
     * Margin passed to Geometry.createPathWithMargin. Candidates and replayed samples are both
     * computed against the path trimmed by this value.
     */
    private double nodeSize = 9.125D;
    private byte model;
    private static final Strategy.Sample ROUNDED_SAMPLE;
    private static final Strategy.Sample EMPTY_SAMPLE;
    public static boolean loggingEnabled;
    
    public Strategy(byte model) {
        this.model = model;
    }

    public void setOffset(double offsetX, double offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public void setSmoothness(double smoothness) {
        this.smoothness = smoothness;
    }

    public void setNodeSize(double nodeSize) {
        this.nodeSize = nodeSize;
    }

    /**
     * Model 1 defaults to a side 2 sample, which goes to the negative side on both axes. Every
     * other model gets the unshifted side 0 sample. Both point at segment 0, fraction 0.
     */
    public Object getDefaultPosition() {
        return this.model == MODE_SINGLE ? ROUNDED_SAMPLE : EMPTY_SAMPLE;
    }

    public Point2 computeLabelPosition(Size labelSize, EdgeLayout edge, NodeBounds src, NodeBounds tgt, Object userData) {
        // A null parameter falls back to the default sample.
        Strategy.Sample sample = (Strategy.Sample) userData;

        if (sample == null) {
            userData = this.getDefaultPosition();
            sample = (Strategy.Sample) userData;
        }

        int index = sample.getIndex();
        byte mode = sample.getMode();
        double offset = sample.getOffset();
        Offset offsetVector = sample.getPoint();
        // The path is rebuilt on each call, so a stored sample resolves against the edge's current
        // geometry.
        Anchor edgeBox = Geometry.createPathWithMargin(edge, src, tgt, this.nodeSize).segment(index);

        // Without a segment at the stored index the label goes to the source's (getX, getY).
        if (edgeBox == null) {
            return new Point2(src.getX(), src.getY());
        } else {
            Point2 source = edgeBox.getStart();
            Point2 target = edgeBox.getEnd();
            double heading = edgeBox.getLength();
            double dX;
            double dY;
            double l2;

            // a segment without length takes its direction from the node centers
            if (heading == 0.0D) {
                // The direction is the source end (node centre plus source port offset) minus the
                // target end. The pseudo target is placed 1e-6 from the start along it, so
                // computeBendPoint gets a usable direction. Coincident ends fall back to a step
                // along +x.
                dX = src.getX() + src.getWidth() * 0.5D + edge.getSourcePoint().x
                        - (tgt.getX() + tgt.getWidth() * 0.5D + edge.getTargetPoint().x);
                dY = src.getY() + src.getHeight() * 0.5D + edge.getSourcePoint().y
                        - (tgt.getY() + tgt.getHeight() * 0.5D + edge.getTargetPoint().y);
                if (dX == 0.0D && dY == 0.0D) {
                    target = new Point2(source.x + 1.0E-6D, source.y);
                } else {
                    l2 = Math.sqrt(dX * dX + dY * dY);
                    target = new Point2(source.x + 1.0E-6D * dX / l2, source.y + 1.0E-6D * dY / l2);
                }
            }

            // Same composition as in createLabelLayouts: bend point plus stored offset vector,
            // taken relative to the segment start.
            Point2 bend = this.computeBendPoint(offset, source, target, labelSize, mode);
            offsetVector = Offset.sum(bend, offsetVector);
            return Offset.translate(source, offsetVector);
        }
    }

    /**
     * Returns one RoutedEdge per candidate, flagged best when its side byte is 0. A path without
     * points yields an empty list.
     */
    public LinkedObjectList createLabelLayouts(LabelItem label, EdgeLayout edge, NodeBounds src, NodeBounds tgt) {
        int index = 0;
        byte[] m = modeSequence(this.model);
        Size labelSize = new Size(label.getBounds().getWidth(), label.getBounds().getHeight());
        double labelWidth = labelSize.getWidth();
        double labelHeight = labelSize.getHeight();
        LinkedObjectList result = new LinkedObjectList();
        Strategy.Sample sample = null;
        RoutedEdge routedEdge = null;
        Point2 p1 = null;
        Point2 p2 = null;
        EdgeBoxSet set = Geometry.createPathWithMargin(edge, src, tgt, this.nodeSize);
        PathCursor path = set.cursor();

        if (!path.hasCurrent()) {
            p1 = new Point2(src.getX(), src.getY());
            new RoutedEdge(p1, labelSize, label, null);
            return result;
        }
        // One slot per segment. computeLength fills offsetIndex with the path length before each
        // segment and offsetRange with each segment's share of the total.
        int len = set.pointCount() - 1;
        double[] offsetRange = new double[len];
        double[] offsetIndex = new double[set.pointCount() - 1];
        double edgeLength = this.computeLength(set, offsetRange, offsetIndex);
        p2 = path.getPoint();
        path.advance();

        while (path.hasCurrent()) {
            p1 = p2;
            p2 = path.getPoint();
            double dx = p2.getX() - p1.getX();
            double dy = p2.getY() - p1.getY();
            double[] pos = this.computeSamplePositions(dx, dy, labelWidth, labelHeight);

            for (int i = 0; i < m.length; ++i) {
                boolean best = m[i] == 0;

                // off is the full clearance for this side. offsetVector starts as its direction
                // scaled to offsetX, and each further round adds another off.
                Offset off = computeOffset(dx, dy, labelWidth, labelHeight, m[i]);
                Offset offsetVector = new Offset(off);
                offsetVector.normalize();
                offsetVector.scale(this.offsetX);
                int count = 0;

                // further rounds shift the candidates by the side offset, at most five rounds
                do {
                    ++count;

                    for (int j = 0; j < pos.length; ++j) {
                        double delta = pos[j];
                        Point2 bend = computeBendPoint(delta, p1, p2, labelSize, m[i]);
                        Point2 l = Offset.translate(p1, Offset.sum(bend, offsetVector));
                        // Position as a fraction of total path length. Example: segments of 30 and
                        // 70, delta 0.5 on the second, gives 30/100 + 0.5*0.7 = 0.65.
                        double o = offsetIndex[index] / edgeLength + delta * offsetRange[index];
                        sample = new Strategy.Sample(index, delta, offsetVector, m[i], o);
                        routedEdge = new RoutedEdge(l, labelSize, sample, label, best);
                        result.add(routedEdge);
                    }
                    // With model 0 the loop stops after one round. Otherwise rounds repeat until
                    // the difference from off reaches offsetY, or five rounds have run.
                    offsetVector.add(off);
                } while (Offset.difference(offsetVector, off).length() < this.offsetY && this.model != 0 && count < 5);
            }

            path.advance();
            ++index;
        }

        return result;
    }

    /**
     * Generates candidates for a probe EdgeFinder carrying the box and returns the Sample of the
     * candidate nearest the box centre. It falls back to the default sample when there are no
     * candidates or no nearest one.
     */
    public Object layoutLabel(Box anchor, EdgeLayout edge, NodeBounds src, NodeBounds tgt) {
        EdgeFinder tmpPort = new EdgeFinder();
        tmpPort.setBox(anchor);
        LinkedObjectList samples = this.createLabelLayouts(tmpPort, edge, src, tgt);
        if (samples.isEmpty()) {
            return this.getDefaultPosition();
        } else {
            LabelCandidate nearest = NearestLabelFinder.findNearest(samples, new Point2(anchor.getX() + anchor.getWidth() / 2, anchor.getY() + anchor.getHeight() / 2));
            return nearest == null ? this.getDefaultPosition() : nearest.getModelParameter();
        }
    }

    /**
     * Shift that moves a label clear of a segment with direction (dx, dy). It is vertical for a
     * flat segment and horizontal for a steep one. Example: dx=100, dy=10, label 20x10 gives slope
     * 0.1. Since 10 < 100*0.5 the segment is flat, and the offset is 5 + 10*0.1 = 6. Side 3 then
     * gives (0,-6) and side 4 gives (0,6).
     */
    public Offset computeOffset(double dx, double dy, double labelWidth, double labelHeight, byte side) {
        if (side == 0) {
            return new Offset(0.0D, 0.0D);
        } else {
            double absDx = Math.abs(dx);
            double absDy = Math.abs(dy);
            // dx = dy = 0 gives NaN, replaced by 1. dx = 0 alone gives an infinite slope, which
            // lands in the steep branch with no added height term.
            double slope = dy / dx;
            if (Double.isNaN(slope)) {
                slope = 1.0D;
            }

            // Clamping keeps the aspect ratio finite for zero-sized labels.
            labelWidth = Math.max(0.01D, labelWidth);
            labelHeight = Math.max(0.01D, labelHeight);
            double labelSlope = labelHeight / labelWidth;
            double halfLabelWidth = labelWidth * 0.5D;
            double halfLabelHeight = labelHeight * 0.5D;
            double offset;

            if (absDy < absDx * labelSlope) {
                offset = halfLabelHeight + Math.abs(halfLabelWidth * slope);
                if (needsOffsetY(side, dx, dy)) {
                    return new Offset(0.0D, -offset);
                }

                return new Offset(0.0D, offset);
            } else {
                offset = halfLabelWidth + Math.abs(halfLabelHeight / slope);
            }

            return needsOffsetX(side, dx, dy) ? new Offset(-offset, 0.0D) : new Offset(offset, 0.0D);
        }
    }

    private static final byte[] modeSequence(byte model) {
        if (model == 0) {
            return new byte[]{0};
        } else if (model == 1) {
            byte[] b = new byte[2];
            b[0] = 3;
            b[1] = 4;
            return b;
        } else {
            throw new IllegalArgumentException("Unknown model mode " + model);
        }
    }

    /**
     * The count is how many label lengths fit along the dominant axis, at least 2. Smoothness then
     * adds (smoothness-1)*(n-1) points, and 20 caps the total. Example: dx=100, dy=10, label
     * 20x10: 10 < 50, so n = floor(100/20) = 5 with step 0.25. Smoothness 2 would give 9.
     */
    private double[] computeSamplePositions(double dx, double dy, double labelWidth, double labelHeight) {
        dx = Math.abs(dx);
        dy = Math.abs(dy);
        labelWidth = Math.max(0.01D, labelWidth);
        double slope = dx * labelHeight / labelWidth;
        int n;
        if (dy < slope) {
            n = Math.max(2, (int) Math.floor(dx / labelWidth));
        } else {
            n = Math.max(2, (int) Math.floor(dy / labelHeight));
        }

        n = (int)((double)n + (this.smoothness - 1.0D) * (double)(n - 1));
        n = Math.min(n, 20);
        double stepSize = 1.0D / (double)(n - 1);
        double[] positions = new double[n];

        // Index 0 keeps the array default 0.0 and the last slot is set to 1.0, so the outer
        // fractions are the ends of the usable stretch.
        for (int i = n - 2; i > 0; --i) {
            positions[i] = stepSize * i;
        }

        positions[n - 1] = 1.0D;
        return positions;
    }

    /**
     * Returns the offset from p1 to the label's top-left corner at fraction delta of the usable
     * part of segment p1→p2. Each end is trimmed by half the label extent plus 1 along the
     * dominant axis. The other coordinate follows the line, and a side shift moves both ends.
     * Example: p1=(0,0), p2=(100,10), label 20x10, side 0 gives start (11, 1.1) and end (89, 8.9).
     * Delta 0 then yields (1, -3.9), centring the label at (11, 1.1).
     */
    private Point2 computeBendPoint(double delta, Point2 p1, Point2 p2, Size labelSize, byte side) {
        double dx = p2.getX() - p1.getX();
        double dy = p2.getY() - p1.getY();
        // The clamp is used only for the flat/steep test, so a vertical segment counts as steep
        // unless dy is also near zero.
        double absDx = Math.max(1.0E-7D, Math.abs(dx));
        double absDy = Math.abs(dy);
        double segmentSlope = dy / dx;
        if (Double.isNaN(segmentSlope)) {
            segmentSlope = 1.0D;
        }

        double labelWidth = Math.max(0.01D, labelSize.getWidth());
        double labelHeight = Math.max(0.01D, labelSize.getHeight());
        double labelSlope = labelHeight / labelWidth;
        double halfLabelWidth = labelWidth * 0.5D;
        double halfLabelHeight = labelHeight * 0.5D;
        double startX;
        double endX;
        double startY;
        double endY;
        if (absDy < absDx * labelSlope) {
            // flat segment: the label's width is kept clear of both ends
            startX = dx > 0.0D ? 1.0D + halfLabelWidth : -(1.0D + halfLabelWidth);
            endX = dx - startX;
            startY = segmentSlope * startX;
            endY = dy - startY;
            if (side != 0) {
                double shift = halfLabelHeight + Math.abs(halfLabelWidth * segmentSlope);
                if (needsOffsetY(side, dx, dy)) {
                    startY -= shift;
                    endY -= shift;
                } else {
                    startY += shift;
                    endY += shift;
                }
            }
        } else {
            // steep segment: the label's height is kept clear of both ends
            double inverseSlope = 1.0D / segmentSlope;
            startY = dy > 0.0D ? 1.0D + halfLabelHeight : -(1.0D + halfLabelHeight);
            endY = dy - startY;
            // For a vertical segment the slope is infinite, so startX and inverseSlope become 0
            // and only the half width shifts.
            startX = startY / segmentSlope;
            endX = dx - startX;
            if (side != 0) {
                double shift = halfLabelWidth + Math.abs(halfLabelHeight * inverseSlope);
                if (needsOffsetX(side, dx, dy)) {
                    startX -= shift;
                    endX -= shift;
                } else {
                    startX += shift;
                    endX += shift;
                }
            }
        }

        double spanX = endX - startX;
        double spanY = endY - startY;
        // the shortened segment must still point the same way, else the label goes to its middle
        if (!(spanX * dx < 0.0D) && !(spanY * dy < 0.0D)) {
            return new Point2(startX + spanX * delta - halfLabelWidth, startY + spanY * delta - halfLabelHeight);
        }

        return new Point2((startX + endX) * 0.5D - halfLabelWidth,
                (startY + endY) * 0.5D - halfLabelHeight);
    }

    /**
     * Flat-segment side choice toward negative y. Sides 3 and 4 mirror each other on the sign of
     * dx. For dx > 0, side 3 goes negative and side 4 positive; with dx = 0 neither goes negative.
     */
    private static boolean needsOffsetY(byte side, double dx, double dy) {
        if (side == 2) {
            return true;
        } else {
            if (side == 1) {
                return false;
            }

            if (dx > 0.0D && side == 3) {
                return true;
            }

            return dx < 0.0D && side == 4;
        }
    }

    /**
     * Steep-segment counterpart keyed on dy. Side 4 goes to negative x when dy > 0, and side 3
     * when dy < 0.
     */
    private static boolean needsOffsetX(byte side, double dx, double dy) {
        if (side == 2) {
            return true;
        } else {
            if (side == 1) {
                return false;
            }

            if (dy > 0.0D && side == 4) {
                return true;
            }

            return dy < 0.0D && side == 3;
        }
    }

    /**
     * Makes two passes over the path. The first sums segment lengths. The second stores in
     * receivers the length before each segment and in alphas each segment's length over the total,
     * so both arrays need pointCount-1 slots. Example: segments 30 and 70 give total 100,
     * receivers {0, 30} and alphas {0.3, 0.7}.
     */
    private double computeLength(EdgeBoxSet set, double[] alphas, double[] receivers) {
        double length = 0.0D;
        PathCursor box = set.cursor();
        if (!box.hasCurrent()) {
            return 0.0D;
        } else {
            Point2 p1 = null;
            Point2 p2 = box.getPoint();
            box.advance();

            while (box.hasCurrent()) {
                p1 = p2;
                p2 = box.getPoint();
                double dx = p1.getX() - p2.getX();
                double dy = p1.getY() - p2.getY();
                length += Math.sqrt(dx * dx + dy * dy);
                box.advance();
            }

            box = set.cursor();
            p2 = box.getPoint();
            box.advance();
            double xAlpha = 0.0D;

            for (int xIndex = 0; box.hasCurrent(); ++xIndex) {
                p1 = p2;
                p2 = box.getPoint();
                double dx = p1.getX() - p2.getX();
                double dy = p1.getY() - p2.getY();
                dx = Math.sqrt(dx * dx + dy * dy);
                receivers[xIndex] = xAlpha;
                alphas[xIndex] = dx / length;
                xAlpha += dx;
                box.advance();
            }

            return length;
        }
    }

    static {
        // Default samples: segment 0, fraction 0, zero offset vector; they differ only in the side
        // byte.
        ROUNDED_SAMPLE = new Strategy.Sample(0, 0.0D, new Offset(0.0D, 0.0D), (byte) 2, 0.0D);
        EMPTY_SAMPLE = new Strategy.Sample(0, 0.0D, new Offset(0.0D, 0.0D), (byte) 0, 0.0D);
    }

    /**
     * Model parameter of one candidate. It holds the path segment index, the fraction along it fed
     * to computeBendPoint, the accumulated side offset vector, the side byte, and the position as
     * a fraction of total path length. computeLabelPosition uses all but the last.
     */
    public static class Sample {
        private int index;
        private double offset;
        private double distance;
        private Offset point;
        private byte mode;
        public static boolean traceEnabled;

        public Sample(int index, double offset, Offset point, byte mode, double distance) {
            this.index = index;
            this.offset = offset;
            this.point = new Offset(point);
            this.mode = mode;
            this.distance = distance;
        }

        public int getIndex() {
            return this.index;
        }

        public double getOffset() {
            return this.offset;
        }

        public Offset getPoint() {
            return this.point;
        }

        public byte getMode() {
            return this.mode;
        }

        public double getDistance() {
            return this.distance;
        }
    }
}

package app.diagram;

import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;

/**
 * A path kept as a linked list of segments, so that segments can be inserted before a given one
 * while the list is walked.
 */
public class PathBuilder {

    /** One segment: its PathIterator type and its points. */
    public static final class PathSegment {
        private final int type;
        private final double[] coords;
        PathSegment prev;
        PathSegment next;

        PathSegment(int type, double[] coords) {
            this.type = type;
            this.coords = coords;
        }

        public int getType() {
            return type;
        }

        /** Copies the segment's points into target, as PathIterator.currentSegment does. */
        public void fillPoints(double[] target) {
            System.arraycopy(coords, 0, target, 0, coords.length);
        }

        public PathSegment getNext() {
            return next;
        }
    }

    private PathSegment first;
    private PathSegment last;

    public void reset() {
        first = last = null;
    }

    public PathSegment getFirstSegment() {
        return first;
    }

    /** Adds the segments of the iterator at the end. */
    public void append(PathIterator it) {
        double[] d = new double[6];
        while (!it.isDone()) {
            int type = it.currentSegment(d);
            int n = type == PathIterator.SEG_CLOSE ? 0 : type == PathIterator.SEG_QUADTO ? 4
                    : type == PathIterator.SEG_CUBICTO ? 6 : 2;
            double[] c = new double[n];
            System.arraycopy(d, 0, c, 0, n);
            insert(new PathSegment(type, c), null);
            it.next();
        }
    }

    public void moveTo(double x, double y, PathSegment before) {
        insert(new PathSegment(PathIterator.SEG_MOVETO, new double[] {x, y}), before);
    }

    public void lineTo(double x, double y, PathSegment before) {
        insert(new PathSegment(PathIterator.SEG_LINETO, new double[] {x, y}), before);
    }

    public void quadTo(double x1, double y1, double x2, double y2, PathSegment before) {
        insert(new PathSegment(PathIterator.SEG_QUADTO, new double[] {x1, y1, x2, y2}), before);
    }

    /** Inserts s before the given segment, or at the end when that is null. */
    private void insert(PathSegment s, PathSegment before) {
        PathSegment after = before == null ? last : before.prev;
        s.prev = after;
        s.next = before;
        if (after == null) first = s; else after.next = s;
        if (before == null) last = s; else before.prev = s;
    }

    public PathIterator getPathIterator(AffineTransform at) {
        Path2D.Double path = new Path2D.Double();
        for (PathSegment s = first; s != null; s = s.next) {
            double[] c = s.coords;
            switch (s.type) {
                case PathIterator.SEG_MOVETO: path.moveTo(c[0], c[1]); break;
                case PathIterator.SEG_LINETO: path.lineTo(c[0], c[1]); break;
                case PathIterator.SEG_QUADTO: path.quadTo(c[0], c[1], c[2], c[3]); break;
                case PathIterator.SEG_CUBICTO: path.curveTo(c[0], c[1], c[2], c[3], c[4], c[5]); break;
                default: path.closePath();
            }
        }
        return path.getPathIterator(at);
    }
}

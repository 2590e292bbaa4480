package app.diagram;

import app.geometry.Box;
import app.geometry.EdgeBoxSet;
import app.geometry.PathCursor;
import app.geometry.Point2;
import app.geometry.Size;
import app.layout.EdgeLayout;
import app.layout.Geometry;
import app.layout.LabelCandidate;
import app.layout.LabelFactory;
import app.layout.LabelItem;
import app.layout.NodeBounds;
import app.table.LinkedObjectList;

/**
 * Implementation of a label model with respect to an underlying edge*/
public final class PathLayout implements LabelFactory {

    /**
     * The distance of the label perpendicular to the edge path.
     */
    private double offset = 0.0d;

    /**
     * Returns the label offset
     */
    public double getOffset() {
        return offset;
    }

    /**
     * Sets the distance of the label perpendicular to the edge path.
     */
    public void setOffset(double offset) {
        this.offset = offset;
    }

    public double getRotation() {
        return rotation;
    }

    /**
     * Sets the rotation around the label center point.
     */
    public void setRotation(double rotation) {
        this.rotation = rotation;
    }

    //get scale x
    public double getScaleX() {
        return scaleX;
    }

    //set scale x
    public void setScaleX(double scaleX) {
        this.scaleX = scaleX;
    }

    //get scale y
    public double getScaleY() {
        return scaleY;
    }

    //set scale y
    public void setScaleY(double scaleY) {
        this.scaleY = scaleY;
    }

    /**
     * This specifies a scale factor for the label width.
     */

    private double scaleX = 0.5d;

    /**
     * This specifies a scale factor for the label height.
     */
    private double scaleY = 0.5d;

    /**
     * Creates a new instance.
     */
    public PathLayout() {
    }

    /**
     * This specifies an additional rotation to the label
     */
    private double rotation = 0.0d;
    private double anchor = 0.0d;

    /**
     * Index -1 means positioning by fraction of the whole path length, so the default places the
     * label at the path's midpoint.
     */
    public Object getDefaultPosition() {
        //return some segment index
        return new PathLayout.PathPosition(0.5d, -1);
    }

    public Point2 computeLabelPosition(Size labelSize, EdgeLayout edge, NodeBounds onode, NodeBounds tnode, Object state) {
        // Any state other than a PathPosition, including null, falls back to the default midpoint.
        if(!(state instanceof PathLayout.PathPosition)) {
            state = getDefaultPosition();
        }
        PathLayout.PathPosition pose = (PathLayout.PathPosition)state;
        PathLayout.Pose output = new PathLayout.Pose();
        locateAlong(edge, onode, tnode, pose, output);
        //INTEGRATE ROTATION
        Box box = boundsOf(labelSize.width, labelSize.height, output);
        // The returned point is the top-left corner of the axis-aligned box around the rotated
        // label.
        return box.getLocation();
    }

    /**
     * Rotates the four label corners about the pose point and returns their axis-aligned bounding
     * box, offset by the pose position. With scaleX and scaleY at 0.5 the pose point is the label
     * center: a 40x20 label at angle 0 spans -20..20 and -10..10, and at a quarter turn the box
     * becomes 20x40.
     */
    Box boundsOf(double width, double height, PathLayout.Pose pose) {
        //RETURN ACTUAL BOUNDS
        double tx, ty;
        double xmin = Double.POSITIVE_INFINITY,
                ymin = Double.POSITIVE_INFINITY,
                xmax = Double.NEGATIVE_INFINITY,
                ymax = Double.NEGATIVE_INFINITY;
        //COMBINE PRECOMPUTED ROTATION WITH THE LABEL ROTATION
        double rot = pose.angle + getRotation();
        double sin = Math.sin(rot);
        double cos = Math.cos(rot);
        double w2 = -width * getScaleX();
        double h2 = -height * getScaleY();
        //UPPER LEFT CORNER
        tx = w2 * cos + h2 * -sin;
        ty = w2 * sin + h2 * cos;
        xmin = Math.min(xmin, tx);
        ymin = Math.min(ymin, ty);
        xmax = Math.max(xmax, tx);
        ymax = Math.max(ymax, ty);
        //UPPER RIGHT CORNER
        tx = (w2 + width) * cos + h2 * -sin;
        ty = (w2 + width) * sin + h2 * cos;
        xmin = Math.min(xmin, tx);
        ymin = Math.min(ymin, ty);
        xmax = Math.max(xmax, tx);
        ymax = Math.max(ymax, ty);
        //LOWER RIGHT CORNER
        tx = (w2 + width) * cos + (h2 + height) * -sin;
        ty = (w2 + width) * sin + (h2 + height) * cos;
        xmin = Math.min(xmin, tx);
        ymin = Math.min(ymin, ty);
        xmax = Math.max(xmax, tx);
        ymax = Math.max(ymax, ty);
        //LOWER LEFT CORNER
        tx = (w2 + width - width) * cos + (h2 + height) * -sin;
        ty = (w2 + width - width) * sin + (h2 + height) * cos;
        xmin = Math.min(xmin, tx);
        ymin = Math.min(ymin, ty);
        xmax = Math.max(xmax, tx);
        ymax = Math.max(ymax, ty);
        //PREPARE RETURN BOUNDS
        Box b = new Box(
                xmin + pose.x, ymin + pose.y,
                xmax - xmin, ymax - ymin);
        return b;
    }

    /**
     * Computes the position and orientation of the label along the edge path.
     */
    void locateAlong(EdgeLayout er, NodeBounds src, NodeBounds tgt, PathLayout.PathPosition pose, PathLayout.Pose output) {
        // A negative index positions by fraction of the total length; otherwise the fraction
        // applies within the indexed segment.
        int idx = pose.getIndex();
        //OBTAIN OUTLINE
        EdgeBoxSet path = Geometry.createPathWithMargin(er, src, tgt, anchor);
        if (idx < 0) {
            //NO SEGMENT INDEX - POSITION BY FRACTION OF THE TOTAL LENGTH
            double len = path.getLength() * pose.getFraction();
            double pos = 0.0;
            PathCursor cursor = path.cursor();
            Point2 prev = cursor.getPoint();
            Point2 cur;
            cursor.advance();
            double dx = 1.0d, dy = 0.0d;
            while (cursor.hasCurrent()) {
                cur = cursor.getPoint();
                dx = cur.x - prev.x;
                dy = cur.y - prev.y;
                double dist =
                        Math.sqrt(dx * dx + dy * dy);
                if (pos + dist >= len) {
                    double alpha = dist > 0.0 ? (len - pos) / dist : 0.0;
                    //INTERPOLATE ON THE CURRENT SEGMENT
                    double omx = prev.x * (1.0 - alpha)
                            + cur.x * alpha;
                    double omy = prev.y * (1.0 - alpha)
                            + cur.y * alpha;
                    //prevent division by zero
                    if (dist > 0.0) {
                        dx = dx / dist;
                        dy = dy / dist;
                    } else {
                        dx = 1.0d;
                        dy = 0.0d;
                    }
                    setPose(output, omx, omy, dx, dy);
                    return;
                }
                pos = pos + dist;
                prev = cur;
                cursor.advance();
            }
            // Reached only when the target lies beyond the last point or the path has a single
            // point. The label then sits on the last point with a horizontal direction.
            setPose(output, prev.x, prev.y, 1.0d, 0.0d);
        } else {
            //LIMIT TO LAST SEGMENT
            int toIdx = Math.min(idx, path.pointCount() - 2);
            //OBTAIN CORRESPONDING SEGMENT
            //OBTAIN SEGMENT END POINTS
            Point2 src2 = path.getPoint(toIdx);
            Point2 tgt2 = path.getPoint(toIdx + 1);
            double omx = src2.x * (1.0 - pose.getFraction())
                    + tgt2.x * pose.getFraction();
            double omy = src2.y * (1.0 - pose.getFraction())
                    + tgt2.y * pose.getFraction();
            //TO AVOID CREATION OF A NEW VECTOR JUST COMPUTE THE
            //VECTOR MANUALLY
            double dx = tgt2.x - src2.x, dy = tgt2.y - src2.y;
            double dist = Math.sqrt(dx * dx + dy * dy);
            //prevent division by zero
            if (dist > 0.0) {
                dx = dx / dist;
                dy = dy / dist;
            } else {
                dx = 1.0d;
                dy = 0.0d;
            }
            setPose(output, omx, omy, dx, dy);
        }
    }

    /**
     * Initializes the supplied pose with the given parameters.
     */
    void setPose(PathLayout.Pose pose, double x, double y, double dx, double dy) {
        // The offset moves the point along the normal (-dy, dx) of the unit direction. For
        // example, direction (1, 0) with offset 5 adds 5 to y.
        pose.x = x - dy * getOffset();
        pose.y = y + dx * getOffset();
        pose.angle = angleOf(dx, dy);
    }

    /**
     * Compute correct angle under varying coordinate systems.
     */
    double angleOf(double dx, double dy) {
        // atan2 returns radians in -π..π. boundsOf adds getRotation to this angle, so the rotation
        // is taken in radians as well.
        return Math.atan2(dy, dx);
    }

    /**
     * Creates label candidates along every segment of the edge path
     * that is longer than 0.1. If no candidate was created, a single
     * candidate at the default position is added.
     */
    public LinkedObjectList createLabelLayouts(LabelItem lparams, EdgeLayout er,
                                  NodeBounds source, NodeBounds target) {
        LinkedObjectList result = new LinkedObjectList();
        Box box = lparams.getBounds();
        PathLayout.Pose pose = new PathLayout.Pose();
        EdgeBoxSet path = Geometry.createPathWithMargin(er, source, target, anchor);
        double height = box.getHeight(),
                width = box.getWidth();
        PathLayout.PathPosition pp;
        Point2 src, tgt;
        int segCount = 0;
        // segCount counts every segment, skipped ones included, so a candidate's index matches its
        // position in path.segments().
        for (int sit = 0; sit + 1 < path.pointCount(); sit++, ++segCount) {
            //the segment starting point
            src = path.getPoint(sit);
            //the segment end point
            tgt = path.getPoint(sit + 1);
            double dist = Point2.distance(src, tgt);
            // Segments of 0.1 or shorter get no candidates, which also keeps dist away from zero
            // in the divisions below.
            if (dist > 0.1d) {
                //COMPUTE DIRECTION
                double dx = tgt.x - src.x, dy = tgt.y - src.y;
                setPose(pose, src.x, src.y, dx / dist, dy / dist);
                // Each kept segment yields a candidate at its start (fraction 0), intermediate
                // ones, and one at its end (fraction 1).
                pp = new PathLayout.PathPosition(0, segCount);
                Box bounds = boundsOf(width, height, pose);
                result.add(new LabelCandidate(
                        bounds.getLocation(), new Size(bounds.getWidth(),
                        bounds.getHeight()),
                        pp, lparams));
                //COMPUTE THE CRITICAL LABEL SIZE FOR THIS ROTATION
                double offset = Math.abs(Math.tan(getRotation())) * width;
                //THE SQUARE SIZE OF THE ENCLOSING RECTANGLE
                double sqRect = offset <= height ?
                        offset * offset + width * width :
                        (width / offset * height) * (width / offset * height) + height * height;
                //ADD REMAINING SLOTS
                int labelSlots = Math.min(100, (int) Math.floor(dist / Math.sqrt(sqRect)) - 1);
                // labelSlots is the number of label extents that fit along the segment, less one,
                // capped at 100. With rotation 0, sqRect is the width squared: dist 100 and width
                // 30 give 3 - 1 = 2 slots and a delta of 0.5. A slot count of zero or less skips
                // the loop.
                double delta = 1.0d / (double) labelSlots;
                double alpha = delta;
                //INTERMEDIATE SLOTS
                for (int i = 0; i < labelSlots; ++i) {
                    //ADD INTERMEDIATE LABELCANDIDATE
                    bounds = boundsOf(width, height, pose);
                    // Each pass adds a candidate at the pose left by the previous step, then moves
                    // to alpha and adds another there.
                    result.add(new LabelCandidate(
                            bounds.getLocation(), new Size(bounds.getWidth(),
                            bounds.getHeight()),
                            pp, lparams));
                    //UPDATE ALPHA
                    double omx = src.x * (1.0 - alpha)
                            + tgt.x * alpha;
                    double omy = src.y * (1.0 - alpha)
                            + tgt.y * alpha;
                    setPose(pose, omx, omy, dx / dist,
                            dy / dist);
                    pp = new PathLayout.PathPosition(alpha, segCount);
                    bounds = boundsOf(width, height, pose);
                    result.add(new LabelCandidate(
                            bounds.getLocation(), new Size(bounds.getWidth(),
                            bounds.getHeight()),
                            pp, lparams));
                    alpha += delta;
                }
                //AT END
                setPose(pose, tgt.x, tgt.y, dx / dist,
                        dy / dist);
                pp = new PathLayout.PathPosition(1, segCount);
                bounds = boundsOf(width, height, pose);
                result.add(new LabelCandidate(
                        bounds.getLocation(), new Size(bounds.getWidth(),
                        bounds.getHeight()),
                        pp, lparams));
            }
        }
        //ADD GLOBAL SEGMENT
        if (result.isEmpty()) {
            //ADD DEFAULT ORIENTATION
            pp = (PathLayout.PathPosition) getDefaultPosition();
            // Reached when the path has no segment longer than 0.1. The single candidate then uses
            // the default state, the midpoint of the whole path.
            locateAlong(er, source, target, pp, pose);
            Box bounds = boundsOf(width, height, pose);
            result.add(
                    new LabelCandidate(bounds.getLocation(),
                            new Size(bounds.getWidth(), bounds.getHeight()),
                            pp, lparams));
        }
        return result;
    }

    //always returns the default state
    public Object layoutLabel(Box bounds, EdgeLayout er, NodeBounds source, NodeBounds target) {
        return getDefaultPosition();
    }

    //represents the position parameter
    static final class PathPosition {
        int index;
        double fraction;

        public PathPosition(double fraction, int index) {
            // Creates a new instance of PathPosition
            this.index = index;
            this.fraction = fraction;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public double getFraction() {
            return fraction;
        }

        public void setFraction(double fraction) {
            this.fraction = fraction;
        }
    }

    static final class Pose {
        double x, y, angle;
    }

    public static boolean debug;
}

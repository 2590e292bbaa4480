package app.diagram;

import app.table.ListCell;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

/**
 * Edge drawn as straight pieces joined by a quadratic curve at each bend; straightness 0 rounds
 * from midpoint to midpoint, 1 gives the plain polyline.
 */
public class QuadCurveEdgeRealizer extends EdgeRealizer2 {
    private double straightness = 0.1;

    public QuadCurveEdgeRealizer() {
    }

    public QuadCurveEdgeRealizer(EdgeRealizer2 other) {
        super(other);
        if (other instanceof QuadCurveEdgeRealizer) straightness = ((QuadCurveEdgeRealizer) other).straightness;
    }

    public EdgeRealizer2 duplicate(EdgeRealizer2 other) {
        return new QuadCurveEdgeRealizer(other);
    }

    public double getStraightness() {
        return straightness;
    }

    public void setStraightness(double straightness) {
        this.straightness = straightness;
        invalidate();
    }

    protected byte classifyEdge(Point2D source, Point2D target) {
        Point2D a = getStartPoint(), end = getEndPoint();
        double t = 0.5 * (1 - straightness);
        GeneralPath path = new GeneralPath();
        path.moveTo((float) a.getX(), (float) a.getY());
        for (ListCell c = points.firstCell(); c != null; c = c.getLeft()) {
            NodePoint b = (NodePoint) c.getValue();
            Point2D next = c.getLeft() == null ? end : new Point2D.Double(((NodePoint) c.getLeft().getValue()).getX(), ((NodePoint) c.getLeft().getValue()).getY());
            path.lineTo((float) (b.getX() + (a.getX() - b.getX()) * t), (float) (b.getY() + (a.getY() - b.getY()) * t));
            path.quadTo((float) b.getX(), (float) b.getY(), (float) (b.getX() + (next.getX() - b.getX()) * t), (float) (b.getY() + (next.getY() - b.getY()) * t));
            a = new Point2D.Double(b.getX(), b.getY());
        }
        path.lineTo((float) end.getX(), (float) end.getY());
        outline.reset();
        outline.append(path.getPathIterator(null, 0.75), false);
        return EdgeFinder.buildOutline(this, outline, outline = new GeneralPath(GeneralPath.WIND_NON_ZERO, pointCount() + 4), source, target);
    }
}

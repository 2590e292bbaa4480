package app.diagram;

import app.table.ListCell;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/** Edge drawn as a smooth curve that passes through the ends and every bend (Catmull-Rom spline). */
public class SplineEdgeRealizer extends EdgeRealizer2 {
    public SplineEdgeRealizer() {
    }

    public SplineEdgeRealizer(EdgeRealizer2 other) {
        super(other);
    }

    public EdgeRealizer2 duplicate(EdgeRealizer2 other) {
        return new SplineEdgeRealizer(other);
    }

    protected byte classifyEdge(Point2D source, Point2D target) {
        List<Point2D> p = new ArrayList<>();
        p.add(getStartPoint());
        for (ListCell c = points.firstCell(); c != null; c = c.getLeft()) {
            NodePoint b = (NodePoint) c.getValue();
            p.add(new Point2D.Double(b.getX(), b.getY()));
        }
        p.add(getEndPoint());
        GeneralPath path = new GeneralPath();
        path.moveTo((float) p.get(0).getX(), (float) p.get(0).getY());
        for (int i = 0, n = p.size(); i < n - 1; i++) {
            Point2D p0 = p.get(Math.max(i - 1, 0)), p1 = p.get(i), p2 = p.get(i + 1), p3 = p.get(Math.min(i + 2, n - 1));
            path.curveTo((float) (p1.getX() + (p2.getX() - p0.getX()) / 6), (float) (p1.getY() + (p2.getY() - p0.getY()) / 6),
                    (float) (p2.getX() - (p3.getX() - p1.getX()) / 6), (float) (p2.getY() - (p3.getY() - p1.getY()) / 6),
                    (float) p2.getX(), (float) p2.getY());
        }
        outline.reset();
        outline.append(path.getPathIterator(null, 0.75), false);
        return EdgeFinder.buildOutline(this, outline, outline = new GeneralPath(GeneralPath.WIND_NON_ZERO, pointCount() + 4), source, target);
    }
}

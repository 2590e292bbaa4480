package app.diagram;

import app.table.Node3;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.ArrayList;

/**
 * Builds the path of an edge realizer from its start port through its points to its end port,
 * cut where it leaves the start node and where it enters the end node. start and end receive the
 * two ends of the path. The result is 0 when both ends were cut at a node border, 1 otherwise.
 */
public final class StrokeOutliner {
    private StrokeOutliner() {
    }

    /** Straight segments through the points. */
    public static byte trimLineEnds(EdgeRealizer2 edge, GeneralPath path, Point2D start, Point2D end) {
        ArrayList pts = corners(edge);
        byte result = clip(edge, pts, start, end);
        path.reset();
        path.moveTo((float) start.getX(), (float) start.getY());
        for (int i = 1; i < pts.size() - 1; i++) {
            Point2D p = (Point2D) pts.get(i);
            path.lineTo((float) p.getX(), (float) p.getY());
        }
        path.lineTo((float) end.getX(), (float) end.getY());
        return result;
    }

    /** Quadratic curves with the points as control points, through the middles of the segments. */
    public static byte buildSmoothEdge(EdgeRealizer2 edge, GeneralPath path, Point2D start, Point2D end) {
        ArrayList pts = corners(edge);
        byte result = clip(edge, pts, start, end);
        pts.set(0, start);
        pts.set(pts.size() - 1, end);
        path.reset();
        path.moveTo((float) start.getX(), (float) start.getY());
        for (int i = 1; i < pts.size() - 1; i++) {
            Point2D p = (Point2D) pts.get(i), n = (Point2D) pts.get(i + 1);
            double mx = i == pts.size() - 2 ? n.getX() : (p.getX() + n.getX()) / 2;
            double my = i == pts.size() - 2 ? n.getY() : (p.getY() + n.getY()) / 2;
            path.quadTo((float) p.getX(), (float) p.getY(), (float) mx, (float) my);
        }
        if (pts.size() == 2) path.lineTo((float) end.getX(), (float) end.getY());
        return result;
    }

    /** A loop of an edge to its own node: one curve that turns at its (single) point. */
    public static byte buildCircleEdge(EdgeRealizer2 edge, GeneralPath path, Point2D start, Point2D end) {
        ArrayList pts = corners(edge);
        byte result = clip(edge, pts, start, end);
        Point2D p = (Point2D) pts.get(1);
        path.reset();
        path.moveTo((float) start.getX(), (float) start.getY());
        double dx = (end.getX() - start.getX()) / 2, dy = (end.getY() - start.getY()) / 2;
        path.curveTo((float) (p.getX() - dx - 10), (float) (p.getY() - dy), (float) (p.getX() + dx + 10),
                (float) (p.getY() + dy), (float) end.getX(), (float) end.getY());
        return result;
    }

    /** Start port, the points, end port. */
    private static ArrayList corners(EdgeRealizer2 edge) {
        ArrayList pts = new ArrayList();
        pts.add(edge.getStartPoint());
        for (Node3 c = edge.points.firstCell(); c != null; c = c.getLeft()) {
            NodePoint p = (NodePoint) c.getValue();
            pts.add(new Point2D.Double(p.getX(), p.getY()));
        }
        pts.add(edge.getEndPoint());
        return pts;
    }

    private static byte clip(EdgeRealizer2 edge, ArrayList pts, Point2D start, Point2D end) {
        Point2D s = (Point2D) pts.get(0), s2 = (Point2D) pts.get(1);
        Point2D t = (Point2D) pts.get(pts.size() - 1), t2 = (Point2D) pts.get(pts.size() - 2);
        boolean cutStart = edge.getStartPort().intersectsRect(edge.getStartShape(), s.getX(), s.getY(), s2.getX(), s2.getY(), start);
        boolean cutEnd = edge.getEndPort().intersectsRect(edge.getEndShape(), t.getX(), t.getY(), t2.getX(), t2.getY(), end);
        if (!cutStart) start.setLocation(s);
        if (!cutEnd) end.setLocation(t);
        return (byte) (cutStart && cutEnd ? 0 : 1);
    }
}

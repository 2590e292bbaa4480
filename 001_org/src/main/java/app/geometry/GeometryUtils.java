/*
 * Collects stateless 2D geometry helpers: orientation and in-circle sign tests on Point2 values,
 * segment intersection and closest-point queries on raw coordinates, and rectangle union,
 * intersection and transformed bounds on Rectangle2D. isLeftOf, isRightOf and isCollinear all
 * reduce to orientation, segmentsIntersect is built on sideOfLine, and convexHull hands its list
 * to HullBuilder. The rectangle methods treat a negative width or height as empty, and they write
 * into a caller-supplied dst, creating one only when dst is null.
 */
package app.geometry;

import app.table.LinkedObjectList;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

public final class GeometryUtils {
    private GeometryUtils() {
    }

    public static int orientation(Point2 a, Point2 b, Point2 c) {
        return orientation(a.x, a.y, b.x, b.y, c.x, c.y);
    }

    /**
     * Returns the sign of the cross product (b - a) x (c - a): 1 for a counterclockwise turn with
     * y pointing up, -1 for clockwise, 0 for collinear, compared exactly. The determinant computed
     * here is the negation of that cross product, which is why a negative value returns 1.
     * Example: a=(0,0), b=(1,0), c=(0,1) gives (0)(0) - (1)(1) = -1, so 1 is returned.
     */
    public static int orientation(double p1x, double p1y, double p2x, double p2y, double p3x, double p3y) {
        double result1 = (p3x - p1x) * (p2y - p1y) - (p3y - p1y) * (p2x - p1x);

        result1 = (result1 < 0) ? -1 : ((result1 == 0) ? 0 : 1);

        if (!(result1 < 0)) {
            result1 = (result1 > 0) ? 1 : ((result1 == 0) ? 0 : -1);
        } else {
            return 1;
        }

         if (result1 > 0) {
            return -1;
        }

        return 0;
    }

    public static boolean isLeftOf(Point2 a, Point2 b, Point2 c) {
        int result = orientation(a, b, c);

        // Java evaluates the left operand of & before the assignment on the right, so this is the
        // old result ANDed with 1 or 0; only orientation 1 gives nonzero (1 & 1), while -1 & 0 and
        // 0 & 0 give 0.
        return (result & (result = (result > 0) ? 1 : 0)) != 0;
    }

    public static boolean isRightOf(Point2 a, Point2 b, Point2 c) {
        int result = orientation(a, b, c);

        // Same evaluation order as isLeftOf: -1 & 1 is nonzero, so this is true only when
        // orientation returned -1.
        return (result & (result = (result < 0) ? 1 : 0)) != 0;
    }

    public static boolean isCollinear(Point2 a, Point2 b, Point2 c) {
        int result = orientation(a, b, c);

        return result == 0;
    }

    /**
     * Returns the sign of the in-circle determinant of point d against the
     * circle through points a, b and c. Zero means that the four points lie
     * on one common circle (or line).
     */
    public static int inCircle(Point2 a, Point2 b, Point2 c, Point2 d) {
        // Translating every point so that a is the origin reduces the in-circle test to a 3x3
        // determinant over b, c and d, each row being (x, y, x² + y²).
        double dy = a.y;
        double dx = a.x;

        double x1x = b.x - dx;
        double y1y = b.y - dy;
        double x2x = c.x - dx;
        double y2y = c.y - dy;
        double x1x2x = x1x * x1x + y1y * y1y;
        double x2x2x = x2x * x2x + y2y * y2y;

        double xx1 = d.x - dx;
        double yy1 = d.y - dy;
        double xx12 = xx1 * xx1 + yy1 * yy1;

        // x, y and z are the cofactors of d's row. Example: a=(0,0), b=(1,0), c=(0,1) give x=1,
        // y=1, z=-1; d=(0.5,0.5) yields 0.5+0.5-0.5 = 0.5 and returns 1, while d=(2,2) yields
        // 2+2-8 = -4 and returns -1, so for counterclockwise a, b, c a positive sign means d is
        // inside.
        double x = y2y * x1x2x - y1y * x2x2x;
        double y = x1x * x2x2x - x2x * x1x2x;
        double z = y1y * x2x - x1x * y2y;

        double result1 = x * xx1 + y * yy1 + z * xx12;

        // Both conditionals reduce result1 to its sign, so this is just -1, 0 or 1 of the
        // determinant.
        int result = (result1 = (result1 > 0) ? 1 : ((result1 == 0) ? 0 : -1)) != 0 ?
                (result1 = (result1 > 0) ? 1 : ((result1 == 0) ? 0 : -1)) > 0 ? 1 : -1 : 0;

        return result;
    }

    public static LinkedObjectList convexHull(LinkedObjectList points) {
        return HullBuilder.monotoneChainHull(points);
    }

    public static double toRadians(double degrees) {
        return (degrees / 180d) * (Math.PI);
    }

    public static double toDegrees(double radians) {
        return (radians * 180d) / (Math.PI);
    }

    /**
     * Rejects only when both endpoints of one segment lie strictly on the same side of the other;
     * a product of 0 (touching or overlapping collinear) counts as intersecting. Example:
     * (0,0)-(2,0) against (1,0)-(3,0) gives 0, then -1 times 0, so true; against (3,0)-(4,0) it
     * gives 1 times 1, so false.
     */
    public static boolean segmentsIntersect(double v0x, double v0y, double v1x, double v1y, double v2x, double v2y, double v3x, double v3y) {
        double result = sideOfLine(v0x, v0y, v1x, v1y, v2x, v2y) * sideOfLine(v0x, v0y, v1x, v1y, v3x, v3y);

        if (!(result > 0)) {
            result = sideOfLine(v2x, v2y, v3x, v3y, v0x, v0y) * sideOfLine(v2x, v2y, v3x, v3y, v1x, v1y);
        } else {
            return false;
        }

        if (!(result <= 0)) {
            return false;
        }

        return true;
    }

    /**
     * Returns 1 when p lies clockwise of v0→v1 (y up), -1 when counterclockwise; for a collinear
     * p, dot products give -1 before v0, 0 on the closed segment and 1 past v1, so
     * segmentsIntersect can reject collinear segments that don't overlap. A zero-length segment
     * yields 0 for every point.
     */
    static int sideOfLine(double v0x, double v0y, double v1x, double v1y, double px, double py) {
        // With epsilon 0 the collinear branch runs only on an exact zero cross product.
        double epsilon = 0;
        double dx = v1x - v0x;
        double dy = v1y - v0y;

        double xx = px - v0x;
        double yy = py - v0y;

        double result;

        if ((result = (xx * dy - yy * dx)) > epsilon) {
            result = 1;
        } else if (result == epsilon) {
            // collinear: check whether the point lies outside the segment
            result = (xx * dx + yy * dy);

            if (((result > 0) ? 1 : ((result == 0) ? 0 : -1)) > 0) {
                // p is past v0 along the direction; against v1 a negative value means between the
                // ends (mapped to 0), 0 means at v1 and positive means beyond it.
                result = ((xx - dx) * dx + (yy - dy) * dy);
                result = ((result < 0) ? -1 : ((result == 0) ? 0 : 1));

                if ((result < 0)) {
                    result = 0;
                }

                result = ((result < 0) ? -1 : ((result == 0) ? 0 : 1));
            } else {
                result = ((result < 0) ? -1 : ((result == 0) ? 0 : 1));
            }
        } else {
            result = ((result < 0) ? -1 : ((result == 0) ? 0 : 1));
        }

        if ((result < 0)) {
            return -1;
        }

        return (result > 0) ? 1 : 0;
    }

    /**
     * Projects p onto the line as t = (p - v0)·d / |d|², clamps t to [0, 1] to stay on the
     * segment, and interpolates. Example: p=(5,1) on (0,0)-(2,0) gives t = 10/4 = 2.5, clamped to
     * 1, so (2,0). A zero-length segment skips the division and yields v0.
     */
    public static Point2 closestPoint(double px, double py, double v0x, double v0y, double v1x, double v1y) {
        double dx = v1x - v0x;
        double dy = v1y - v0y;
        double lenSqrd = dx * dx + dy * dy;

        double proj;

        if (lenSqrd == 0) {
            proj = 0;
        } else {
            proj = ((px - v0x) * dx + (py - v0y) * dy) / lenSqrd;
            proj = Math.max(0, proj);
            proj = Math.min(1, proj);
        }

        double x = v0x * (1 - proj) + v1x * proj;
        double y = v0y * (1 - proj) + v1y * proj;

        return new Point2(x, y);
    }

    public static double distanceToSegment(double px, double py, double v0x, double v0y, double v1x, double v1y) {
        Point2 nearestPoint = closestPoint(px, py, v0x, v0y, v1x, v1y);
        return Point2.distance(nearestPoint, new Point2(px, py));
    }

    /**
     * An empty operand is ignored; if the base rectangle is empty the other is copied as-is, even
     * when it is empty too. When dst is r1 the roles swap so r1 is read as the base instead of
     * being overwritten with r0 first.
     */
    public static Rectangle2D union(Rectangle2D r0, Rectangle2D r1, Rectangle2D dst) {
        if (dst == null) {
            dst = new Rectangle2D.Double();
        }

        if (dst != r1) {
            dst.setRect(r0);

            if ((dst.getWidth() < 0) || (dst.getHeight() < 0)) {
                dst.setRect(r1);
            } else if ((r1.getWidth() >= 0) && (r1.getHeight() >= 0)) {
                dst.add(r1);
            }
        } else {
            // dst is r1 itself, so merge r0 into it
            if ((dst.getWidth() < 0) || (dst.getHeight() < 0)) {
                dst.setRect(r0);
            } else if ((r0.getWidth() >= 0) && (r0.getHeight() >= 0)) {
                dst.add(r0);
            }
        }

        return dst;
    }

    /**
     * All inputs are read before dst is written, so dst may be r0 or r1. Disjoint inputs give a
     * negative width or height, which reads as empty: (0,0,2,2) and (3,0,2,2) give left 3 and
     * width min(2,5) - 3 = -1.
     */
    public static Rectangle2D intersection(Rectangle2D r0, Rectangle2D r1, Rectangle2D dst) {
        if (null == dst) {
            dst = new Rectangle2D.Double(0, 0, -1, -1);
        }

        double x0 = r0.getX();
        double x1 = r1.getX();
        double y0 = r0.getY();
        double y1 = r1.getY();
        double w0 = r0.getWidth();
        double w1 = r1.getWidth();
        double h0 = r0.getHeight();
        double h1 = r1.getHeight();

        double left;
        double top;

        if (!(w0 < 0) && !(h0 < 0) && (w1 >= 0) && (h1 >= 0)) {
            left = Math.max(x0, x1);
            top = Math.max(y0, y1);

            dst.setRect(left, top, Math.min(x0 + w0, x1 + w1) - left, Math.min(y0 + h0, y1 + h1) - top);
        } else {
            dst.setRect(0, 0, -1, -1);
        }

        return dst;
    }

    public static Rectangle2D transformedBounds(double x, double y, double w, double h, AffineTransform xform, Rectangle2D dst) {
        double[] pPoints = new double[8];

        pPoints[0] = x;
        pPoints[1] = y;
        pPoints[2] = x + w;
        pPoints[3] = y;
        pPoints[4] = x;
        pPoints[5] = y + h;
        pPoints[6] = pPoints[2];
        pPoints[7] = pPoints[5];

        // Maps the four corners in place, so the bounds also cover rotation or shear.
        xform.transform(pPoints, 0, pPoints, 0, pPoints.length / 2);

        if (!(dst == null)) {
            dst.setRect(pPoints[0], pPoints[1], 0, 0);
        } else {
            dst = new Rectangle2D.Double(pPoints[0], pPoints[1], 0, 0);
        }

        // length is 7, so i takes 2, 4 and 6, adding the three corners after the one that seeded
        // dst.
        for (int i = 2, length = pPoints.length - 1; i < length; i += 2)
            dst.add(pPoints[i], pPoints[i + 1]);

        // Left and top move to their floor minus 2, and width and height to their ceiling plus 4.
        // Example: x=0.9, w=1.0 becomes x=-2, w=5, covering -2 to 3 around 0.9 to 1.9.
        dst.setRect(Math.floor(dst.getX()) - 2, Math.floor(dst.getY()) - 2, Math.ceil(dst.getWidth()) + 4, Math.ceil(dst.getHeight()) + 4);

        return dst;
    }
}

package app.geometry;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Circle implements a very simple circle class for use with
 * points, lines, and other geometric objects.
 */
public class Circle implements Comparable {
    public Point2 center;

    public double radius;

    /**
     * Creates a circle from a given radius.  The center of
     * the circle will be Point2.ORIGIN.
     *
     * @param r the radius of this circle.
     */
    public Circle(double r) {
	center = Point2.ORIGIN;
	radius = r;
    }

    /**
     * Creates a circle of the given radius from two points.
     */
    public Circle(Point2 p1, Point2 p2, double r) {
	// o is halved so translating p1 by it lands on the midpoint of p1 and p2.
	Offset o = new Offset(p2, p1);

	o.scale(.5); // Halve the length of the offset
	center = Offset.translate(p1, o); // The midpoint of the two points
	Offset t = Offset.orthogonal(o);
	double mag = o.length();

	// The center lies sqrt(r² − mag²) from the midpoint. For points 6 apart with r = 5: mag = 3,
	// so the distance is 4. If r < mag the root is NaN. Only the center on the side of
	// Offset.orthogonal is produced.
	t.scale(Math.sqrt(r * r - mag * mag)); // Offset from the midpoint to the center
	center = Offset.translate(center, t);
	radius = r;
    }

    /**
     * Creates a circle from three points on its circumference.
     */
    public Circle(Point2 p1, Point2 p2, Point2 p3) {
	double x1, y1;
	double x2, y2;
	double x3, y3;

	x1 = p1.getX();
	y1 = p1.getY();
	x2 = p2.getX();
	y2 = p2.getY();
	x3 = p3.getX();
	y3 = p3.getY();

	// Circumcenter from the determinant form; dw is twice the signed triangle area. For (0,0),
	// (2,0), (0,2): dx = 8, dy = 8, dw = 8, so the center is (1,1) and the radius √2.
	double dx =  ((x1 * x1 + y1 * y1) * (y2 - y3) +
		      (x2 * x2 + y2 * y2) * (y3 - y1) +
		      (x3 * x3 + y3 * y3) * (y1 - y2));

	double dy = -((x1 * x1 + y1 * y1) * (x2 - x3) +
		      (x2 * x2 + y2 * y2) * (x3 - x1) +
		      (x3 * x3 + y3 * y3) * (x1 - x2));
	double dw = 2d * ((x2 - x1) * (y3 - y1) - (x3 - x1) * (y2 - y1));

	// Only an exact zero is rejected. Nearly collinear points pass and yield a very distant center
	// with a huge radius.
	if (dw == 0d) {
	    throw new IllegalArgumentException("Points are collinear");
	} else {
	    double x = dx / dw;
	    double y = dy / dw;

	    center = new Point2(x, y);
	    radius = Point2.distance(center, p1);
	}
    }

    /**
     * Creates a circle from the point of its center and a radius.
     */
    public Circle(Point2 p, double r) {
	center = p;
	radius = r;
    }

    /**
     * Retrieves the Point at the center of this Circle.
     */
    public Point2 getCenter() {
	return center;
    }

    /**
     * Retrieves the radius of this Circle.
     */
    public final double getRadius() {
	return radius;
    }

    /**
     * Returns an array of the points where this Circle's circumference
     * and a horizontal line of the given y coordinate intersect.  If
     * the horizontal line is tangent to the Circle, then only one
     * point is in the returned array.  If no intersection occurs,
     * <CODE>null</CODE> is returned.
     */
    public Point2[] intersectHorizontal(double y) {
	// Solves (x − cx)² + (y − cy)² = r² for x; d is a quarter of the discriminant. For center
	// (0,0), r = 5, y = 3: d = 16, e = 4, giving (−4,3) and (4,3).
	double b = -2d * center.getX();
	double d = b * b / 4d - (center.getX() * center.getX() + y * y -
				 2 * center.getY() * y + center.getY() * center.getY() - radius * radius);

	if (d < 0d) {
	    return null;
	} else if (d == 0d) {
	    return new Point2[] {
		new Point2((-b) / 2d, y),
	    };
	} else {
	    double e = Math.sqrt(d);

	    return new Point2[] {
		new Point2((-b) / 2d - e, y),
		new Point2((-b) / 2d + e, y),
	    };
	}
    }

    /**
     * Returns an array of the points where this Circle's circumference
     * and a vertical line of the given x coordinate intersect.  If
     * the vertical line is tangent to the Circle, then only one
     * point is in the returned array.  If no intersection occurs,
     * <CODE>null</CODE> is returned.
     */
    public Point2[] intersectVertical(double x) {
	// Same as intersectHorizontal with the axes swapped.
	double b = -2d * center.getY();
	double d = b * b / 4d - (center.getY() * center.getY() + x * x -
				 2 * center.getX() * x + center.getX() * center.getX() - radius * radius);

	if (d < 0d) {
	    return null;
	} else if (d == 0d) {
	    return new Point2[] {
		new Point2(x, (-b) / 2d),
	    };
	} else {
	    double e = Math.sqrt(d);

	    return new Point2[] {
		new Point2(x, (-b) / 2d - e),
		new Point2(x, (-b) / 2d + e),
	    };
	}
    }

    /**
     * Returns an array of the points where this Circle's circumference
     * and the given line intersect.  If the line is tangent to the Circle,
     * then only one point is in the returned array.  If no intersection
     * occurs, <CODE>null</CODE> is returned.
     */
    public Point2[] intersectLine(Line line) {
	double A = line.getA();
	double B = line.getB();
	double C = line.getC();
	double a = center.getX();
	double b = center.getY();
	double x;

	// A == 0 is a horizontal line and is handled separately because the general branch divides by
	// A. Throughout this method, x holds the y coordinate: points are built as (x-coordinate, x).
	if (line.getA() == 0) {
	    x = -C / B;

	    double bx = -2d * a;
	    double d = bx * bx / 4d - ((C / B + b) * (C / B + b) - radius * radius + a * a);

	    if (d < 0d) {
		return null;
	    } else if (d == 0d) {
		return new Point2[] {
		    new Point2((-bx) / 2d, x),
		};
	    } else {
		double e = Math.sqrt(d);

		return new Point2[] {
		    new Point2((-bx) / 2d - e, x),
		    new Point2((-bx) / 2d + e, x),
		};
	    }
	}

	double bx = ((2d * B * C + 2d * B * A * a) / (A * A)) - 2d * b;
	double cx = 1d + (B * B) / (A * A);
	double dx = bx / cx;
	double dy = dx * dx / 4d - (C * C / (A * A) + 2 * C * a / A + a * a + b * b - radius * radius) / (1 + B * B / (A * A));

	if (dy < 0d) {
	    return null;
	} else if (dy == 0d) {
	    x = -dx / 2d;

	    return new Point2[] {
		new Point2((-B * x - C) / A, x),
	    };
	} else {
	    double y = Math.sqrt(dy);

	    x = -dx / 2d - y;

	    Point2 p1 = new Point2((-B * x - C) / A, x);

	    x = -dx / 2d + y;

	    Point2 p2 = new Point2((-B * x - C) / A, x);

	    return new Point2[] { p1, p2, };
	}
    }

    /**
     * Returns an array of the points where this Circle's circumference
     * and the rectangle given by a base point and a Size intersect.
     * If no intersection occurs, <CODE>null</CODE> is returned.
     */
    public Point2[] intersectBounds(Point2 base, Size size) {
	// Hits on the top and bottom edges are kept if within the width, then hits on the left and
	// right edges if within the height. A corner on the circle can be added twice.
	Vector pts = new Vector(2);
	Vector pts_2 = new Vector(4);
	Point2[] tmp;

	if ((tmp = intersectHorizontal(base.getY())) != null) {
	    for (int x = 0; x < tmp.length; x++) {
		pts_2.addElement(tmp[x]);
	    }
	}
	if ((tmp = intersectHorizontal(base.getY() + size.getHeight())) != null) {
	    for (int x = 0; x < tmp.length; x++) {
		pts_2.addElement(tmp[x]);
	    }
	}
	for (Enumeration e = pts_2.elements(); e.hasMoreElements(); ) {
	    Point2 p = (Point2)e.nextElement();

	    if (p.getX() >= base.getX() && p.getX() <= base.getX() + size.getWidth()) {
		pts.addElement(p);
	    }
	}

	Point2 p = null;
	Point2 p2 = null;
	Vector v = new Vector(4);

	if ((tmp = intersectVertical(base.getX())) != null) {
	    for (int x = 0; x < tmp.length; x++) {
		v.addElement(tmp[x]);
	    }
	}
	if ((tmp = intersectVertical(base.getX() + size.getWidth())) != null) {
	    for (int x = 0; x < tmp.length; x++) {
		v.addElement(tmp[x]);
	    }
	}
	for (Enumeration e = v.elements(); e.hasMoreElements(); ) {
	    Point2 p3 = (Point2)e.nextElement();

	    if (p3.getY() >= base.getY() && p3.getY() <= base.getY() + size.getHeight()) {
		pts.addElement(p3);
	    }
	}
	if (pts.size() == 0) {
	    return null;
	}

	// Now lets quickly sort out the boundary points.
	Point2[] rec = new Point2[pts.size()];

	// Dot with (1,0) takes only the x component. a is the rectangle center's x, b and c the
	// points' x, and the pair is ordered by addAngles of their differences from a. Other counts
	// keep discovery order: horizontal hits first.
	if (pts.size() == 2) {
	    p = (Point2)pts.elementAt(0);
	    p2 = (Point2)pts.elementAt(1);

	    Offset o1 = new Offset(1d, 0d);
	    Offset o2 = new Offset(base.getX() + size.getWidth() / 2d, base.getY() + size.getHeight() / 2d);
	    Offset a1 = new Offset(p.getX(), p.getY());
	    Offset a2 = new Offset(p2.getX(), p2.getY());
	    double a = Offset.dot(o1, o2);
	    double b = Offset.dot(o1, a1);
	    double c = Offset.dot(o1, a2);

	    if (AngleMath.addAngles(b, -a) < AngleMath.addAngles(c, -a)) {
		rec[0] = p;
		rec[1] = p2;
	    } else {
		rec[0] = p2;
		rec[1] = p;
	    }
	} else {
	    for (int x = 0; x < pts.size(); x++) {
		rec[x] = (Point2)pts.elementAt(x);
	    }
	}

	return rec;
    }

    public boolean equals(Object obj) {
	if (this == obj) {
	    return true;
	}
	if (!(obj instanceof Circle)) {
	    return false;
	} else {
	    Circle c = (Circle)obj;

	    // Exact double comparison of radius and center.
	    return (c.radius == radius) && c.center.equals(center);
	}
    }

    public int hashCode() {
	return center.hashCode() ^ (int)Double.doubleToLongBits(radius);
    }

    /**
     * Orders by center x, then center y, then radius. A non-Circle argument throws
     * ClassCastException.
     */
    public int compareTo(Object c) {
	c = (Circle)c;

	if (center.x < ((Circle)c).center.x) {
	    return -1;
	} else if (center.x > ((Circle)c).center.x) {
	    return 1;
	} else if (center.y < ((Circle)c).center.y) {
	    return -1;
	} else if (center.y > ((Circle)c).center.y) {
	    return 1;
	} else if (radius > ((Circle)c).radius) {
	    return 1;
	} else if (radius < ((Circle)c).radius) {
	    return -1;
	}

	return 0;
    }

    public static boolean toggled;
}

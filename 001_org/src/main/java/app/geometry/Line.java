package app.geometry;

/**
 * The straight line A*x + B*y + C = 0 through two points.
 */
public class Line {
  private final double a;
  private final double b;
  private final double c;

  public Line(Point2 p1, Point2 p2) {
    a = p2.y - p1.y;
    b = p1.x - p2.x;
    c = -(a * p1.x + b * p1.y);
  }

  public double getA() {
    return a;
  }

  public double getB() {
    return b;
  }

  public double getC() {
    return c;
  }

  /** The crossing of two lines, or null when they are parallel. */
  public static Point2 intersect(Line l1, Line l2) {
    double det = l1.a * l2.b - l2.a * l1.b;
    if (det == 0) {
      return null;
    }
    return new Point2((l1.b * l2.c - l2.b * l1.c) / det, (l2.a * l1.c - l1.a * l2.c) / det);
  }
}

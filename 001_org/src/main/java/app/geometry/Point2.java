/*
 * Holds an immutable point, with compareTo ordering by x and then by y, and equals comparing both
 * coordinates exactly.
 */
package app.geometry;

/**
 * An immutable point. Points order by x, then by y.
 */
public class Point2 implements Comparable {
  public static final Point2 ORIGIN = new Point2(0, 0);

  public final double x;
  public final double y;

  public Point2(double x, double y) {
    this.x = x;
    this.y = y;
  }

  public double getX() {
    return x;
  }

  public double getY() {
    return y;
  }

  /** The point halfway between a and b. */
  public static Point2 between(Point2 a, Point2 b) {
    return new Point2((a.x + b.x) / 2, (a.y + b.y) / 2);
  }

  public static double distance(Point2 a, Point2 b) {
    // Math.hypot gives the length of the difference without overflow or underflow in the
    // intermediate squares, e.g. (0,0) to (3,4) gives 5.
    return Math.hypot(a.x - b.x, a.y - b.y);
  }

  public int compareTo(Object o) {
    Point2 p = (Point2) o;
    if (x != p.x) {
      return x < p.x ? -1 : 1;
    }
    if (y != p.y) {
      return y < p.y ? -1 : 1;
    }
    return 0;
  }

  public boolean equals(Object o) {
    return o instanceof Point2 && ((Point2) o).x == x && ((Point2) o).y == y;
  }

  public int hashCode() {
    // Mixes the bit patterns of both coordinates into one long, then folds its upper and lower 32
    // bits together into the int hash.
    long bits = Double.doubleToLongBits(x) * 31 + Double.doubleToLongBits(y);
    return (int) (bits ^ (bits >>> 32));
  }

  public String toString() {
    return "(" + x + ", " + y + ")";
  }
}

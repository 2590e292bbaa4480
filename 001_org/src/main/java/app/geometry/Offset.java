package app.geometry;

/**
 * A vector in the plane; scale changes it in place.
 */
public class Offset {
  private double x;
  private double y;

  public Offset(double x, double y) {
    this.x = x;
    this.y = y;
  }

  /** The vector from `from` to `to`. */
  public Offset(Point2 to, Point2 from) {
    this(to.x - from.x, to.y - from.y);
  }

  public Offset(Offset v) {
    this(v.x, v.y);
  }

  /** Adds the vector v to this one. */
  public void add(Offset v) {
    x += v.x;
    y += v.y;
  }

  public double getX() {
    return x;
  }

  public double getY() {
    return y;
  }

  public void scale(double factor) {
    x *= factor;
    y *= factor;
  }

  public double length() {
    return Math.hypot(x, y);
  }

  /** Scales this vector to length 1; a zero vector stays zero. */
  public void normalize() {
    double l = length();
    if (l > 0) {
      scale(1 / l);
    }
  }

  /** The vector to p plus the vector v. */
  public static Offset sum(Point2 p, Offset v) {
    return new Offset(p.x + v.x, p.y + v.y);
  }

  /** The vector a minus the vector b. */
  public static Offset difference(Offset a, Offset b) {
    return new Offset(a.x - b.x, a.y - b.y);
  }

  /** The point p moved by the vector v. */
  public static Point2 translate(Point2 p, Offset v) {
    return new Point2(p.x + v.x, p.y + v.y);
  }

  /** The vector v turned by a quarter turn (from the x axis towards the y axis). */
  public static Offset orthogonal(Offset v) {
    return new Offset(-v.y, v.x);
  }

  public static double dot(Offset a, Offset b) {
    return a.x * b.x + a.y * b.y;
  }
}

package app.geometry;

import java.util.Arrays;
import java.util.Collection;
import java.util.Vector;

/**
 * A fixed sequence of points, such as the bends or the whole path of an edge.
 */
public class EdgeBoxSet {
  private final Point2[] points;

  public EdgeBoxSet() {
    points = new Point2[0];
  }

  /** The points of the collection, in its order. */
  public EdgeBoxSet(Collection points) {
    this.points = (Point2[]) points.toArray(new Point2[points.size()]);
  }

  public EdgeBoxSet(Point2[] points) {
    this.points = points.clone();
  }

  public int pointCount() {
    return points.length;
  }

  public Point2 getPoint(int i) {
    return points[i];
  }

  /** The length of the path through the points. */
  public double getLength() {
    double length = 0;
    for (int i = 1; i < points.length; i++) length += Point2.distance(points[i - 1], points[i]);
    return length;
  }

  public Point2 lastPoint() {
    return points[points.length - 1];
  }

  /** The points, in a new vector. */
  public Vector getPoints() {
    return new Vector(Arrays.asList(points));
  }

  public EdgeBoxSet copy() {
    return new EdgeBoxSet(points);
  }

  /** A cursor on the pieces of the path, standing on the first one. */
  public BoxIterator segments() {
    return new BoxIterator(this);
  }

  /** The i-th piece of the path, from point i to point i + 1; null if there is none. */
  public Anchor segment(int i) {
    return i >= 0 && i + 1 < points.length ? new Anchor(points[i], points[i + 1]) : null;
  }

  /** A cursor on the points, standing on the first one. */
  public PathCursor cursor() {
    return new PathCursor(points);
  }

  /** The points in the reverse order, as a new sequence. */
  public EdgeBoxSet reverse() {
    Point2[] r = new Point2[points.length];
    for (int i = 0; i < points.length; i++) {
      r[i] = points[points.length - 1 - i];
    }
    return new EdgeBoxSet(r);
  }

  /** The points, in a new array. */
  public Point2[] toPointArray() {
    return points.clone();
  }
}

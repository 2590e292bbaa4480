package app.geometry;

import java.util.Collection;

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
    this.points = (Point2[]) points.clone();
  }

  public int pointCount() {
    return points.length;
  }

  public Point2 getPoint(int i) {
    return points[i];
  }

  public Point2 lastPoint() {
    return points[points.length - 1];
  }

  /** A cursor on the points, standing on the first one. */
  public PathCursor cursor() {
    return new PathCursor(points);
  }
}

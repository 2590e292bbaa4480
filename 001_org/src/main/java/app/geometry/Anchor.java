package app.geometry;

/** One straight piece of a path, from its start point to its end point. */
public class Anchor {
  private final Point2 start;
  private final Point2 end;

  public Anchor(Point2 start, Point2 end) {
    this.start = start;
    this.end = end;
  }

  public Point2 getStart() {
    return start;
  }

  public Point2 getEnd() {
    return end;
  }

  public double getLength() {
    return Point2.distance(start, end);
  }
}

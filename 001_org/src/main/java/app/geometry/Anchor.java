package app.geometry;

/** One straight piece of a path, from its start point to its end point. */
public class Anchor implements AnchorProvider {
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

  /** The smallest rectangle holding the piece. */
  public Box getBounds() {
    double x = Math.min(start.x, end.x);
    double y = Math.min(start.y, end.y);
    return new Box(x, y, Math.max(start.x, end.x) - x, Math.max(start.y, end.y) - y);
  }

  /** Whether the piece passes through the given rectangle. */
  public boolean accepts(Box box) {
    return new java.awt.geom.Line2D.Double(start.x, start.y, end.x, end.y).intersects(box.x, box.y, box.width, box.height);
  }
}

package app.geometry;

import app.table.Walker;

/**
 * A cursor on the points of an EdgeBoxSet.
 */
public class PathCursor implements Walker {
  private final Point2[] points;
  private int pos;

  PathCursor(Point2[] points) {
    this.points = points;
  }

  public Point2 getPoint() {
    return points[pos];
  }

  public boolean hasCurrent() {
    return pos >= 0 && pos < points.length;
  }

  public void advance() {
    pos++;
  }

  public void rewind() {
    pos = 0;
  }

  public void prev() {
    throw new UnsupportedOperationException("the points of a path are fixed");
  }

  public void toLast() {
    pos = points.length - 1;
  }

  public Object currentValue() {
    return points[pos];
  }

  public int size() {
    return points.length;
  }
}

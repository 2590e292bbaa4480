package app.layout;

import app.geometry.Point2;

import java.util.ArrayList;
import java.util.List;

/**
 * The path of one edge of a layout graph: its bends, and its end points as offsets from the
 * centers of its end nodes (at first the centers).
 */
public class GraphIndex implements EdgeLayout {
  private final List bends = new ArrayList();
  private Point2 sourcePoint = Point2.ORIGIN;
  private Point2 targetPoint = Point2.ORIGIN;

  public GraphIndex() {
  }

  /** A copy of the given edge path. */
  public GraphIndex(EdgeLayout path) {
    for (int i = 0; i < path.bendCount(); i++) {
      bends.add(path.getBend(i));
    }
    sourcePoint = path.getSourcePoint();
    targetPoint = path.getTargetPoint();
  }

  public int bendCount() {
    return bends.size();
  }

  public Point2 getBend(int i) {
    return (Point2) bends.get(i);
  }

  public void setBend(int i, double x, double y) {
    bends.set(i, new Point2(x, y));
  }

  public void addBend(double x, double y) {
    bends.add(new Point2(x, y));
  }

  public void clearBends() {
    bends.clear();
  }

  public Point2 getSourcePoint() {
    return sourcePoint;
  }

  public Point2 getTargetPoint() {
    return targetPoint;
  }

  public void setSourcePoint(Point2 p) {
    sourcePoint = p;
  }

  public void setTargetPoint(Point2 p) {
    targetPoint = p;
  }
}

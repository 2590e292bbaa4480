package app.layout;

import app.geometry.Point2;

/**
 * The outline an edge end is clipped to by EdgeLabelPlacer, registered per edge under sourceKey
 * (the source end) or targetKey (the target end).
 */
public interface EdgeEndShape {
  Object sourceKey = "app.layout.EdgeEndShape.sourceKey";
  Object targetKey = "app.layout.EdgeEndShape.targetKey";

  /**
   * The point where the ray from (x, y) along the unit direction (dx, dy) meets the outline, or
   * null if it doesn't; points are relative to the node's location, and centerX is the node's center x.
   */
  Point2 intersect(double centerX, double x, double y, double dx, double dy);
}

package app.layout;

import app.geometry.Point2;

/**
 * Keys of a graph's snap data providers (SNAP_KEY for the source ends of edges, SNAP_REF_KEY for the
 * target ends), and what such a provider hands out for an edge: a snapper that moves an end offset
 * from the end node's center onto the node's boundary.
 */
public interface GraphKeys {
  Object SNAP_KEY = "GraphKeys.SNAP_KEY";
  Object SNAP_REF_KEY = "GraphKeys.SNAP_REF_KEY";

  /**
   * The offset (dx, dy) from the center of a node of the given bounds, moved along (ddx, ddy) onto
   * the node's boundary; null when it can't be snapped.
   */
  Point2 snapToBoundary(NodeBounds bounds, double dx, double dy, double ddx, double ddy);
}

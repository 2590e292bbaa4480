package app.layout;

import app.geometry.Point2;

/**
 * Provides information about the layout of a line.
 */
public interface EdgeLayout {

  /**
   * Returns the number of bends on this line.
   */
  int bendCount();

  /**
   * Returns the position of the bend with the given index.
   */
  Point2 getBend(int i);

  /**
   * Sets a new position for a given bend
   * @param i the index of the bend to be changed
   * @param x the new x-coord for the bend
   * @param y the new y-coord for the bend
   */
  void setBend(int i, double x, double y);

  /**
   * Adds a new bend.
   */
  void addBend(double x, double y);

  /**
   * Removes all bends
   */
  void clearBends();

  /**
   * Returns the source point of the associated edge.
   */
  Point2 getSourcePoint();

  /**
   * Returns the target point of the associated edge.
   */
  Point2 getTargetPoint();

  /**
   * Sets a new source point of the associated edge.
   */
  void setSourcePoint(Point2 p);

  /**
   * Sets a new target point of the associated edge.
   */
  void setTargetPoint(Point2 p);

}

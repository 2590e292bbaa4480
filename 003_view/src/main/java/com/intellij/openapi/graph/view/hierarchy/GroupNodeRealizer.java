/*
 * Describes a shape realizer for group nodes with auto-bounds settings (an enable flag, insets and
 * a minimal bounds rectangle), minimal and border insets, and an open or closed state with one
 * icon per state and a state label. It also has switches for drawing the inner graph and for fill
 * colour by group depth. It re-declares the geometry, hit-test, painting, sizing and stream
 * serialization methods of the realizer it extends. Hierarchy state changes are reported through
 * the nested listener type.
 */
package com.intellij.openapi.graph.view.hierarchy;

import com.intellij.openapi.graph.GraphManager;
import com.intellij.openapi.graph.view.NodeLabel;
import com.intellij.openapi.graph.view.NodeRealizer;
import com.intellij.openapi.graph.view.ShapeNodeRealizer;

import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.swing.Icon;

public interface GroupNodeRealizer
    extends ShapeNodeRealizer, AutoBoundsFeature
{
  /**
   * Both default icons are fetched from the GraphManager singleton once, when this interface is
   * initialized, and are then shared by every user of these constants.
   */
  static final Icon defaultClosedGroupIcon = GraphManager.getGraphManager()._GroupNodeRealizer_defaultClosedGroupIcon();

  static final Icon defaultOpenGroupIcon = GraphManager.getGraphManager()._GroupNodeRealizer_defaultOpenGroupIcon();

  NodeRealizer createCopy(NodeRealizer realizer);

  Insets getAutoBoundsInsets();

  void setAutoBoundsInsets(Insets insets);

  boolean isAutoBoundsEnabled();

  void setAutoBoundsEnabled(boolean enabled);

  Rectangle2D getMinimalAutoBounds();

  void updateAutoSizeBounds();

  void setMinimalInsets(Insets insets);

  Insets getMinimalInsets();

  void setBorderInsets(Insets insets);

  Insets getBorderInsets();

  void setClosedGroupIcon(Icon icon);

  void setOpenGroupIcon(Icon icon);

  void setGroupClosed(boolean closed);

  boolean isGroupClosed();

  void setInnerGraphDisplayEnabled(boolean enabled);

  boolean isInnerGraphDisplayEnabled();

  void paintSloppy(Graphics2D gfx);

  void paintText(Graphics2D gfx);

  void setGroupDepthFillColorEnabled(boolean enabled);

  boolean isGroupDepthFillColorEnabled();

  void setStateLabel(NodeLabel label);

  NodeLabel getStateLabel();

  /**
   * Nested listener that adds nothing beyond the hierarchyChange callback it inherits and
   * re-declares.
   */
  static abstract interface StateChangeListener
      extends HierarchyListener
  {
    public abstract void hierarchyChange(HierarchyEvent event);
  }

  Rectangle2D.Double getBoundingBox();

  double getY();

  double getCenterX();

  boolean contains(double x, double y);

  double getHeight();

  double getX();

  boolean findIntersection(double x1, double y1, double x2, double y2, Point2D result);

  double getWidth();

  double getCenterY();

  boolean intersects(double x, double y, double width, double height);

  void calcUnionRect(Rectangle2D rect);

  boolean findBBIntersection(double x1, double y1, double x2, double y2, Point2D result);

  void write(ObjectOutputStream out)
      throws IOException;

  void read(ObjectInputStream in)
      throws IOException, ClassNotFoundException;

  void setSize(double width, double height);
}

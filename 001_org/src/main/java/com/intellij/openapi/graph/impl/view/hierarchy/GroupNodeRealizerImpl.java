/*
 * Adapts a GroupInsetsNodeRealizer to the GroupNodeRealizer interface. Geometry, painting, insets,
 * group state and serialization calls are forwarded to the delegate given at construction, and
 * labels and realizers are converted through GraphBase where the types differ. Several methods map
 * to delegate methods with other names, so the name of an interface method does not tell which
 * delegate method runs. The nested listener class forwards hierarchy state-change events in the
 * same way.
 */
package com.intellij.openapi.graph.impl.view.hierarchy;

import app.diagram.editor.DiagramEvent;
import app.diagram.editor.GraphListener;
import app.diagram.editor.GroupInsetsNodeRealizer;
import app.diagram.Connector;
import app.diagram.Shape3;

import com.intellij.openapi.graph.impl.GraphBase;
import com.intellij.openapi.graph.impl.view.ShapeNodeRealizerImpl;
import com.intellij.openapi.graph.view.NodeLabel;
import com.intellij.openapi.graph.view.NodeRealizer;
import com.intellij.openapi.graph.view.hierarchy.GroupNodeRealizer;
import com.intellij.openapi.graph.view.hierarchy.HierarchyEvent;

import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.swing.Icon;

public class GroupNodeRealizerImpl extends ShapeNodeRealizerImpl implements GroupNodeRealizer
{
  /**
   * Also passed to super, so the shape behaviour inherited from ShapeNodeRealizerImpl and the
   * group calls here act on one delegate.
   */
  private final GroupInsetsNodeRealizer delegate;

  public GroupNodeRealizerImpl(GroupInsetsNodeRealizer delegate)
  {
    super(delegate);
    this.delegate = delegate;
  }

  /**
   * The argument must unwrap to Shape3, and the copy is wrapped back as NodeRealizer.
   */
  public NodeRealizer createCopy(NodeRealizer nodeRealizer)
  {
    return GraphBase.wrap(delegate.createCopy(GraphBase.unwrap(nodeRealizer, Shape3.class)), NodeRealizer.class);
  }

  public Insets getAutoBoundsInsets()
  {
    return delegate.getAutoBoundsInsets();
  }

  public void setAutoBoundsInsets(Insets insets)
  {
    delegate.setAutoBoundsInsets(insets);
  }

  public boolean isAutoBoundsEnabled()
  {
    return delegate.isAutoBoundsEnabled();
  }

  public void setAutoBoundsEnabled(boolean enabled)
  {
    delegate.setAutoBoundsEnabled(enabled);
  }

  public Rectangle2D getMinimalAutoBounds()
  {
    return delegate.getMinimalAutoBounds();
  }

  public void updateAutoSizeBounds()
  {
    delegate.updateAutoSizeBounds();
  }

  public void setMinimalInsets(Insets insets)
  {
    delegate.setMinimalInsets(insets);
  }

  public Insets getMinimalInsets()
  {
    return delegate.getMinimalInsets();
  }

  public void setBorderInsets(Insets insets)
  {
    delegate.setBorderInsets(insets);
  }

  public Insets getBorderInsets()
  {
    // Returns the delegate's getInsets, while setBorderInsets writes through the delegate's
    // setBorderInsets. The value read is therefore whatever the delegate reports as its insets.
    return delegate.getInsets();
  }

  public void setClosedGroupIcon(Icon icon)
  {
    delegate.setClosedGroupIcon(icon);
  }

  public void setOpenGroupIcon(Icon icon)
  {
    delegate.setOpenGroupIcon(icon);
  }

  public void setGroupClosed(boolean closed)
  {
    // The closed state is stored as the delegate's fitted flag, and isGroupClosed reads the same
    // flag, so closed and fitted are one value.
    delegate.setFitted(closed);
  }

  public boolean isGroupClosed()
  {
    return delegate.isFitted();
  }

  public void setInnerGraphDisplayEnabled(boolean enabled)
  {
    delegate.setInnerGraphDisplayEnabled(enabled);
  }

  public boolean isInnerGraphDisplayEnabled()
  {
    return delegate.isInnerGraphDisplayEnabled();
  }

  public void paintSloppy(Graphics2D graphics2D)
  {
    // Sloppy painting draws only the delegate's body. Text is drawn separately, through paintText.
    delegate.paintBody(graphics2D);
  }

  public void paintText(Graphics2D graphics2D)
  {
    delegate.paintText(graphics2D);
  }

  public void setGroupDepthFillColorEnabled(boolean enabled)
  {
    delegate.setGroupDepthFillColorEnabled(enabled);
  }

  public boolean isGroupDepthFillColorEnabled()
  {
    return delegate.isGroupDepthFillColorEnabled();
  }

  public void setStateLabel(NodeLabel nodeLabel)
  {
    // The label must unwrap to Connector. getStateLabel wraps the delegate's label back as
    // NodeLabel, so a label set here is returned in wrapped form.
    delegate.setStateLabel(GraphBase.unwrap(nodeLabel, Connector.class));
  }

  public NodeLabel getStateLabel()
  {
    return GraphBase.wrap(delegate.getStateLabel(), NodeLabel.class);
  }

  public Rectangle2D.Double getBoundingBox() {
    // Returns the delegate's bounds rectangle exactly as the delegate gives it; no new rectangle
    // is built here.
    return delegate.getBoundsRect();
  }

  public double getY() {
    return delegate.getY();
  }

  public double getCenterX() {
    return delegate.getCenterX();
  }

  /**
   * contains and intersects map to the library's point and rectangle tests.
   */
  public boolean contains(double x, double y) {
    return delegate.containsPoint(x, y);
  }

  public double getHeight() {
    return delegate.getHeight();
  }

  public double getX() {
    return delegate.getX();
  }

  /**
   * This method and findBBIntersection share a signature but map to different delegate methods:
   * the segment's crossing of the shape, and the centre-to-box crossing. Swapping the two would swap their results.
   */
  public boolean findIntersection(double px, double py, double tx, double ty, Point2D p) {
    return delegate.findSegmentIntersection(px, py, tx, ty, p);
  }

  public double getWidth() {
    return delegate.getWidth();
  }

  public double getCenterY() {
    return delegate.getCenterY();
  }

  public boolean intersects(double x, double y, double w, double h) {
    return delegate.intersectsRect(x, y, w, h);
  }

  public void calcUnionRect(Rectangle2D destRect) {
    // destRect is passed to the delegate's expandBounds without being touched here. Its final
    // content is whatever the delegate writes into it.
    delegate.expandBounds(destRect);
  }

  public boolean findBBIntersection(double px, double py, double tx, double ty, Point2D p) {
    // Maps to the delegate's findIntersection, not to findSegmentIntersection, which
    // findIntersection above uses.
    return delegate.findIntersection(px, py, tx, ty, p);
  }

  public void write(ObjectOutputStream out) throws IOException {
    // write and read hand the stream to the delegate's writeState and readState. What one writes
    // is what the other reads, so the two stay paired on the same stream.
    delegate.writeState(out);
  }

  public void read(ObjectInputStream oin) throws IOException, ClassNotFoundException {
    delegate.readState(oin);
  }

  public void setSize(double w, double h) {
    // Width and height go straight to the delegate; this class keeps no size of its own.
    delegate.setSize(w, h);
  }

  /**
   * Listener adapter. Hierarchy events are unwrapped to DiagramEvent before they reach the wrapped listener.
   */
  public static class StateChangeListenerImpl extends GraphBase implements GroupNodeRealizer.StateChangeListener
  {
    /**
     * The same listener is passed to GraphBase's constructor, and hierarchyChange forwards each
     * event to its onEvent.
     */
    private final GraphListener listener;

    public StateChangeListenerImpl(GraphListener listener)
    {
      super(listener);
      this.listener = listener;
    }

    public void hierarchyChange(HierarchyEvent e)
    {
      listener.onEvent(GraphBase.unwrap(e, DiagramEvent.class));
    }
  }
}

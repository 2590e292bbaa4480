/*
 * Exposes the group-node realizer API over one m instance, which the ShapeNodeRealizerImpl
 * superclass also receives. Every method forwards to a single delegate call. Arguments of API
 * types such as NodeRealizer and NodeLabel are unwrapped first, and results of those kinds are
 * wrapped back. Primitives, insets, rectangles, icons, graphics and streams pass through
 * untouched. The nested listener class applies the same pattern to hierarchy events.
 */
package com.intellij.openapi.graph.impl.view.hierarchy;

import app.diagram.editor.m;
import app.diagram.editor.t;
import app.diagram.be;
import app.diagram.jc;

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
  private final m delegate;

  public GroupNodeRealizerImpl(m delegate)
  {
    super(delegate);
    this.delegate = delegate;
  }

  public NodeRealizer createCopy(NodeRealizer nodeRealizer)
  {
    // The source realizer must unwrap to jc, and the delegate's result is wrapped back as a
    // NodeRealizer.
    return GraphBase.wrap(delegate.a(GraphBase.unwrap(nodeRealizer, jc.class)), NodeRealizer.class);
  }

  public Insets getAutoBoundsInsets()
  {
    // Auto-bounds insets, minimal insets and border insets are three separate properties, each
    // with its own getter and setter pair on the delegate.
    return delegate.g();
  }

  public void setAutoBoundsInsets(Insets insets)
  {
    delegate.a(insets);
  }

  public boolean isAutoBoundsEnabled()
  {
    return delegate.e();
  }

  public void setAutoBoundsEnabled(boolean b)
  {
    delegate.a(b);
  }

  public Rectangle2D getMinimalAutoBounds()
  {
    return delegate.f();
  }

  public void updateAutoSizeBounds()
  {
    delegate.P();
  }

  public void setMinimalInsets(Insets insets)
  {
    delegate.b(insets);
  }

  public Insets getMinimalInsets()
  {
    return delegate.Q();
  }

  public void setBorderInsets(Insets insets)
  {
    delegate.c(insets);
  }

  public Insets getBorderInsets()
  {
    return delegate.R();
  }

  public void setClosedGroupIcon(Icon icon)
  {
    // Closed and open icons are set separately, and no getters for them are exposed here.
    delegate.a(icon);
  }

  public void setOpenGroupIcon(Icon icon)
  {
    delegate.b(icon);
  }

  public void setGroupClosed(boolean b)
  {
    delegate.e(b);
  }

  public boolean isGroupClosed()
  {
    return delegate.S();
  }

  public void setInnerGraphDisplayEnabled(boolean b)
  {
    delegate.f(b);
  }

  public boolean isInnerGraphDisplayEnabled()
  {
    return delegate.T();
  }

  public void paintSloppy(Graphics2D graphics2D)
  {
    delegate.c(graphics2D);
  }

  public void paintText(Graphics2D graphics2D)
  {
    delegate.e(graphics2D);
  }

  public void setGroupDepthFillColorEnabled(boolean b)
  {
    delegate.g(b);
  }

  public boolean isGroupDepthFillColorEnabled()
  {
    return delegate.U();
  }

  public void setStateLabel(NodeLabel nodeLabel)
  {
    // The label must unwrap to be; getStateLabel wraps the delegate's label back as a NodeLabel.
    delegate.d(GraphBase.unwrap(nodeLabel, be.class));
  }

  public NodeLabel getStateLabel()
  {
    return GraphBase.wrap(delegate.V(), NodeLabel.class);
  }

  public Rectangle2D.Double getBoundingBox() {
    // This geometry query and the hit tests below answer from the delegate directly and return its
    // values as is.
    return delegate.B();
  }

  public double getY() {
    return delegate.b();
  }

  public double getCenterX() {
    return delegate.t();
  }

  public boolean contains(double x, double y) {
    return delegate.f(x, y);
  }

  public double getHeight() {
    return delegate.d();
  }

  public double getX() {
    return delegate.a();
  }

  public boolean findIntersection(double px, double py, double tx, double ty, Point2D p) {
    // findIntersection uses the delegate's b overload and findBBIntersection its a overload with
    // the same five arguments, so the two calls must not be swapped.
    return delegate.b(px, py, tx, ty, p);
  }

  public double getWidth() {
    return delegate.c();
  }

  public double getCenterY() {
    return delegate.u();
  }

  public boolean intersects(double x, double y, double w, double h) {
    return delegate.b(x, y, w, h);
  }

  public void calcUnionRect(Rectangle2D destRect) {
    delegate.b(destRect);
  }

  public boolean findBBIntersection(double px, double py, double tx, double ty, Point2D p) {
    return delegate.a(px, py, tx, ty, p);
  }

  public void write(ObjectOutputStream out) throws IOException {
    // Serialization is delegated in both directions through the stream-taking a overloads, so the
    // delegate defines the stored format.
    delegate.a(out);
  }

  public void read(ObjectInputStream oin) throws IOException, ClassNotFoundException {
    delegate.a(oin);
  }

  public void setSize(double w, double h) {
    delegate.b(w, h);
  }

  /**
   * Adapts an m.a_ object to StateChangeListener. hierarchyChange unwraps the event to t before
   * handing it on.
   */
  public static class StateChangeListenerImpl extends GraphBase implements GroupNodeRealizer.StateChangeListener
  {
    private final m.a_ listener;

    public StateChangeListenerImpl(m.a_ listener)
    {
      super(listener);
      this.listener = listener;
    }

    public void hierarchyChange(HierarchyEvent e)
    {
      listener.a(GraphBase.unwrap(e, t.class));
    }
  }
}

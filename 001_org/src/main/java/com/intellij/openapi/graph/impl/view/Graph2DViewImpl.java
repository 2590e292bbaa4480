package com.intellij.openapi.graph.impl.view;

import com.intellij.openapi.graph.anim.AnimationEvent;
import com.intellij.openapi.graph.impl.GraphBase;
import com.intellij.openapi.graph.view.Graph2DView;
import com.intellij.openapi.graph.view.ViewControl;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

/**
 * Adapter over the graph view. Graph objects are unwrapped or wrapped at the boundary; Swing and
 * AWT values pass through unchanged.
 */
public class Graph2DViewImpl extends GraphBase implements Graph2DView {
  private final a.j.ge delegate;

  public Graph2DViewImpl(final a.j.ge delegate) {
    super(delegate);
    this.delegate = delegate;
  }


  /**
   * Returned without conversion, so the wrapped view is itself the JComponent. setBounds,
   * requestFocus, setToolTipText and the keyboard-action calls below all act on that same
   * component.
   */
  @Override
  public JComponent getJComponent() {
    return delegate; 
  }

  @Override
  public void fitWorldRect() {
    delegate.h(); 
  }

  @Override
  public void setFitContentOnResize(boolean b) {
    delegate.a(b); 
  }

  @Override
  public boolean getFitContentOnResize() {
    return delegate.i(); 
  }

  @Override
  public void setBounds(int i, int i1, int i2, int i3) {
    delegate.setBounds(i, i1, i2, i3); 
  }

  @Override
  public void setViewControl(ViewControl viewControl) {
    delegate.a((a.j.ed) GraphBase.unwrap(viewControl, a.j.ed.class)); 
  }

  @Override
  public ViewControl getViewControl() {
    return (ViewControl) GraphBase.wrap(delegate.f(), ViewControl.class); 
  }

  @Override
  public int getHorizontalScrollBarPolicy() {
    return delegate.j(); 
  }

  @Override
  public int getVerticalScrollBarPolicy() {
    return delegate.k(); 
  }

  /**
   * The delegate's a is overloaded by int, double, boolean, Color and other types. An int picks
   * a(int) here, whereas 2.0 as a double would reach a(double), the grid-resolution setter. Keep
   * the parameter types exactly as they are.
   */
  @Override
  public void setHorizontalScrollBarPolicy(int i) {
    delegate.a(i); 
  }

  @Override
  public void getVerticalScrollBarPolicy(int i) {
    delegate.b(i); 
  }

  @Override
  public void setScrollBarPolicy(int i, int i1) {
    delegate.a(i, i1); 
  }

  @Override
  public boolean adjustScrollBarVisibility() {
    return delegate.m(); 
  }

  @Override
  public boolean isValidateRoot() {
    return delegate.isValidateRoot(); 
  }

  @Override
  public void addViewMode(com.intellij.openapi.graph.view.ViewMode viewMode) {
    delegate.a((a.j.fd) GraphBase.unwrap(viewMode, a.j.fd.class)); 
  }

  @Override
  public void removeViewMode(com.intellij.openapi.graph.view.ViewMode viewMode) {
    delegate.b((a.j.fd) GraphBase.unwrap(viewMode, a.j.fd.class)); 
  }

  @Override
  public Iterator getViewModes() {
    // Returned as is; elements are not passed through GraphBase.wrap here.
    return delegate.n(); 
  }

  @Override
  public void setGridMode(boolean b) {
    delegate.b(b); 
  }

  @Override
  public void setGridVisible(boolean b) {
    delegate.c(b); 
  }

  @Override
  public boolean getGridMode() {
    return delegate.o(); 
  }

  @Override
  public boolean isGridVisible() {
    return delegate.p(); 
  }

  @Override
  public void setGridResolution(double v) {
    delegate.a(v); 
  }

  @Override
  public double getGridResolution() {
    return delegate.q(); 
  }

  /**
   * c(int) sets the grid type, while c(double) and c(boolean) are the detail-threshold and
   * grid-visibility setters. The int type decides which one runs.
   */
  @Override
  public void setGridType(int i) {
    delegate.c(i); 
  }

  @Override
  public int getGridType() {
    return delegate.r(); 
  }

  @Override
  public void setGridColor(Color color) {
    delegate.a(color); 
  }

  @Override
  public Color getGridColor() {
    return delegate.s(); 
  }

  @Override
  public void setGridCursorPosition(double v, double v1) {
    delegate.a(v, v1); 
  }

  @Override
  public void gridCursorActive(boolean b) {
    delegate.d(b); 
  }

  /**
   * Four ints reach a(int, int, int, int); the four-double updateView reaches a(double, double,
   * double, double). Only the argument types tell them apart.
   */
  @Override
  public void setWorldRect(int i, int i1, int i2, int i3) {
    delegate.a(i, i1, i2, i3); 
  }

  @Override
  public Rectangle getWorldRect() {
    return delegate.t(); 
  }


  @Override
  public JComponent getCanvasComponent() {
    return delegate.u(); 
  }

  @Override
  public Image getImage() {
    return delegate.w(); 
  }

  @Override
  public void fitContent() {
    delegate.x(); 
  }

  @Override
  public void fitRectangle(Rectangle rectangle) {
    delegate.a(rectangle);
  }

  @Override
  public Dimension getCanvasSize() {
    return delegate.y(); 
  }

  @Override
  public void paintVisibleContent(Graphics2D graphics2D) {
    delegate.a(graphics2D); 
  }

  /**
   * b(double, double) sets the center, while b(int, int) in setViewPoint sets the view point.
   * Passing ints here would move the view point instead.
   */
  @Override
  public void setCenter(double v, double v1) {
    delegate.b(v, v1); 
  }

  @Override
  public Point2D getCenter() {
    return delegate.z(); 
  }

  @Override
  public Dimension getViewSize() {
    return delegate.A(); 
  }

  @Override
  public void updateView() {
    delegate.b(); 
  }

  @Override
  public void updateView(Rectangle2D rectangle2D) {
    delegate.a(rectangle2D); 
  }

  @Override
  public void updateView(double v, double v1, double v2, double v3) {
    delegate.a(v, v1, v2, v3); 
  }

  @Override
  public void updateWorldRect() {
    delegate.B(); 
  }

  @Override
  public double getZoom() {
    return delegate.C(); 
  }

  /**
   * The double type selects b(double). b(boolean) sets grid mode, and b with a Rectangle or
   * Rectangle2D sets the selection box.
   */
  @Override
  public void setZoom(double v) {
    delegate.b(v); 
  }

  /**
   * Same arity as updateView's four doubles but a different delegate name, b instead of a, so the
   * two cannot be swapped.
   */
  @Override
  public void zoomToArea(double v, double v1, double v2, double v3) {
    delegate.b(v, v1, v2, v3); 
  }

  @Override
  public void setViewCursor(Cursor cursor) {
    delegate.a(cursor); 
  }

  @Override
  public Cursor getViewCursor() {
    return delegate.D(); 
  }

  @Override
  public com.intellij.openapi.graph.view.Graph2D getGraph2D() {
    return (com.intellij.openapi.graph.view.Graph2D) GraphBase.wrap(delegate.a(), com.intellij.openapi.graph.view.Graph2D.class); 
  }

  @Override
  public void setGraph2D(com.intellij.openapi.graph.view.Graph2D graph2D) {
    delegate.b((a.j.f) GraphBase.unwrap(graph2D, a.j.f.class));
  }

  @Override
  public void setDrawingMode(int i) {
    delegate.d(i); 
  }

  @Override
  public void setSelectionBoxBounds(Rectangle rectangle) {
    delegate.b(rectangle); 
  }

  @Override
  public void setSelectionBoxBounds2D(Rectangle2D rectangle2D) {
    delegate.b(rectangle2D); 
  }

  @Override
  public void showPopup(JPopupMenu jPopupMenu, double v, double v1) {
    delegate.a(jPopupMenu, v, v1); 
  }

  @Override
  public Frame getFrame() {
    return delegate.c(); 
  }

  @Override
  public void openLabelEditor(com.intellij.openapi.graph.view.YLabel label, double v, double v1) {
    // All three openLabelEditor overloads unwrap the label the same way. They differ only in the
    // optional listener and trailing flag passed on.
    delegate.a((a.j.zd) GraphBase.unwrap(label, a.j.zd.class), v, v1);
  }

  @Override
  public void openLabelEditor(com.intellij.openapi.graph.view.YLabel label, double v, double v1,
                              PropertyChangeListener propertyChangeListener) {
    delegate.a((a.j.zd) GraphBase.unwrap(label, a.j.zd.class), v, v1, propertyChangeListener);
  }

  @Override
  public void openLabelEditor(com.intellij.openapi.graph.view.YLabel label, double v, double v1,
                              PropertyChangeListener propertyChangeListener, boolean b) {
    delegate.a((a.j.zd) GraphBase.unwrap(label, a.j.zd.class), v, v1, propertyChangeListener, b);
  }

  @Override
  public Component getComponent() {
    return delegate.d(); 
  }

  @Override
  public Rectangle getVisibleRect() {
    return delegate.getVisibleRect(); 
  }

  @Override
  public void print(Graphics graphics) {
    delegate.print(graphics); 
  }

  @Override
  public void setViewPoint(int i, int i1) {
    delegate.b(i, i1); 
  }

  @Override
  public void setViewPoint2D(double v, double v1) {
    delegate.c(v, v1); 
  }

  @Override
  public Point getViewPoint() {
    return delegate.F(); 
  }

  @Override
  public Point2D getViewPoint2D() {
    return delegate.G(); 
  }

  @Override
  public void setSecureDrawingMode(boolean b) {
    // f(boolean) here, f(int) in toWorldCoordY; only the boolean parameter keeps this from
    // converting a coordinate.
    delegate.f(b); 
  }

  @Override
  public com.intellij.openapi.graph.view.View getCurrentView() {
    return (com.intellij.openapi.graph.view.View) GraphBase.wrap(delegate.e(), com.intellij.openapi.graph.view.View.class); 
  }

  @Override
  public void addViewChangeListener(com.intellij.openapi.graph.view.ViewChangeListener viewChangeListener) {
    delegate.a((a.j.cd) GraphBase.unwrap(viewChangeListener, a.j.cd.class));
  }

  @Override
  public void addDrawable(com.intellij.openapi.graph.view.Drawable drawable) {
    delegate.a((a.j.z) GraphBase.unwrap(drawable, a.j.z.class)); 
  }

  @Override
  public Collection getDrawables() {
    // Returned as is; elements are not passed through GraphBase.wrap here, unlike the single
    // Drawable arguments, which are unwrapped.
    return delegate.I(); 
  }

  @Override
  public void removeDrawable(com.intellij.openapi.graph.view.Drawable drawable) {
    delegate.b((a.j.z) GraphBase.unwrap(drawable, a.j.z.class)); 
  }

  /**
   * Background drawables use c and d, foreground ones use a and b. Add and remove must stay paired
   * within the same set.
   */
  @Override
  public void addBackgroundDrawable(com.intellij.openapi.graph.view.Drawable drawable) {
    delegate.c((a.j.z) GraphBase.unwrap(drawable, a.j.z.class)); 
  }

  @Override
  public Collection getBackgroundDrawables() {
    return delegate.J(); 
  }

  @Override
  public void removeBackgroundDrawable(com.intellij.openapi.graph.view.Drawable drawable) {
    delegate.d((a.j.z) GraphBase.unwrap(drawable, a.j.z.class));
  }

  @Override
  public com.intellij.openapi.graph.view.Graph2DRenderer getGraph2DRenderer() {
    return (com.intellij.openapi.graph.view.Graph2DRenderer) GraphBase.wrap(delegate.K(), com.intellij.openapi.graph.view.Graph2DRenderer.class); 
  }

  @Override
  public void setGraph2DRenderer(com.intellij.openapi.graph.view.Graph2DRenderer graph2DRenderer) {
    delegate.a((a.j.ob) GraphBase.unwrap(graph2DRenderer, a.j.ob.class)); 
  }

  @Override
  public void setPaintDetailThreshold(double v) {
    delegate.c(v); 
  }

  @Override
  public double getPaintDetailThreshold() {
    return delegate.L(); 
  }

  @Override
  public int toViewCoordX(double v) {
    // Conversion direction rides on argument type. d(double) maps world X to view, e(double) maps
    // world Y to view, and e(int) and f(int) map view to world. Casting an argument would silently
    // swap the direction.
    return delegate.d(v); 
  }

  @Override
  public int toViewCoordY(double v) {
    return delegate.e(v); 
  }

  @Override
  public double toWorldCoordX(int i) {
    return delegate.e(i); 
  }

  @Override
  public double toWorldCoordY(int i) {
    return delegate.f(i); 
  }

  @Override
  public void setBackgroundRenderer(com.intellij.openapi.graph.view.BackgroundRenderer backgroundRenderer) {
    delegate.a((a.j.p) GraphBase.unwrap(backgroundRenderer, a.j.p.class));
  }

  @Override
  public com.intellij.openapi.graph.view.BackgroundRenderer getBackgroundRenderer() {
    return (com.intellij.openapi.graph.view.BackgroundRenderer) GraphBase.wrap(delegate.M(), com.intellij.openapi.graph.view.BackgroundRenderer.class); 
  }

  @Override
  public void animationPerformed(AnimationEvent animationEvent) {
    delegate.a((a.b.k) GraphBase.unwrap(animationEvent, a.b.k.class));
  }

  @Override
  public boolean isFocusTraversable() {
    return delegate.isFocusTraversable(); 
  }

  @Override
  public void setToolTipText(String s) {
    delegate.setToolTipText(s); 
  }

  @Override
  public void focusView(double v, Point2D point2D, boolean b) {
    delegate.a(v, point2D, b); 
  }

  @Override
  public boolean isAntialiasedPainting() {
    return delegate.P(); 
  }

  @Override
  public void setAntialiasedPainting(boolean b) {
    delegate.g(b); 
  }

  @Override
  public void registerKeyboardAction(ActionListener actionListener, String s, KeyStroke keyStroke, int i) {
    delegate.registerKeyboardAction(actionListener, s, keyStroke, i);
  }

  @Override
  public void registerKeyboardAction(ActionListener actionListener, KeyStroke keyStroke, int i) {
    delegate.registerKeyboardAction(actionListener, keyStroke, i);
  }

  @Override
  public void unregisterKeyboardAction(KeyStroke keyStroke) {
    delegate.unregisterKeyboardAction(keyStroke);
  }

  @Override
  public void requestFocus() {
    delegate.requestFocus(); 
  }


}

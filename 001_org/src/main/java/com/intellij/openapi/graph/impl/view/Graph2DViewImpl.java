/*
 * Presents a GraphView, which is itself the Swing component, as a Graph2DView. Nearly every method
 * forwards to the view with its arguments unchanged. The exceptions either convert API objects
 * through GraphBase or reshape values. View modes, the view control, the graph, renderers, labels,
 * drawables, listeners and animation events are unwrapped going in, while the graph, painters and
 * control are wrapped coming out. getViewPoint reshapes its value by truncating to integers. The
 * two scroll-bar policies share one flags/mask pair on the view, so setting one side rereads the
 * other first. The adapter keeps no state beyond the delegate.
 */
package com.intellij.openapi.graph.impl.view;

import animation.timing.TimingEvent;
import app.diagram.DiagramGraph;
import app.diagram.GraphView;
import app.diagram.InputMode;
import app.diagram.LayerPainter;
import app.diagram.Paintable;
import app.diagram.Painter;
import app.diagram.Panel;
import app.diagram.ShapeListener;
import app.diagram.ToolManager;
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

public class Graph2DViewImpl extends GraphBase implements Graph2DView {
  /**
   * The forwarding target, set once in the constructor and also the JComponent handed out by
   * getJComponent.
   */
  private final GraphView delegate;

  public Graph2DViewImpl(final GraphView delegate) {
    super(delegate);
    this.delegate = delegate;
  }


  @Override
  public JComponent getJComponent() {
    // The GraphView is returned directly, so Swing layout, listeners and painting act on the same
    // object this adapter drives.
    return delegate; 
  }

  @Override
  public void fitWorldRect() {
    delegate.fitWorldRect(); 
  }

  @Override
  public void setFitContentOnResize(boolean fitContentOnResize) {
    delegate.setFitContentOnResize(fitContentOnResize); 
  }

  @Override
  public boolean getFitContentOnResize() {
    return delegate.getFitContentOnResize(); 
  }

  @Override
  public void setBounds(int x, int y, int width, int height) {
    // Takes int bounds, while the updateView overloads further down use a double-valued setBounds
    // on the view.
    delegate.setBounds(x, y, width, height); 
  }

  @Override
  public void setViewControl(ViewControl viewControl) {
    // The view control is held in the view as a ToolManager under its selection property, and
    // getViewControl wraps it back.
    delegate.setSelection(GraphBase.unwrap(viewControl, ToolManager.class)); 
  }

  @Override
  public ViewControl getViewControl() {
    return GraphBase.wrap(delegate.getSelection(), ViewControl.class); 
  }

  @Override
  public int getHorizontalScrollBarPolicy() {
    // The horizontal policy is held as the view's flags value and the vertical policy as its mask,
    // and the setters below keep that pairing.
    return delegate.getViewFlags(); 
  }

  @Override
  public int getVerticalScrollBarPolicy() {
    return delegate.getViewMask(); 
  }

  @Override
  public void setHorizontalScrollBarPolicy(int policy) {
    // Only the horizontal part changes: the current mask is read and passed back so the vertical
    // policy is kept. For example, with flags 1 and mask 2, setting 3 calls setViewFlags(3, 2).
    delegate.setViewFlags(policy, delegate.getViewMask()); 
  }

  @Override
  public void getVerticalScrollBarPolicy(int policy) {
    // Mirrors the horizontal setter: the current flags are kept and only the mask takes the new
    // policy.
    delegate.setViewFlags(delegate.getViewFlags(), policy); 
  }

  @Override
  public void setScrollBarPolicy(int horizontalPolicy, int verticalPolicy) {
    // Sets both parts at once, without reading the current values.
    delegate.setViewFlags(horizontalPolicy, verticalPolicy); 
  }

  @Override
  public boolean adjustScrollBarVisibility() {
    return delegate.adjustScrollBarVisibility(); 
  }

  @Override
  public boolean isValidateRoot() {
    return delegate.isValidateRoot(); 
  }

  @Override
  public void addViewMode(com.intellij.openapi.graph.view.ViewMode viewMode) {
    // View modes are unwrapped to InputMode before attaching. removeViewMode unwraps the same way
    // before detaching, while getViewModes returns the view's own iterator without wrapping its
    // elements.
    delegate.attachTool(GraphBase.unwrap(viewMode, InputMode.class)); 
  }

  @Override
  public void removeViewMode(com.intellij.openapi.graph.view.ViewMode viewMode) {
    delegate.detachTool(GraphBase.unwrap(viewMode, InputMode.class)); 
  }

  @Override
  public Iterator getViewModes() {
    return delegate.getViewModes(); 
  }

  @Override
  public void setGridMode(boolean gridMode) {
    // Grid settings are plain pass-throughs, and resolution, type and color reach the view without
    // range checks here.
    delegate.setGridMode(gridMode); 
  }

  @Override
  public void setGridVisible(boolean visible) {
    delegate.setGridVisible(visible); 
  }

  @Override
  public boolean getGridMode() {
    return delegate.getGridMode(); 
  }

  @Override
  public boolean isGridVisible() {
    return delegate.isGridVisible(); 
  }

  @Override
  public void setGridResolution(double resolution) {
    delegate.setGridResolution(resolution); 
  }

  @Override
  public double getGridResolution() {
    return delegate.getGridResolution(); 
  }

  @Override
  public void setGridType(int gridType) {
    delegate.setGridType(gridType); 
  }

  @Override
  public int getGridType() {
    return delegate.getGridType(); 
  }

  @Override
  public void setGridColor(Color color) {
    delegate.setGridColor(color); 
  }

  @Override
  public Color getGridColor() {
    return delegate.getGridColor(); 
  }

  @Override
  public void setGridCursorPosition(double x, double y) {
    delegate.setGridCursorPosition(x, y); 
  }

  @Override
  public void gridCursorActive(boolean active) {
    delegate.gridCursorActive(active); 
  }

  @Override
  public void setWorldRect(int x, int y, int width, int height) {
    delegate.setWorldRect(x, y, width, height); 
  }

  @Override
  public Rectangle getWorldRect() {
    return delegate.getWorldRect(); 
  }


  @Override
  public JComponent getCanvasComponent() {
    return delegate.getCanvasComponent(); 
  }

  @Override
  public Image getImage() {
    return delegate.getImage(); 
  }

  @Override
  public void fitContent() {
    delegate.update(); 
  }

  @Override
  public void fitRectangle(Rectangle rectangle) {
    delegate.fitRect(rectangle);
  }

  @Override
  public Dimension getCanvasSize() {
    return delegate.getCanvasSize(); 
  }

  @Override
  public void paintVisibleContent(Graphics2D graphics2D) {
    delegate.paintVisibleContent(graphics2D); 
  }

  @Override
  public void setCenter(double x, double y) {
    delegate.setCenter(x, y); 
  }

  @Override
  public Point2D getCenter() {
    return delegate.getCenter(); 
  }

  @Override
  public Dimension getViewSize() {
    return delegate.getViewSize(); 
  }

  @Override
  public void updateView() {
    // Refreshes the whole view, while the overloads below name an area instead.
    delegate.refresh(); 
  }

  @Override
  public void updateView(Rectangle2D rectangle2D) {
    // Splits the rectangle into its four double components for the view's setBounds, the same call
    // the four-argument overload makes.
    delegate.setBounds(rectangle2D.getX(), rectangle2D.getY(), rectangle2D.getWidth(), rectangle2D.getHeight()); 
  }

  @Override
  public void updateView(double x, double y, double width, double height) {
    delegate.setBounds(x, y, width, height); 
  }

  @Override
  public void updateWorldRect() {
    delegate.updateWorldRect(); 
  }

  @Override
  public double getZoom() {
    return delegate.getZoom(); 
  }

  @Override
  public void setZoom(double zoom) {
    delegate.setZoom(zoom); 
  }

  @Override
  public void zoomToArea(double x, double y, double width, double height) {
    delegate.zoomToArea(x, y, width, height); 
  }

  @Override
  public void setViewCursor(Cursor cursor) {
    delegate.setViewCursor(cursor); 
  }

  @Override
  public Cursor getViewCursor() {
    return delegate.getViewCursor(); 
  }

  @Override
  public com.intellij.openapi.graph.view.Graph2D getGraph2D() {
    // The graph crosses the boundary in both directions: it is wrapped as a Graph2D when read and
    // unwrapped to a DiagramGraph when set.
    return GraphBase.wrap(delegate.getGraph(), com.intellij.openapi.graph.view.Graph2D.class); 
  }

  @Override
  public void setGraph2D(com.intellij.openapi.graph.view.Graph2D graph2D) {
    delegate.setGraph(GraphBase.unwrap(graph2D, DiagramGraph.class));
  }

  @Override
  public void setDrawingMode(int drawingMode) {
    // The drawing mode is stored as the view's drag state value.
    delegate.setDragState(drawingMode); 
  }

  @Override
  public void setSelectionBoxBounds(Rectangle rectangle) {
    // Both selection-box setters call the same view method, one with an int Rectangle and one with
    // a Rectangle2D.
    delegate.setSelectionBoxBounds(rectangle); 
  }

  @Override
  public void setSelectionBoxBounds2D(Rectangle2D rectangle2D) {
    delegate.setSelectionBoxBounds(rectangle2D); 
  }

  @Override
  public void showPopup(JPopupMenu jPopupMenu, double x, double y) {
    delegate.showPopup(jPopupMenu, x, y); 
  }

  @Override
  public Frame getFrame() {
    return delegate.getFrame(); 
  }

  @Override
  public void openLabelEditor(com.intellij.openapi.graph.view.YLabel label, double x, double y) {
    // The short overloads fill in defaults: no property-change listener and single-line editing
    // on. All three unwrap the label to a Panel.
    delegate.openLabelEditor(GraphBase.unwrap(label, Panel.class), x, y, null, true);
  }

  @Override
  public void openLabelEditor(com.intellij.openapi.graph.view.YLabel label, double x, double y,
                              PropertyChangeListener propertyChangeListener) {
    // Same as the three-argument form but with the caller's listener, and single-line editing
    // stays on.
    delegate.openLabelEditor(GraphBase.unwrap(label, Panel.class), x, y, propertyChangeListener, true);
  }

  @Override
  public void openLabelEditor(com.intellij.openapi.graph.view.YLabel label, double x, double y,
                              PropertyChangeListener propertyChangeListener, boolean singleLine) {
    delegate.openLabelEditor(GraphBase.unwrap(label, Panel.class), x, y, propertyChangeListener, singleLine);
  }

  @Override
  public Component getComponent() {
    return delegate.getComponent(); 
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
  public void setViewPoint(int x, int y) {
    delegate.setViewPoint(x, y); 
  }

  @Override
  public void setViewPoint2D(double x, double y) {
    delegate.setViewPoint(x, y); 
  }

  @Override
  public Point getViewPoint() {
    // The view holds the point in doubles, and the int casts below truncate toward zero, so (10.7,
    // -3.2) becomes (10, -3). Use getViewPoint2D for the exact value.
    Point2D p = delegate.getViewPoint();
    return new Point((int) p.getX(), (int) p.getY()); 
  }

  @Override
  public Point2D getViewPoint2D() {
    return delegate.getViewPoint(); 
  }

  @Override
  public void setSecureDrawingMode(boolean secure) {
    delegate.setSecureDrawingMode(secure); 
  }

  @Override
  public com.intellij.openapi.graph.view.View getCurrentView() {
    // The current view is the view's painter, wrapped as a View.
    return GraphBase.wrap(delegate.getPainter(), com.intellij.openapi.graph.view.View.class); 
  }

  @Override
  public void addViewChangeListener(com.intellij.openapi.graph.view.ViewChangeListener viewChangeListener) {
    // The listener is unwrapped to a ShapeListener before registration.
    delegate.addListener(GraphBase.unwrap(viewChangeListener, ShapeListener.class));
  }

  @Override
  public void addDrawable(com.intellij.openapi.graph.view.Drawable drawable) {
    // Foreground drawables are added and removed as Paintable overlays, and getDrawables returns
    // the view's foreground collection directly, with no wrapping.
    delegate.addOverlay(GraphBase.unwrap(drawable, Paintable.class)); 
  }

  @Override
  public Collection getDrawables() {
    return delegate.getForegroundItems(); 
  }

  @Override
  public void removeDrawable(com.intellij.openapi.graph.view.Drawable drawable) {
    delegate.removeOverlay(GraphBase.unwrap(drawable, Paintable.class)); 
  }

  @Override
  public void addBackgroundDrawable(com.intellij.openapi.graph.view.Drawable drawable) {
    // Background drawables follow the same pattern on the view's background overlay list.
    delegate.addBackgroundOverlay(GraphBase.unwrap(drawable, Paintable.class)); 
  }

  @Override
  public Collection getBackgroundDrawables() {
    return delegate.getBackgroundItems(); 
  }

  @Override
  public void removeBackgroundDrawable(com.intellij.openapi.graph.view.Drawable drawable) {
    delegate.removeBackgroundOverlay(GraphBase.unwrap(drawable, Paintable.class));
  }

  @Override
  public com.intellij.openapi.graph.view.Graph2DRenderer getGraph2DRenderer() {
    // The renderer is stored in the view as a LayerPainter: the getter wraps it back to a
    // Graph2DRenderer and the setter unwraps it. Graph2DRendererImpl is such a wrapper around a
    // LayerPainter.
    return GraphBase.wrap(delegate.getRenderer(), com.intellij.openapi.graph.view.Graph2DRenderer.class); 
  }

  @Override
  public void setGraph2DRenderer(com.intellij.openapi.graph.view.Graph2DRenderer graph2DRenderer) {
    delegate.setRenderer(GraphBase.unwrap(graph2DRenderer, LayerPainter.class)); 
  }

  @Override
  public void setPaintDetailThreshold(double threshold) {
    // The detail threshold is stored on the view, and getPaintDetailThreshold reads it back.
    delegate.setPaintDetailThreshold(threshold); 
  }

  @Override
  public double getPaintDetailThreshold() {
    return delegate.getPaintDetailThreshold(); 
  }

  @Override
  public int toViewCoordX(double x) {
    // Coordinate conversions are forwarded one axis at a time. toViewCoord returns ints and
    // toWorldCoord returns doubles, so a world-to-pixel-to-world round trip can lose the fraction.
    return delegate.toPixelX(x); 
  }

  @Override
  public int toViewCoordY(double y) {
    return delegate.toPixelY(y); 
  }

  @Override
  public double toWorldCoordX(int x) {
    return delegate.toWorldX(x); 
  }

  @Override
  public double toWorldCoordY(int y) {
    return delegate.toWorldY(y); 
  }

  @Override
  public void setBackgroundRenderer(com.intellij.openapi.graph.view.BackgroundRenderer backgroundRenderer) {
    // The background renderer is held as a Painter, and getBackgroundRenderer wraps the same
    // painter back.
    delegate.setBackgroundPainter(GraphBase.unwrap(backgroundRenderer, Painter.class));
  }

  @Override
  public com.intellij.openapi.graph.view.BackgroundRenderer getBackgroundRenderer() {
    return GraphBase.wrap(delegate.getBackgroundPainter(), com.intellij.openapi.graph.view.BackgroundRenderer.class); 
  }

  @Override
  public void animationPerformed(AnimationEvent animationEvent) {
    // Animation events are unwrapped to the timing library's TimingEvent before the view handles
    // them.
    delegate.onEvent(GraphBase.unwrap(animationEvent, TimingEvent.class));
  }

  @Override
  public boolean isFocusTraversable() {
    return delegate.isFocusTraversable(); 
  }

  @Override
  public void setToolTipText(String text) {
    delegate.setToolTipText(text); 
  }

  @Override
  public void focusView(double zoom, Point2D center, boolean animate) {
    delegate.focusView(zoom, center, animate); 
  }

  @Override
  public boolean isAntialiasedPainting() {
    return delegate.isAntialiasedPainting(); 
  }

  @Override
  public void setAntialiasedPainting(boolean antialiased) {
    delegate.setAntialiasedPainting(antialiased); 
  }

  @Override
  public void registerKeyboardAction(ActionListener actionListener, String command, KeyStroke keyStroke, int condition) {
    // Both registration overloads, and unregisterKeyboardAction, act on the view component and are
    // keyed by the KeyStroke.
    delegate.registerKeyboardAction(actionListener, command, keyStroke, condition);
  }

  @Override
  public void registerKeyboardAction(ActionListener actionListener, KeyStroke keyStroke, int condition) {
    delegate.registerKeyboardAction(actionListener, keyStroke, condition);
  }

  @Override
  public void unregisterKeyboardAction(KeyStroke keyStroke) {
    delegate.unregisterKeyboardAction(keyStroke);
  }

  @Override
  public void requestFocus() {
    // Focus is requested on the view component itself.
    delegate.requestFocus(); 
  }


}

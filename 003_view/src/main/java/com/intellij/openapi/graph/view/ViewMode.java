/*
 * Wraps a library-side mode peer behind a plain Java class. The peer reference is the class's only
 * state, and every public method passes its arguments unchanged to the same-named underscore
 * method of ViewModePeer and returns its result. The mouse callbacks stay overridable. Mode
 * management, grid, hit testing, modifier and property-change methods are final and reach only the
 * peer. A subclass may pass null to the constructor and set the peer afterwards, as NavigationMode
 * does, and until then every forwarding method throws NullPointerException.
 */
package com.intellij.openapi.graph.view;

import com.intellij.openapi.graph.PeerWrapper;

import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;

/**
 * A way of handling the mouse on a Graph2DView. Each call goes to the mode's peer in the library;
 * the peer hands the mouse callbacks back to this object, so a subclass can override them, and
 * calls the library's own handling through the underscore methods.
 */
public class ViewMode implements PeerWrapper {
  /**
   * The only state this class holds; subclasses with a narrower peer type keep a second copy, so
   * both must change together through _setPeer.
   */
  private ViewModePeer _peer;

  /**
   * Accepts null, so a subclass can call the peer factory with this once super returns, because
   * the factory takes the finished wrapper as its argument.
   */
  protected ViewMode(ViewModePeer peer) {
    _peer = peer;
  }

  /**
   * Satisfies PeerWrapper by exposing the raw peer, typed as Object.
   */
  public Object _getPeer() {
    return _peer;
  }

  /**
   * Any non-null object that is not a ViewModePeer throws ClassCastException, while null is
   * accepted and leaves the mode unusable.
   */
  public void _setPeer(Object peer) {
    _peer = (ViewModePeer) peer;
  }

  /**
   * An override that calls super keeps the library's default press handling, and an override that
   * skips super drops it.
   */
  public void mousePressedLeft(double x, double y) {
    _peer._mousePressedLeft(x, y);
  }

  public void mousePressedRight(double x, double y) {
    _peer._mousePressedRight(x, y);
  }

  public void mousePressedMiddle(double x, double y) {
    _peer._mousePressedMiddle(x, y);
  }

  /**
   * The shift variants are separate entry points, and the wrapper reads no modifier state itself,
   * so the method called is the one forwarded.
   */
  public void mouseShiftPressedLeft(double x, double y) {
    _peer._mouseShiftPressedLeft(x, y);
  }

  public void mouseShiftPressedRight(double x, double y) {
    _peer._mouseShiftPressedRight(x, y);
  }

  public void mouseShiftPressedMiddle(double x, double y) {
    _peer._mouseShiftPressedMiddle(x, y);
  }

  /**
   * A release not tied to a button, forwarded on its own, and the wrapper does not also call the
   * button-specific release methods.
   */
  public void mouseReleased(double x, double y) {
    _peer._mouseReleased(x, y);
  }

  public void mouseReleasedLeft(double x, double y) {
    _peer._mouseReleasedLeft(x, y);
  }

  public void mouseReleasedRight(double x, double y) {
    _peer._mouseReleasedRight(x, y);
  }

  public void mouseReleasedMiddle(double x, double y) {
    _peer._mouseReleasedMiddle(x, y);
  }

  public void mouseShiftReleasedLeft(double x, double y) {
    _peer._mouseShiftReleasedLeft(x, y);
  }

  public void mouseShiftReleasedRight(double x, double y) {
    _peer._mouseShiftReleasedRight(x, y);
  }

  public void mouseShiftReleasedMiddle(double x, double y) {
    _peer._mouseShiftReleasedMiddle(x, y);
  }

  /**
   * Drag callbacks per button get only the current position, and any start point of the drag is
   * kept by the peer, not here.
   */
  public void mouseDraggedLeft(double x, double y) {
    _peer._mouseDraggedLeft(x, y);
  }

  public void mouseDraggedRight(double x, double y) {
    _peer._mouseDraggedRight(x, y);
  }

  public void mouseDraggedMiddle(double x, double y) {
    _peer._mouseDraggedMiddle(x, y);
  }

  public void mouseMoved(double x, double y) {
    _peer._mouseMoved(x, y);
  }

  public void mouseClicked(double x, double y) {
    _peer._mouseClicked(x, y);
  }

  /**
   * The MouseEvent overloads pass the event object through untouched, and the wrapper reads
   * nothing from it.
   */
  public void mousePressed(MouseEvent event) {
    _peer._mousePressed(event);
  }

  public void mouseReleased(MouseEvent event) {
    _peer._mouseReleased(event);
  }

  public void mouseClicked(MouseEvent event) {
    _peer._mouseClicked(event);
  }

  public void mouseDragged(MouseEvent event) {
    _peer._mouseDragged(event);
  }

  public void mouseMoved(MouseEvent event) {
    _peer._mouseMoved(event);
  }

  public void mouseEntered(MouseEvent event) {
    _peer._mouseEntered(event);
  }

  public void mouseExited(MouseEvent event) {
    _peer._mouseExited(event);
  }

  /**
   * This method is final, like every method from here to the end of the class, so subclasses
   * cannot change how the mode is switched, wired to parent and child modes, configured or
   * queried.
   */
  public final void activate(boolean activate) {
    _peer._activate(activate);
  }

  public final void init() {
    _peer._init();
  }

  public final void reactivateParent() {
    _peer._reactivateParent();
  }

  public final void setParent(ViewMode parent) {
    _peer._setParent(parent);
  }

  /**
   * The child mode and both events go to the peer untouched; the four-argument form adds oldEvent
   * and calls a separate peer method.
   */
  public final void setChild(ViewMode child, MouseEvent pressedEvent, MouseEvent event) {
    _peer._setChild(child, pressedEvent, event);
  }

  public final void setChild(ViewMode child, MouseEvent pressedEvent, MouseEvent event, MouseEvent oldEvent) {
    _peer._setChild(child, pressedEvent, event, oldEvent);
  }

  public final boolean isActive() {
    return _peer._isActive();
  }

  public final boolean isEditing() {
    return _peer._isEditing();
  }

  /**
   * setEditing and cancelEditing reach two separate peer methods, and the wrapper keeps no editing
   * flag of its own.
   */
  public final void setEditing(boolean editing) {
    _peer._setEditing(editing);
  }

  public final void cancelEditing() {
    _peer._cancelEditing();
  }

  /**
   * The wrapper holds no view or graph reference, so setActiveView and getGraph2D are both
   * answered by the peer alone.
   */
  public final void setActiveView(Graph2DView view) {
    _peer._setActiveView(view);
  }

  public final Graph2D getGraph2D() {
    return _peer._getGraph2D();
  }

  public final void setName(String name) {
    _peer._setName(name);
  }

  public final String getName() {
    return _peer._getName();
  }

  /**
   * The grid flag lives in the peer, and getGridX and getGridY return whatever the peer maps a
   * coordinate to, with no snapping in this layer whether grid mode is on or off.
   */
  public final void setGridMode(boolean enabled) {
    _peer._setGridMode(enabled);
  }

  public final boolean isGridMode() {
    return _peer._isGridMode();
  }

  public final double getGridX(double x) {
    return _peer._getGridX(x);
  }

  public final double getGridY(double y) {
    return _peer._getGridY(y);
  }

  /**
   * Takes an int and returns a double, and any scaling or offset is applied in the peer, so this
   * layer adds no rounding.
   */
  public final double translateX(int x) {
    return _peer._translateX(x);
  }

  public final double translateY(int y) {
    return _peer._translateY(y);
  }

  public final void setGrabFocusEnabled(boolean enabled) {
    _peer._setGrabFocusEnabled(enabled);
  }

  public final boolean isGrabFocusEnabled() {
    return _peer._isGrabFocusEnabled();
  }

  /**
   * Both getHitInfo overloads ask the peer anew, while getLastHitInfo and setLastHitInfo read and
   * replace a value kept by the peer, not by this wrapper.
   */
  public final HitInfo getHitInfo(MouseEvent event) {
    return _peer._getHitInfo(event);
  }

  public final HitInfo getHitInfo(double x, double y) {
    return _peer._getHitInfo(x, y);
  }

  public final HitInfo getLastHitInfo() {
    return _peer._getLastHitInfo();
  }

  public final void setLastHitInfo(HitInfo info) {
    _peer._setLastHitInfo(info);
  }

  /**
   * The mask is stored in the peer, so isModifierPressed tests an event against the peer's current
   * mask, and setModifierMask changes what later tests see.
   */
  public final boolean isModifierPressed(MouseEvent event) {
    return _peer._isModifierPressed(event);
  }

  public final int getModifierMask() {
    return _peer._getModifierMask();
  }

  public final void setModifierMask(int mask) {
    _peer._setModifierMask(mask);
  }

  /**
   * Listeners are held by the peer, and both registration and removal come in a plain and a
   * property-named form that reach separate peer methods.
   */
  public final void addPropertyChangeListener(PropertyChangeListener listener) {
    _peer._addPropertyChangeListener(listener);
  }

  public final void addPropertyChangeListener(String property, PropertyChangeListener listener) {
    _peer._addPropertyChangeListener(property, listener);
  }

  public final void removePropertyChangeListener(PropertyChangeListener listener) {
    _peer._removePropertyChangeListener(listener);
  }

  public final void removePropertyChangeListener(String property, PropertyChangeListener listener) {
    _peer._removePropertyChangeListener(property, listener);
  }

  /**
   * Three overloads keep Object, boolean and int values apart, so primitive values reach the
   * peer's primitive overloads without being boxed in this layer.
   */
  public final void firePropertyChange(String property, Object oldValue, Object newValue) {
    _peer._firePropertyChange(property, oldValue, newValue);
  }

  public final void firePropertyChange(String property, boolean oldValue, boolean newValue) {
    _peer._firePropertyChange(property, oldValue, newValue);
  }

  public final void firePropertyChange(String property, int oldValue, int newValue) {
    _peer._firePropertyChange(property, oldValue, newValue);
  }

  /**
   * Holds one method for each wrapper method above, with the same name prefixed by an underscore
   * and the same parameters, so a new wrapper method needs a peer method here and in every
   * implementation.
   */
  public static interface ViewModePeer {
    void _mousePressedLeft(double x, double y);
    void _mousePressedRight(double x, double y);
    void _mousePressedMiddle(double x, double y);
    void _mouseShiftPressedLeft(double x, double y);
    void _mouseShiftPressedRight(double x, double y);
    void _mouseShiftPressedMiddle(double x, double y);
    void _mouseReleased(double x, double y);
    void _mouseReleasedLeft(double x, double y);
    void _mouseReleasedRight(double x, double y);
    void _mouseReleasedMiddle(double x, double y);
    void _mouseShiftReleasedLeft(double x, double y);
    void _mouseShiftReleasedRight(double x, double y);
    void _mouseShiftReleasedMiddle(double x, double y);
    void _mouseDraggedLeft(double x, double y);
    void _mouseDraggedRight(double x, double y);
    void _mouseDraggedMiddle(double x, double y);
    void _mouseMoved(double x, double y);
    void _mouseClicked(double x, double y);
    void _mousePressed(MouseEvent event);
    void _mouseReleased(MouseEvent event);
    void _mouseClicked(MouseEvent event);
    void _mouseDragged(MouseEvent event);
    void _mouseMoved(MouseEvent event);
    void _mouseEntered(MouseEvent event);
    void _mouseExited(MouseEvent event);
    void _activate(boolean activate);
    void _init();
    void _reactivateParent();
    void _setParent(ViewMode parent);
    void _setChild(ViewMode child, MouseEvent pressedEvent, MouseEvent event);
    void _setChild(ViewMode child, MouseEvent pressedEvent, MouseEvent event, MouseEvent oldEvent);
    boolean _isActive();
    boolean _isEditing();
    void _setEditing(boolean editing);
    void _cancelEditing();
    void _setActiveView(Graph2DView view);
    Graph2D _getGraph2D();
    void _setName(String name);
    String _getName();
    void _setGridMode(boolean enabled);
    boolean _isGridMode();
    double _getGridX(double x);
    double _getGridY(double y);
    double _translateX(int x);
    double _translateY(int y);
    void _setGrabFocusEnabled(boolean enabled);
    boolean _isGrabFocusEnabled();
    HitInfo _getHitInfo(MouseEvent event);
    HitInfo _getHitInfo(double x, double y);
    HitInfo _getLastHitInfo();
    void _setLastHitInfo(HitInfo info);
    boolean _isModifierPressed(MouseEvent event);
    int _getModifierMask();
    void _setModifierMask(int mask);
    void _addPropertyChangeListener(PropertyChangeListener listener);
    void _addPropertyChangeListener(String property, PropertyChangeListener listener);
    void _removePropertyChangeListener(PropertyChangeListener listener);
    void _removePropertyChangeListener(String property, PropertyChangeListener listener);
    void _firePropertyChange(String property, Object oldValue, Object newValue);
    void _firePropertyChange(String property, boolean oldValue, boolean newValue);
    void _firePropertyChange(String property, int oldValue, int newValue);
  }
}

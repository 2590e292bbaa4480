/*
 * Supplies default bodies for the peer calls of the API modes that are not mouse callbacks, and
 * each body runs on the library mode that mode() returns. Values are converted at the boundary in
 * both directions. GraphBase.unwrap turns API objects such as parent and child modes, views and
 * hit infos into library types before a call, and GraphBase.wrap turns library results such as the
 * graph and pick results back into API types. An implementer supplies only mode(): the mode peers
 * in this package return themselves, while ViewModeImpl.Peer returns the mode it wraps.
 */
package com.intellij.openapi.graph.impl.view;

import app.diagram.GraphView;
import app.diagram.HitCollector;
import app.diagram.InputMode;
import com.intellij.openapi.graph.impl.GraphBase;
import com.intellij.openapi.graph.view.Graph2D;
import com.intellij.openapi.graph.view.Graph2DView;
import com.intellij.openapi.graph.view.HitInfo;
import com.intellij.openapi.graph.view.ViewMode;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;

/**
 * The peer calls of every API mode that are not mouse callbacks, run on the library mode
 * (mode()). The peers declare the mouse calls themselves.
 */
public interface InputModePeer extends ViewMode.ViewModePeer {
  /**
   * Each default calls this afresh, so a setter and its getter reach the same state only while it
   * keeps returning the same object.
   */
  InputMode mode();

  default void _activate(boolean activate) { mode().setActive(activate); }
  default void _init() { mode().init(); }
  default void _reactivateParent() { mode().reactivateParent(); }
  default void _setParent(ViewMode parent) { mode().setParent(GraphBase.unwrap(parent, InputMode.class)); }
  default void _setChild(ViewMode child, MouseEvent pressedEvent, MouseEvent event) {
    // With no earlier event to pass, this overload gives firePopup null as its fourth argument;
    // the four-argument overload below passes its own value through.
    mode().firePopup(GraphBase.unwrap(child, InputMode.class), pressedEvent, event, null);
  }
  default void _setChild(ViewMode child, MouseEvent pressedEvent, MouseEvent event, MouseEvent oldEvent) {
    mode().firePopup(GraphBase.unwrap(child, InputMode.class), pressedEvent, event, oldEvent);
  }
  default boolean _isActive() { return mode().isActive(); }
  default boolean _isEditing() { return mode().isEditing(); }
  default void _setEditing(boolean editing) { mode().setEditing(editing); }
  default void _cancelEditing() { mode().cancelEditing(); }
  default void _setActiveView(Graph2DView view) { mode().install(GraphBase.unwrap(view, GraphView.class)); }
  default Graph2D _getGraph2D() { return GraphBase.wrap(mode().getGraph(), Graph2D.class); }
  default void _setName(String name) { mode().setName(name); }
  default String _getName() { return mode().getName(); }
  default void _setGridMode(boolean enabled) { mode().setGridMode(enabled); }
  default boolean _isGridMode() { return mode().isGridMode(); }
  /**
   * The API's grid getters map onto the library's snapX and snapY, and the translate calls below
   * map onto toWorldX and toWorldY.
   */
  default double _getGridX(double x) { return mode().snapX(x); }
  default double _getGridY(double y) { return mode().snapY(y); }
  default double _translateX(int x) { return mode().toWorldX(x); }
  default double _translateY(int y) { return mode().toWorldY(y); }
  default void _setGrabFocusEnabled(boolean enabled) { mode().setGrabFocusEnabled(enabled); }
  default boolean _isGrabFocusEnabled() { return mode().isGrabFocusEnabled(); }
  /**
   * The event's component-relative pixel position is converted to world coordinates first, so an
   * event at (120, 45) becomes pick(toWorldX(120), toWorldY(45)); the picking overload below
   * always receives world coordinates.
   */
  default HitInfo _getHitInfo(MouseEvent event) { return _getHitInfo(_translateX(event.getX()), _translateY(event.getY())); }
  default HitInfo _getHitInfo(double x, double y) { return GraphBase.wrap(mode().pick(x, y), HitInfo.class); }
  default HitInfo _getLastHitInfo() { return GraphBase.wrap(mode().getLastHitInfo(), HitInfo.class); }
  /**
   * The HitCollector is unwrapped and stored in the library mode, so _getLastHitInfo above returns
   * GraphBase.wrap applied to that stored library value.
   */
  default void _setLastHitInfo(HitInfo info) { mode().setLastHitInfo(GraphBase.unwrap(info, HitCollector.class)); }
  default boolean _isModifierPressed(MouseEvent event) { return mode().isModifierPressed(event); }
  default int _getModifierMask() { return mode().getModifierMask(); }
  default void _setModifierMask(int mask) { mode().setModifierMask(mask); }
  default void _addPropertyChangeListener(PropertyChangeListener l) { mode().addPropertyChangeListener(l); }
  default void _addPropertyChangeListener(String p, PropertyChangeListener l) { mode().addPropertyChangeListener(p, l); }
  default void _removePropertyChangeListener(PropertyChangeListener l) { mode().removePropertyChangeListener(l); }
  default void _removePropertyChangeListener(String p, PropertyChangeListener l) { mode().removePropertyChangeListener(p, l); }
  /**
   * Three overloads exist so that callers holding Object, boolean or int values reach the
   * library's firePropertyChange with those static argument types, and Java's overload resolution
   * chooses the library method from the types declared here.
   */
  default void _firePropertyChange(String p, Object oldValue, Object newValue) { mode().firePropertyChange(p, oldValue, newValue); }
  default void _firePropertyChange(String p, boolean oldValue, boolean newValue) { mode().firePropertyChange(p, oldValue, newValue); }
  default void _firePropertyChange(String p, int oldValue, int newValue) { mode().firePropertyChange(p, oldValue, newValue); }
}

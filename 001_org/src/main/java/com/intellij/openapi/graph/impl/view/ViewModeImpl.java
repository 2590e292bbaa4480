/*
 * Gives an API ViewMode to library modes that have no wrapper class of their own. The constructor
 * builds a Peer around the library mode and passes it to ViewMode. The Peer recovers the mode from
 * GraphBase's stored delegate, so every InputModePeer default and each of its own mouse methods
 * lands on that mode.
 */
package com.intellij.openapi.graph.impl.view;

import app.diagram.InputMode;
import com.intellij.openapi.graph.impl.GraphBase;
import com.intellij.openapi.graph.view.ViewMode;
import java.awt.event.MouseEvent;

/**
 * The API mode over a library mode that has no API class of its own (such as the child modes an
 * edit mode makes): each call goes to the library mode, through a Peer.
 */
public class ViewModeImpl extends ViewMode {
  public ViewModeImpl(InputMode mode) {
    // The Peer is built before the ViewMode constructor runs, so the API object has its peer from
    // the start; this class keeps no separate reference to the mode.
    super(new Peer(mode));
  }

  /** Forwards each peer call to the library mode it holds (GraphBase.unwrap gives that mode). */
  public static class Peer extends GraphBase implements InputModePeer {
    public Peer(InputMode mode) {
      super(mode);
    }

    /**
     * Casts the delegate that was handed to GraphBase's constructor back to InputMode, so the mode
     * is recovered from GraphBase rather than from a field of Peer.
     */
    public InputMode mode() {
      return (InputMode)getDelegate();
    }

    /**
     * These underscore methods call the library mode's public callbacks directly, with no super
     * call, because Peer is a separate object from the mode it forwards to; there are no
     * plain-named twins here.
     */
    public void _mousePressedLeft(double x, double y) { mode().mousePressedLeft(x, y); }
    public void _mousePressedRight(double x, double y) { mode().mousePressedRight(x, y); }
    public void _mousePressedMiddle(double x, double y) { mode().mousePressedMiddle(x, y); }
    public void _mouseShiftPressedLeft(double x, double y) { mode().mouseShiftPressedLeft(x, y); }
    public void _mouseShiftPressedRight(double x, double y) { mode().mouseShiftPressedRight(x, y); }
    public void _mouseShiftPressedMiddle(double x, double y) { mode().mouseShiftPressedMiddle(x, y); }
    public void _mouseReleased(double x, double y) { mode().mouseReleased(x, y); }
    public void _mouseReleasedLeft(double x, double y) { mode().mouseReleasedLeft(x, y); }
    public void _mouseReleasedRight(double x, double y) { mode().mouseReleasedRight(x, y); }
    public void _mouseReleasedMiddle(double x, double y) { mode().mouseReleasedMiddle(x, y); }
    public void _mouseShiftReleasedLeft(double x, double y) { mode().mouseShiftReleasedLeft(x, y); }
    public void _mouseShiftReleasedRight(double x, double y) { mode().mouseShiftReleasedRight(x, y); }
    public void _mouseShiftReleasedMiddle(double x, double y) { mode().mouseShiftReleasedMiddle(x, y); }
    public void _mouseDraggedLeft(double x, double y) { mode().mouseDraggedLeft(x, y); }
    public void _mouseDraggedRight(double x, double y) { mode().mouseDraggedRight(x, y); }
    public void _mouseDraggedMiddle(double x, double y) { mode().mouseDraggedMiddle(x, y); }
    public void _mouseMoved(double x, double y) { mode().mouseMoved(x, y); }
    public void _mouseClicked(double x, double y) { mode().mouseClicked(x, y); }
    public void _mousePressed(MouseEvent e) { mode().mousePressed(e); }
    public void _mouseReleased(MouseEvent e) { mode().mouseReleased(e); }
    public void _mouseClicked(MouseEvent e) { mode().mouseClicked(e); }
    public void _mouseDragged(MouseEvent e) { mode().mouseDragged(e); }
    public void _mouseMoved(MouseEvent e) { mode().mouseMoved(e); }
    public void _mouseEntered(MouseEvent e) { mode().mouseEntered(e); }
    public void _mouseExited(MouseEvent e) { mode().mouseExited(e); }
  }
}

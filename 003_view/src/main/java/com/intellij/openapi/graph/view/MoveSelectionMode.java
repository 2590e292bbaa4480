/*
 * Wraps a library-side peer for a mode that drags the selection. Each public method forwards
 * straight to the matching underscore method of a MoveSelectionModePeer. That peer adds the node
 * and bend lists and two move callbacks to the ViewMode peer contract.
 */
package com.intellij.openapi.graph.view;

import com.intellij.openapi.graph.base.NodeList;

/**
 * The mode that drags the selected nodes and bends. Calls go to a MoveSelectionModePeer.
 */
public class MoveSelectionMode extends ViewMode {
  /**
   * Holds the same object as ViewMode's peer, typed narrower so the extra methods need no cast,
   * and _setPeer keeps the two in step.
   */
  private MoveSelectionModePeer _peer;

  protected MoveSelectionMode(MoveSelectionModePeer peer) {
    super(peer);
    _peer = peer;
  }

  /**
   * The argument must be a MoveSelectionModePeer, or the cast here throws ClassCastException.
   */
  public void _setPeer(Object peer) {
    super._setPeer(peer);
    _peer = (MoveSelectionModePeer) peer;
  }

  public NodeList getNodesToBeMoved() {
    return _peer._getNodesToBeMoved();
  }

  public BendList getBendsToBeMoved() {
    return _peer._getBendsToBeMoved();
  }

  /**
   * Takes a delta and a position, and passes all four values to the peer unchanged.
   */
  public void selectionOnMove(double dx, double dy, double x, double y) {
    _peer._selectionOnMove(dx, dy, x, y);
  }

  public void selectionMovedAction(double dx, double dy, double x, double y) {
    _peer._selectionMovedAction(dx, dy, x, y);
  }

  /**
   * Holds one method for each wrapper method above, named with a leading underscore and taking the
   * same parameters.
   */
  public static interface MoveSelectionModePeer extends ViewMode.ViewModePeer {
    NodeList _getNodesToBeMoved();
    BendList _getBendsToBeMoved();
    void _selectionOnMove(double dx, double dy, double x, double y);
    void _selectionMovedAction(double dx, double dy, double x, double y);
  }
}

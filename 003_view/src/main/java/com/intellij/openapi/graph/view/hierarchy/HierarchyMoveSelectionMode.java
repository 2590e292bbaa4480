/*
 * View mode for moving the selection in a hierarchical graph. It delegates each mouse press and
 * release variant, the group bounds policy and the group reassignment switch to a peer built by
 * GraphPeerFactory. The peer interface also lists the nodes and bends to move and has two move
 * callbacks that take an offset dx, dy and a point x, y. A HierarchyManager can be given at
 * construction and is read back through the peer.
 */
package com.intellij.openapi.graph.view.hierarchy;

import com.intellij.openapi.graph.GraphPeerFactory;
import com.intellij.openapi.graph.PeerWrapper;
import com.intellij.openapi.graph.base.NodeList;
import com.intellij.openapi.graph.view.BendList;
import com.intellij.openapi.graph.view.MoveSelectionMode;

import java.awt.event.MouseEvent;

public
class HierarchyMoveSelectionMode
    extends MoveSelectionMode
    implements PeerWrapper
{
  private HierarchyMoveSelectionModePeer _peer;

  public Object _getPeer()
  {
    return _peer;
  }

  public void _setPeer(Object peer)
  {
    super._setPeer(peer);
    _peer = (HierarchyMoveSelectionModePeer) peer;
  }


  protected HierarchyMoveSelectionMode(HierarchyMoveSelectionModePeer peer)
  {
    super(peer);
    _peer = peer;
  }

  /**
   * The manager goes only to the peer factory; this class keeps no field for it, and
   * getHierarchyManager asks the peer.
   */
  public HierarchyMoveSelectionMode(HierarchyManager hierarchy)
  {
    super( (MoveSelectionModePeer) null );
    _setPeer(GraphPeerFactory.getGraphPeerFactory().createHierarchyMoveSelectionModePeer(this,hierarchy));
  }

  /**
   * Without a manager argument, what getHierarchyManager returns depends solely on the peer the
   * factory creates.
   */
  public HierarchyMoveSelectionMode()
  {
    super( (MoveSelectionModePeer) null );
    _setPeer(GraphPeerFactory.getGraphPeerFactory().createHierarchyMoveSelectionModePeer(this));
  }

  public final HierarchyManager getHierarchyManager()
  {
    return _peer._getHierarchyManager();
  }

  /**
   * Shift and plain left presses and releases go to separate peer methods, and they receive only
   * view coordinates.
   */
  public void mouseShiftPressedLeft(double x, double y)
  {
    _peer._mouseShiftPressedLeft(x, y);
  }

  public void mousePressedLeft(double x, double y)
  {
    _peer._mousePressedLeft(x, y);
  }

  public void mouseShiftReleasedLeft(double x, double y)
  {
    _peer._mouseShiftReleasedLeft(x, y);
  }

  public void mouseReleasedLeft(double x, double y)
  {
    _peer._mouseReleasedLeft(x, y);
  }

  /**
   * Unlike the left-button variants, this handler receives the raw MouseEvent.
   */
  public void mouseReleased(MouseEvent ev)
  {
    _peer._mouseReleased(ev);
  }

  public final byte getGroupBoundsPolicy()
  {
    return _peer._getGroupBoundsPolicy();
  }

  public final void setGroupBoundsPolicy(byte groupBoundsPolicy)
  {
    _peer._setGroupBoundsPolicy(groupBoundsPolicy);
  }

  public final boolean isGroupReassignmentEnabled()
  {
    return _peer._isGroupReassignmentEnabled();
  }

  public final void setGroupReassignmentEnabled(boolean enabled)
  {
    _peer._setGroupReassignmentEnabled(enabled);
  }

  public static interface HierarchyMoveSelectionModePeer
      extends MoveSelectionMode.MoveSelectionModePeer
  {
    public NodeList _getNodesToBeMoved();

    public BendList _getBendsToBeMoved();

    public void _selectionMovedAction(double dx, double dy, double x, double y);

    public void _selectionOnMove(double dx, double dy, double x, double y);

    public HierarchyManager _getHierarchyManager();

    public void _mouseShiftPressedLeft(double x, double y);

    public void _mousePressedLeft(double x, double y);

    public void _mouseShiftReleasedLeft(double x, double y);

    public void _mouseReleasedLeft(double x, double y);

    public void _mouseReleased(MouseEvent ev);

    public byte _getGroupBoundsPolicy();

    public void _setGroupBoundsPolicy(byte groupBoundsPolicy);

    public boolean _isGroupReassignmentEnabled();

    public void _setGroupReassignmentEnabled(boolean enabled);
  }
}

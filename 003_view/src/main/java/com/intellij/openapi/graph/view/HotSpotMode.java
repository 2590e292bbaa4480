/*
 * Wraps a HotSpotModePeer as a ViewMode. Each mouse and resize method forwards its arguments
 * unchanged to the peer and returns the peer's result where there is one. The public constructors
 * get the peer from GraphPeerFactory, optionally with a ViewContainer, while the protected one
 * takes a ready peer. The peer is also handed to ViewMode through super._setPeer.
 */
package com.intellij.openapi.graph.view;

import com.intellij.openapi.graph.GraphPeerFactory;
import com.intellij.openapi.graph.PeerWrapper;
import com.intellij.openapi.graph.base.Node;

public class HotSpotMode extends ViewMode implements PeerWrapper
{
  /**
   * Typed copy of the peer, so the forwarding methods need no cast; _setPeer keeps it in step.
   */
  private HotSpotModePeer _peer;

  protected HotSpotMode( HotSpotModePeer peer ) {
    super( peer );
    _peer = peer;
  }

  public Object _getPeer() {
    return _peer;
  }

  /**
   * A peer that is not a HotSpotModePeer makes the cast throw ClassCastException.
   */
  public void _setPeer( Object peer ) {
    super._setPeer( peer );
    _peer = (HotSpotModePeer) peer;
  }

  /**
   * The factory needs this, which cannot be passed to the super constructor call. So super
   * receives null, and the real peer is installed right after through _setPeer.
   */
  public HotSpotMode( ViewContainer vc )
  {
    super( (ViewMode.ViewModePeer) null );
    this._setPeer( GraphPeerFactory.getGraphPeerFactory().createHotSpotModePeer( this, vc ) );
  }

  public HotSpotMode()
  {
    super( (ViewMode.ViewModePeer) null );
    this._setPeer( GraphPeerFactory.getGraphPeerFactory().createHotSpotModePeer( this ) );
  }

  public final void setResizePolicy( byte policy )
  {
    _peer._setResizePolicy( policy );
  }

  public final byte getResizePolicy()
  {
    return _peer._getResizePolicy();
  }

  public void mousePressedLeft( double x, double y )
  {
    _peer._mousePressedLeft( x, y );
  }

  public void mouseDraggedLeft( double x, double y )
  {
    _peer._mouseDraggedLeft( x, y );
  }

  public final void adjustPortOffsets( Graph2D graph, Node node, double wOld, double hOld, double wNew, double hNew )
  {
    _peer._adjustPortOffsets( graph, node, wOld, hOld, wNew, hNew );
  }

  public final void updateNodeRealizerBounds( NodeRealizer vr, double x, double y, double w, double h )
  {
    _peer._updateNodeRealizerBounds( vr, x, y, w, h );
  }

  public void mouseReleasedLeft( double x, double y )
  {
    _peer._mouseReleasedLeft( x, y );
  }

  public static interface HotSpotModePeer extends ViewMode.ViewModePeer
  {

    public void _setResizePolicy( byte policy );

    public byte _getResizePolicy();

    public void _mousePressedLeft( double x, double y );

    public void _mouseDraggedLeft( double x, double y );

    public void _adjustPortOffsets( Graph2D graph, Node node, double wOld, double hOld, double wNew, double hNew );

    public void _updateNodeRealizerBounds( NodeRealizer vr, double x, double y, double w, double h );

    public void _mouseReleasedLeft( double x, double y );

    /**
     * Declared as possibly throwing UnsupportedOperationException, so a peer may refuse this call.
     */
    public void _cancelEditing() throws UnsupportedOperationException;
  }
}

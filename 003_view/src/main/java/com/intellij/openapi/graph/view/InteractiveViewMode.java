/*
 * Wraps an InteractiveViewModePeer as a ViewMode and forwards the left mouse press and release,
 * getClickedNode and waitForClick to the peer unchanged. The public constructor creates the peer
 * through GraphPeerFactory.
 */
package com.intellij.openapi.graph.view;

import com.intellij.openapi.graph.GraphPeerFactory;
import com.intellij.openapi.graph.PeerWrapper;
import com.intellij.openapi.graph.base.Node;

public class InteractiveViewMode extends ViewMode implements PeerWrapper
{
  private InteractiveViewModePeer _peer;

  protected InteractiveViewMode( InteractiveViewModePeer peer ) {
    super( peer );
    _peer = peer;
  }

  public Object _getPeer() {
    return _peer;
  }

  /**
   * A peer of any other type makes the cast throw ClassCastException after ViewMode has already
   * been given it.
   */
  public void _setPeer( Object peer ) {
    super._setPeer( peer );
    _peer = (InteractiveViewModePeer) peer;
  }

  /**
   * Passes null to super because the factory call needs this, then installs the peer with
   * _setPeer.
   */
  public InteractiveViewMode()
  {
    super( (ViewMode.ViewModePeer) null );
    this._setPeer( GraphPeerFactory.getGraphPeerFactory().createInteractiveViewModePeer( this ) );
  }

  public void mousePressedLeft( double x, double y )
  {
    _peer._mousePressedLeft( x, y );
  }

  public void mouseReleasedLeft( double x, double y )
  {
    _peer._mouseReleasedLeft( x, y );
  }

  public final Node getClickedNode()
  {
    return _peer._getClickedNode();
  }

  public final void waitForClick()
  {
    _peer._waitForClick();
  }

  public static interface InteractiveViewModePeer extends ViewMode.ViewModePeer
  {

    public void _mousePressedLeft( double x, double y );

    public void _mouseReleasedLeft( double x, double y );

    public Node _getClickedNode();

    public void _waitForClick();
  }
}

/*
 * View mode for hot spots in hierarchical graphs that delegates mouse press and release handling
 * and the group bounds policy to a peer from GraphPeerFactory. The peer interface also updates a
 * realizer's bounds from x, y, width and height.
 */
package com.intellij.openapi.graph.view.hierarchy;

import com.intellij.openapi.graph.GraphPeerFactory;
import com.intellij.openapi.graph.PeerWrapper;
import com.intellij.openapi.graph.view.HotSpotMode;
import com.intellij.openapi.graph.view.NodeRealizer;
import com.intellij.openapi.graph.view.ViewContainer;

import java.awt.event.MouseEvent;

public
class HierarchyHotSpotMode
    extends HotSpotMode
    implements PeerWrapper
{
  private HierarchyHotSpotModePeer _peer;

  public Object _getPeer()
  {
    return _peer;
  }

  public void _setPeer(Object peer)
  {
    super._setPeer(peer);
    _peer = (HierarchyHotSpotModePeer) peer;
  }


  protected HierarchyHotSpotMode(HierarchyHotSpotModePeer peer)
  {
    super(peer);
    _peer = peer;
  }

  /**
   * The view container is handed to the factory together with this instance; the no-argument
   * constructor below omits it.
   */
  public HierarchyHotSpotMode(ViewContainer vc)
  {
    super( (HotSpotModePeer) null );
    _setPeer(GraphPeerFactory.getGraphPeerFactory().createHierarchyHotSpotModePeer(this,vc));
  }

  public HierarchyHotSpotMode()
  {
    super( (HotSpotModePeer) null );
    _setPeer(GraphPeerFactory.getGraphPeerFactory().createHierarchyHotSpotModePeer(this));
  }

  public void mousePressedLeft(double x, double y)
  {
    _peer._mousePressedLeft(x, y);
  }

  public void mouseReleased(MouseEvent ev)
  {
    _peer._mouseReleased(ev);
  }

  /**
   * The byte policy value is stored and interpreted by the peer; this class does not check its
   * range.
   */
  public final byte getGroupBoundsPolicy()
  {
    return _peer._getGroupBoundsPolicy();
  }

  public final void setGroupBoundsPolicy(byte groupBoundsPolicy)
  {
    _peer._setGroupBoundsPolicy(groupBoundsPolicy);
  }

  public static interface HierarchyHotSpotModePeer
      extends HotSpotMode.HotSpotModePeer
  {
    public void _mousePressedLeft(double x, double y);

    public void _mouseReleased(MouseEvent ev);

    public void _updateNodeRealizerBounds(NodeRealizer realizer, double x, double y, double width, double height);

    public byte _getGroupBoundsPolicy();

    public void _setGroupBoundsPolicy(byte groupBoundsPolicy);
  }
}

/*
 * Edge-creation view mode for hierarchical graphs that forwards its operations to a peer object
 * made by GraphPeerFactory. The peer, typed by the nested interface, decides whether a bend is
 * accepted and holds the group border width and the option to connect on group node labels.
 */
package com.intellij.openapi.graph.view.hierarchy;

import com.intellij.openapi.graph.GraphPeerFactory;
import com.intellij.openapi.graph.PeerWrapper;
import com.intellij.openapi.graph.base.Node;
import com.intellij.openapi.graph.view.CreateEdgeMode;

public
class HierarchyCreateEdgeMode
    extends CreateEdgeMode
    implements PeerWrapper
{
  private HierarchyCreateEdgeModePeer _peer;

  public Object _getPeer()
  {
    return _peer;
  }

  /**
   * Sets the superclass peer first, then keeps a typed reference here; the cast throws
   * ClassCastException if the peer is not a HierarchyCreateEdgeModePeer.
   */
  public void _setPeer(Object peer)
  {
    super._setPeer(peer);
    _peer = (HierarchyCreateEdgeModePeer) peer;
  }


  protected HierarchyCreateEdgeMode(HierarchyCreateEdgeModePeer peer)
  {
    super(peer);
    _peer = peer;
  }

  public HierarchyCreateEdgeMode()
  {
    // The factory needs this instance, which cannot be passed inside super(), so the mode starts
    // with a null peer and is wired afterwards; _peer stays null until _setPeer returns.
    super( (CreateEdgeModePeer) null );
    _setPeer(GraphPeerFactory.getGraphPeerFactory().createHierarchyCreateEdgeModePeer(this));
  }

  public boolean acceptBend(Node start, Node hitNode, double x, double y)
  {
    return _peer._acceptBend(start, hitNode, x, y);
  }

  public final void setGroupBorderWidth(int groupBorderWidth)
  {
    _peer._setGroupBorderWidth(groupBorderWidth);
  }

  public final int getGroupBorderWidth()
  {
    return _peer._getGroupBorderWidth();
  }

  public final boolean isConnectOnGroupNodeLabelEnabled()
  {
    return _peer._isConnectOnGroupNodeLabelEnabled();
  }

  public final void setConnectOnGroupNodeLabelEnabled(boolean enabled)
  {
    _peer._setConnectOnGroupNodeLabelEnabled(enabled);
  }

  public static interface HierarchyCreateEdgeModePeer
      extends CreateEdgeMode.CreateEdgeModePeer
  {
    public boolean _acceptBend(Node start, Node hitNode, double x, double y);

    public void _setGroupBorderWidth(int groupBorderWidth);

    public int _getGroupBorderWidth();

    public boolean _isConnectOnGroupNodeLabelEnabled();

    public void _setConnectOnGroupNodeLabelEnabled(boolean enabled);
  }
}

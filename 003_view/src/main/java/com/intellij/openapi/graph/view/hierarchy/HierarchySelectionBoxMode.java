/*
 * Selection-box view mode for hierarchical graphs that adds no public behaviour of its own and
 * relies on a peer from GraphPeerFactory. The peer's extra method decides whether a node belongs
 * to the selection for a given box rectangle.
 */
package com.intellij.openapi.graph.view.hierarchy;

import com.intellij.openapi.graph.GraphPeerFactory;
import com.intellij.openapi.graph.PeerWrapper;
import com.intellij.openapi.graph.base.Node;
import com.intellij.openapi.graph.view.SelectionBoxMode;

import java.awt.geom.Rectangle2D;

public
class HierarchySelectionBoxMode
    extends SelectionBoxMode
    implements PeerWrapper
{
  private HierarchySelectionBoxModePeer _peer;

  public Object _getPeer()
  {
    return _peer;
  }

  public void _setPeer(Object peer)
  {
    super._setPeer(peer);
    _peer = (HierarchySelectionBoxModePeer) peer;
  }


  protected HierarchySelectionBoxMode(HierarchySelectionBoxModePeer peer)
  {
    super(peer);
    _peer = peer;
  }

  public HierarchySelectionBoxMode()
  {
    // The peer is attached after super(), since the factory needs this instance.
    super( (SelectionBoxModePeer) null );
    _setPeer(GraphPeerFactory.getGraphPeerFactory().createHierarchySelectionBoxModePeer(this));
  }

  public static interface HierarchySelectionBoxModePeer
      extends SelectionBoxMode.SelectionBoxModePeer
  {
    public boolean _belongsToSelection(Node node, Rectangle2D box);
  }
}

/*
 * Edit view mode for hierarchical graphs whose settings forward to a peer made by
 * GraphPeerFactory. Besides the group border width and the create-edge-on-group-label option, the
 * peer interface supplies the sub-modes (hot spot, create edge, selection box, move selection). It
 * also decides from a first and a last mouse event whether a gesture creates an edge.
 */
package com.intellij.openapi.graph.view.hierarchy;

import com.intellij.openapi.graph.GraphPeerFactory;
import com.intellij.openapi.graph.PeerWrapper;
import com.intellij.openapi.graph.view.EditMode;
import com.intellij.openapi.graph.view.ViewMode;

import java.awt.event.MouseEvent;

public
class HierarchyEditMode
    extends EditMode
    implements PeerWrapper
{
  private HierarchyEditModePeer _peer;

  public Object _getPeer()
  {
    return _peer;
  }

  public void _setPeer(Object peer)
  {
    // The base class and this class must share one peer, so super._setPeer runs before the cast to
    // the hierarchy peer type.
    super._setPeer(peer);
    _peer = (HierarchyEditModePeer) peer;
  }


  protected HierarchyEditMode(HierarchyEditModePeer peer)
  {
    super(peer);
    _peer = peer;
  }

  public HierarchyEditMode()
  {
    // Null first, because this cannot be handed to the factory inside super().
    super( (EditModePeer) null );
    _setPeer(GraphPeerFactory.getGraphPeerFactory().createHierarchyEditModePeer(this));
  }

  public final void setGroupBorderWidth(int groupBorderWidth)
  {
    _peer._setGroupBorderWidth(groupBorderWidth);
  }

  public final int getGroupBorderWidth()
  {
    return _peer._getGroupBorderWidth();
  }

  public final boolean isCreateEdgeOnGroupNodeLabelEnabled()
  {
    return _peer._isCreateEdgeOnGroupNodeLabelEnabled();
  }

  public final void setCreateEdgeOnGroupNodeLabelEnabled(boolean enabled)
  {
    _peer._setCreateEdgeOnGroupNodeLabelEnabled(enabled);
  }

  public static interface HierarchyEditModePeer
      extends EditMode.EditModePeer
  {
    public ViewMode _createHotSpotMode();

    public ViewMode _createCreateEdgeMode();

    public ViewMode _createSelectionBoxMode();

    public ViewMode _createMoveSelectionMode();

    public boolean _isCreateEdgeGesture(MouseEvent firstEvent, MouseEvent lastEvent);

    public void _setGroupBorderWidth(int groupBorderWidth);

    public int _getGroupBorderWidth();

    public boolean _isCreateEdgeOnGroupNodeLabelEnabled();

    public void _setCreateEdgeOnGroupNodeLabelEnabled(boolean enabled);
  }
}

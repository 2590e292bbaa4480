package com.intellij.openapi.graph.view;

import com.intellij.openapi.graph.base.Node;

import java.awt.geom.Rectangle2D;

/**
 * The mode that selects what lies in a box dragged open on the view. Calls go to a
 * SelectionBoxModePeer.
 */
public class SelectionBoxMode extends ViewMode {
  private SelectionBoxModePeer _peer;

  protected SelectionBoxMode(SelectionBoxModePeer peer) {
    super(peer);
    _peer = peer;
  }

  public void _setPeer(Object peer) {
    super._setPeer(peer);
    _peer = (SelectionBoxModePeer) peer;
  }

  public boolean belongsToSelection(Node node, Rectangle2D box) {
    return _peer._belongsToSelection(node, box);
  }

  public static interface SelectionBoxModePeer extends ViewMode.ViewModePeer {
    boolean _belongsToSelection(Node node, Rectangle2D box);
  }
}

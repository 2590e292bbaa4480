package com.intellij.openapi.graph.view;

import com.intellij.openapi.graph.GraphPeerFactory;

/**
 * The mode that moves the visible part of the view with the mouse and changes nothing.
 */
public class NavigationMode extends ViewMode {
  public NavigationMode() {
    super((ViewMode.ViewModePeer) null);
    _setPeer(GraphPeerFactory.getGraphPeerFactory().createNavigationModePeer(this));
  }
}

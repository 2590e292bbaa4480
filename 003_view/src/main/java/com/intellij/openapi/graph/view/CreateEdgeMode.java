package com.intellij.openapi.graph.view;

/**
 * The mode that draws a new edge from a node to another node. Calls go to a CreateEdgeModePeer.
 */
public class CreateEdgeMode extends ViewMode {
  protected CreateEdgeMode(CreateEdgeModePeer peer) {
    super(peer);
  }

  public static interface CreateEdgeModePeer extends ViewMode.ViewModePeer {
  }
}

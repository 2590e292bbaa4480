package com.intellij.openapi.graph.view;

/**
 * The mode that hands mouse input to a MouseInputEditor, e.g. one inside a node.
 */
public class MouseInputMode extends ViewMode {
  protected MouseInputMode(ViewMode.ViewModePeer peer) {
    super(peer);
  }
}

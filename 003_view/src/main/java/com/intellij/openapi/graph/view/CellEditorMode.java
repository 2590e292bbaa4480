package com.intellij.openapi.graph.view;

/**
 * The mode that edits a node in place (EditMode.setEditNodeMode).
 */
public class CellEditorMode extends ViewMode {
  protected CellEditorMode(ViewMode.ViewModePeer peer) {
    super(peer);
  }
}

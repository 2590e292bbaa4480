package com.intellij.openapi.graph.impl.builder;

import com.intellij.openapi.graph.view.CellEditorMode;
import com.intellij.openapi.graph.view.EditMode;
import com.intellij.openapi.graph.view.ViewMode;
import com.intellij.openapi.graph.view.hierarchy.HierarchyEditMode;

/**
 * Makes the modes of a graph builder's view (a project service): the edit mode of graphs with
 * groups, and, as the library's edit mode has by default, no popup mode (a right drag moves the
 * view) and no mode for editing a node in place.
 */
public class GraphEditModeFactory {
  public EditMode createEditMode(GraphBuilderImpl<?, ?> builder) {
    return new HierarchyEditMode();
  }

  public ViewMode createPopupMode(GraphBuilderImpl<?, ?> builder) {
    return null;
  }

  public CellEditorMode createCellEditorMode(GraphBuilderImpl<?, ?> builder) {
    return null;
  }
}

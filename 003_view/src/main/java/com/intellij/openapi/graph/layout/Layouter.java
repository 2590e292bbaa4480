package com.intellij.openapi.graph.layout;

import com.intellij.openapi.graph.GraphManager;

public interface Layouter {
  /** Keys of the data providers that mark the nodes and edges a layout may move; their values come from the library. */
  Object SELECTED_NODES = GraphManager.getGraphManager()._Layouter_SELECTED_NODES();
  Object SELECTED_EDGES = GraphManager.getGraphManager()._Layouter_SELECTED_EDGES();

  void doLayout(LayoutGraph graph);

  boolean canLayout(LayoutGraph graph);
}

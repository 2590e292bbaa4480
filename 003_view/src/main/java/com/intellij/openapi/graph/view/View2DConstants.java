package com.intellij.openapi.graph.view;

import com.intellij.openapi.graph.GraphManager;

public interface View2DConstants {
  /** Grid type of Graph2DView.setGridType; the value comes from the library. */
  int GRID_POINTS = GraphManager.getGraphManager()._View2DConstants_GRID_POINTS();
}

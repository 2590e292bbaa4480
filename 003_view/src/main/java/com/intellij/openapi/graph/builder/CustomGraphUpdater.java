package com.intellij.openapi.graph.builder;

import com.intellij.openapi.graph.view.Graph2D;
import com.intellij.openapi.graph.view.Graph2DView;

/** Runs at the end of each view update of a graph builder, after the layout. */
public interface CustomGraphUpdater {
  void update(Graph2D graph, Graph2DView view);
}

/*
 * Declares one callback that is passed a Graph2DSelectionEvent after a selection change.
 */
package com.intellij.openapi.graph.view;

public interface Graph2DSelectionListener {
  void onGraph2DSelectionEvent(Graph2DSelectionEvent event);
}

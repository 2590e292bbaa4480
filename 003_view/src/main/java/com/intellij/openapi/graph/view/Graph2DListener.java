/*
 * Declares one callback method that is passed a Graph2DEvent.
 */
package com.intellij.openapi.graph.view;

public interface Graph2DListener {
  void onGraph2DEvent(Graph2DEvent event);
}

/*
 * Restates Graph2DListener's single callback, so any implementation also serves as a
 * Graph2DListener.
 */
package com.intellij.openapi.graph.view.hierarchy;

import com.intellij.openapi.graph.view.Graph2DEvent;
import com.intellij.openapi.graph.view.Graph2DListener;

public interface DefaultNodeChangePropagator extends Graph2DListener {
  void onGraph2DEvent(Graph2DEvent event);
}

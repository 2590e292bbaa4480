/*
 * Single-method callback that receives a GraphEvent.
 */
package com.intellij.openapi.graph.base;

public interface GraphListener {
  void onGraphEvent(GraphEvent event);
}

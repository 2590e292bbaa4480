package com.intellij.openapi.graph.impl.base;

import app.table.Event;
import com.intellij.openapi.graph.base.GraphEvent;
import com.intellij.openapi.graph.impl.GraphBase;

/** Adapter of the graph API's GraphEvent over the library's Event. */
public class GraphEventImpl extends GraphBase implements GraphEvent {
  public GraphEventImpl(Event delegate) {
    super(delegate);
  }
}

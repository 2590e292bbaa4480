package com.intellij.openapi.graph.impl.view;

import app.diagram.HitCollector;
import com.intellij.openapi.graph.view.HitInfo;
import com.intellij.openapi.graph.impl.GraphBase;

/** Adapter of the graph API's HitInfo over the library's HitCollector. */
public class HitInfoImpl extends GraphBase implements HitInfo {
  private final HitCollector delegate;

  public HitInfoImpl(HitCollector delegate) {
    super(delegate);
    this.delegate = delegate;
  }
}

package com.intellij.openapi.graph.impl.layout;

import app.layout.AbstractLayouter;
import com.intellij.openapi.graph.layout.CanonicMultiStageLayouter;

/** Adapter of the graph API's CanonicMultiStageLayouter over the library's AbstractLayouter. */
public class CanonicMultiStageLayouterImpl extends LayouterImpl implements CanonicMultiStageLayouter {
  private final AbstractLayouter delegate;

  public CanonicMultiStageLayouterImpl(AbstractLayouter delegate) {
    super(delegate);
    this.delegate = delegate;
  }

  public void setSubgraphLayouterEnabled(boolean enabled) {
    delegate.setSubgraphLayouterEnabled(enabled);
  }
}

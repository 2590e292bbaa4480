/*
 * Lets graph API code run the library's Layouter2 on a LayoutGraph: both calls convert the API
 * graph to the library's GraphView and hand it to the delegate.
 */
package com.intellij.openapi.graph.impl.layout;

import app.layout.GraphView;
import app.layout.Layouter2;
import com.intellij.openapi.graph.impl.GraphBase;
import com.intellij.openapi.graph.layout.LayoutGraph;
import com.intellij.openapi.graph.layout.Layouter;

/** Adapter of the graph API's Layouter over the library's Layouter2. */
public class LayouterImpl extends GraphBase implements Layouter {
  /**
   * Typed as Layouter2 so calls need no cast; GraphBase receives the same object.
   */
  private final Layouter2 delegate;

  public LayouterImpl(Layouter2 delegate) {
    super(delegate);
    this.delegate = delegate;
  }

  public void doLayout(LayoutGraph graph) {
    delegate.layout(GraphBase.unwrap(graph, GraphView.class));
  }

  public boolean canLayout(LayoutGraph graph) {
    return delegate.canLayout(GraphBase.unwrap(graph, GraphView.class));
  }
}

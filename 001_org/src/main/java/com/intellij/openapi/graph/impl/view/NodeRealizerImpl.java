/*
 * Exposes the library's Shape3 as an API node realizer and node layout, and answers getNode by
 * wrapping the shape's getDiagram result as an API Node.
 */
package com.intellij.openapi.graph.impl.view;

import app.diagram.Shape3;
import com.intellij.openapi.graph.base.Node;
import com.intellij.openapi.graph.layout.NodeLayout;
import com.intellij.openapi.graph.view.NodeRealizer;
import com.intellij.openapi.graph.impl.GraphBase;

/** Adapter of the graph API's NodeRealizer, NodeLayout over the library's Shape3. */
public class NodeRealizerImpl extends GraphBase implements NodeRealizer, NodeLayout {
  /**
   * The delegate is kept with its library type so that getNode can call Shape3 methods without
   * casting GraphBase's delegate.
   */
  private final Shape3 delegate;

  public NodeRealizerImpl(Shape3 delegate) {
    super(delegate);
    this.delegate = delegate;
  }

  public Node getNode() {
    return GraphBase.wrap(delegate.getDiagram(), Node.class);
  }
}

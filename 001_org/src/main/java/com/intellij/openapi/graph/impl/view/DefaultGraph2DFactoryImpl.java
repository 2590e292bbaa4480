package com.intellij.openapi.graph.impl.view;

import app.diagram.DefaultGraphFactory;
import com.intellij.openapi.graph.base.Graph;
import com.intellij.openapi.graph.base.GraphFactory;
import com.intellij.openapi.graph.impl.GraphBase;

/** Adapter of the graph API's graph factory over the library's DefaultGraphFactory (the graphs it makes are diagram graphs). */
public class DefaultGraph2DFactoryImpl extends GraphBase implements GraphFactory {
  private final DefaultGraphFactory factory;

  public DefaultGraph2DFactoryImpl(DefaultGraphFactory factory) {
    super(factory);
    this.factory = factory;
  }

  public Graph createGraph(Object hint) {
    return GraphBase.wrap(factory.locate(GraphBase.unwrap(hint, Object.class)), Graph.class);
  }
}

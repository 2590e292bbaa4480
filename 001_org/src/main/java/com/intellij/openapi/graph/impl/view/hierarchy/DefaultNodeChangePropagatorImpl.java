package com.intellij.openapi.graph.impl.view.hierarchy;

import app.diagram.editor.f;
import app.diagram.c;

import com.intellij.openapi.graph.impl.GraphBase;
import com.intellij.openapi.graph.view.Graph2DEvent;
import com.intellij.openapi.graph.view.hierarchy.DefaultNodeChangePropagator;

public class DefaultNodeChangePropagatorImpl extends GraphBase implements DefaultNodeChangePropagator
{
  private final f handler;

  public DefaultNodeChangePropagatorImpl(f handler)
  {
    super(handler);
    this.handler = handler;
  }

  /**
   * Every event is forwarded after being unwrapped to c. Nothing is filtered here.
   */
  public void onGraph2DEvent(Graph2DEvent event)
  {
    handler.a(GraphBase.unwrap(event, c.class));
  }

}

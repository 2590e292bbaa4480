/*
 * Bridges Graph2DEvent delivery to a PropertyChangeHandler, which is also the object handed to
 * GraphBase. The propagator keeps no state of its own beyond that handler, so every event goes
 * straight through to it.
 */
package com.intellij.openapi.graph.impl.view.hierarchy;

import app.diagram.LayoutEvent;
import app.diagram.editor.PropertyChangeHandler;

import com.intellij.openapi.graph.impl.GraphBase;
import com.intellij.openapi.graph.view.Graph2DEvent;
import com.intellij.openapi.graph.view.hierarchy.DefaultNodeChangePropagator;

public class DefaultNodeChangePropagatorImpl extends GraphBase implements DefaultNodeChangePropagator
{
  private final PropertyChangeHandler handler;

  public DefaultNodeChangePropagatorImpl(PropertyChangeHandler handler)
  {
    super(handler);
    this.handler = handler;
  }

  /**
   * Every event is forwarded after being unwrapped to a LayoutEvent. Nothing is filtered here.
   */
  public void onGraph2DEvent(Graph2DEvent event)
  {
    handler.propertyChange(GraphBase.unwrap(event, LayoutEvent.class));
  }

}

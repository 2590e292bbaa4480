/*
 * Adapts a diagram shape event to the Graph2DSelectionEvent API. The constructor hands the event's
 * source to the superclass and keeps the event, and each query forwards to that event, wrapping
 * the target and diagram through GraphBase on the way out.
 */
package com.intellij.openapi.graph.impl.view;

import com.intellij.openapi.graph.impl.GraphBase;
import com.intellij.openapi.graph.view.Graph2DSelectionEvent;

public class Graph2DSelectionEventImpl extends Graph2DSelectionEvent {

  private final app.diagram.ShapeEvent selectionEvent;

  public Graph2DSelectionEventImpl(final app.diagram.ShapeEvent event) {
    // The source goes to the superclass, so getSource on this event reports the same object as the
    // wrapped shape event.
    super(event.getSource());
    this.selectionEvent = event;
  }

  @Override
  public boolean isNodeSelection() {
    return selectionEvent.isVertexTarget(); 
  }

  @Override
  public boolean isEdgeSelection() {
    return selectionEvent.isEdgeTarget(); 
  }

  @Override
  public boolean isBendSelection() {
    return selectionEvent.isHandleTarget(); 
  }

  @Override
  public Object getSubject() {
    return GraphBase.wrap(selectionEvent.getTarget(), Object.class); 
  }

  @Override
  public com.intellij.openapi.graph.view.Graph2D getGraph2D() {
    return GraphBase.wrap( selectionEvent.getDiagram(), com.intellij.openapi.graph.view.Graph2D.class); 
  }
 


}

package com.intellij.openapi.graph.impl.view;

import com.intellij.openapi.graph.impl.GraphBase;
import com.intellij.openapi.graph.view.Graph2DSelectionEvent;

/**
 * Extends the event type rather than GraphBase. The source is taken from the wrapped event, so
 * listeners see the same source object it reports.
 */
public class Graph2DSelectionEventImpl extends Graph2DSelectionEvent {

  private final a.j.de selectionEvent;

  public Graph2DSelectionEventImpl(final a.j.de event) {
    super(event.getSource());
    this.selectionEvent = event;
  }

  @Override
  public boolean isNodeSelection() {
    return selectionEvent.a(); 
  }

  @Override
  public boolean isEdgeSelection() {
    return selectionEvent.b(); 
  }

  @Override
  public boolean isBendSelection() {
    return selectionEvent.c(); 
  }

  @Override
  public Object getSubject() {
    // Wrapped with Object.class as the target, so callers get no narrower static type and must
    // test the subject's type themselves.
    return GraphBase.wrap(selectionEvent.d(), Object.class); 
  }

  @Override
  public com.intellij.openapi.graph.view.Graph2D getGraph2D() {
    return (com.intellij.openapi.graph.view.Graph2D) GraphBase.wrap( selectionEvent.e(), com.intellij.openapi.graph.view.Graph2D.class); 
  }
 


}

package com.intellij.openapi.graph.view;

import java.util.EventObject;

/**
 * Tells a Graph2DSelectionListener that the selection state of a node, an edge or a bend (the
 * subject) has changed.
 */
public abstract class Graph2DSelectionEvent extends EventObject {
  protected Graph2DSelectionEvent(Object source) {
    super(source);
  }

  public abstract boolean isNodeSelection();

  public abstract boolean isEdgeSelection();

  public abstract boolean isBendSelection();

  public abstract Object getSubject();

  public abstract Graph2D getGraph2D();
}

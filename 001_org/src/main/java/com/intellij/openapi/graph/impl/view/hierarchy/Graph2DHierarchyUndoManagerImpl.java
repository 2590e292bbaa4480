/*
 * Adapts a GraphController to the hierarchy undo-manager interface. Undo, redo, listener
 * registration and the active graph are forwarded to the controller given at construction, which
 * the superclass also receives. Hierarchy events go to the controller's onEvent and plain graph
 * events go to its onChange, each unwrapped through GraphBase first.
 */
package com.intellij.openapi.graph.impl.view.hierarchy;

import app.diagram.editor.DiagramEvent;
import app.diagram.editor.GraphController;
import app.table.Event;
import app.table.Graph2;

import com.intellij.openapi.graph.base.Graph;
import com.intellij.openapi.graph.base.GraphEvent;
import com.intellij.openapi.graph.impl.GraphBase;
import com.intellij.openapi.graph.impl.view.Graph2DUndoManagerImpl;
import com.intellij.openapi.graph.view.hierarchy.Graph2DHierarchyUndoManager;
import com.intellij.openapi.graph.view.hierarchy.HierarchyEvent;

import java.beans.PropertyChangeListener;

public class Graph2DHierarchyUndoManagerImpl extends Graph2DUndoManagerImpl implements Graph2DHierarchyUndoManager
{
  /**
   * The controller is also passed to super, so the inherited undo behaviour and the calls here act
   * on the same controller.
   */
  private final GraphController mgr;

  public Graph2DHierarchyUndoManagerImpl(GraphController mgr)
  {
    super(mgr);
    this.mgr = mgr;
  }

  public void hierarchyChange(HierarchyEvent hierarchyEvent)
  {
    // Hierarchy events take the controller's onEvent path, unlike onGraphEvent, which uses
    // onChange. Routing an event through the wrong method would give it the other kind of
    // handling.
    mgr.onEvent(GraphBase.unwrap(hierarchyEvent, DiagramEvent.class));
  }

  public void addPropertyChangeListener(PropertyChangeListener propertyChangeListener)
  {
    // Listeners are added to and removed from the controller's change-listener list; this class
    // keeps no list of its own.
    mgr.addChangeListener(propertyChangeListener);
  }

  public void removePropertyChangeListener(PropertyChangeListener propertyChangeListener)
  {
    mgr.removeChangeListener(propertyChangeListener);
  }

  public Graph getActiveGraph()
  {
    return GraphBase.wrap(mgr.getCurrentGraph(), Graph.class);
  }

  /**
   * The graph must unwrap to Graph2. The getter above wraps the delegate's value back as Graph.
   */
  public void setActiveGraph(Graph graph)
  {
    mgr.setCurrentGraph(GraphBase.unwrap(graph, Graph2.class));
  }

  @Override
  public void onGraphEvent(GraphEvent e) {
    // The event must unwrap to Event before it is forwarded.
    mgr.onChange(GraphBase.unwrap(e, Event.class));
  }

  @Override
  public void redo()
  {
    mgr.redo();
  }

  @Override
  public void undo()
  {
    mgr.undo();
  }
}

/*
 * Extends the 2D undo manager with hierarchy support by forwarding every call to one c instance,
 * which the superclass also receives. Hierarchy and graph events are unwrapped to t and bb before
 * forwarding, the active graph is wrapped or unwrapped around q, and listener registration, undo
 * and redo pass straight through.
 */
package com.intellij.openapi.graph.impl.view.hierarchy;

import app.table.bb;
import app.table.q;
import app.diagram.editor.c;
import app.diagram.editor.t;

import com.intellij.openapi.graph.base.Graph;
import com.intellij.openapi.graph.base.GraphEvent;
import com.intellij.openapi.graph.impl.GraphBase;
import com.intellij.openapi.graph.impl.view.Graph2DUndoManagerImpl;
import com.intellij.openapi.graph.view.hierarchy.Graph2DHierarchyUndoManager;
import com.intellij.openapi.graph.view.hierarchy.HierarchyEvent;

import java.beans.PropertyChangeListener;

public class Graph2DHierarchyUndoManagerImpl extends Graph2DUndoManagerImpl implements Graph2DHierarchyUndoManager
{
  private final c mgr;

  public Graph2DHierarchyUndoManagerImpl(c mgr)
  {
    super(mgr);
    this.mgr = mgr;
  }

  public void hierarchyChange(HierarchyEvent hierarchyEvent)
  {
    mgr.a(GraphBase.unwrap(hierarchyEvent, t.class));
  }

  public void addPropertyChangeListener(PropertyChangeListener propertyChangeListener)
  {
    mgr.a(propertyChangeListener);
  }

  public void removePropertyChangeListener(PropertyChangeListener propertyChangeListener)
  {
    mgr.b(propertyChangeListener);
  }

  public Graph getActiveGraph()
  {
    return GraphBase.wrap(mgr.p(), Graph.class);
  }

  public void setActiveGraph(Graph graph)
  {
    mgr.b(GraphBase.unwrap(graph, q.class));
  }

  @Override
  public void onGraphEvent(GraphEvent e) {
    mgr.a((bb)(GraphBase.unwrap(e, bb.class)));
  }

  @Override
  public void redo()
  {
    // Overrides the superclass redo without calling it, so only mgr handles the step.
    mgr.g();
  }

  @Override
  public void undo()
  {
    // Undo likewise skips the superclass version and goes straight to mgr.
    mgr.f();
  }
}

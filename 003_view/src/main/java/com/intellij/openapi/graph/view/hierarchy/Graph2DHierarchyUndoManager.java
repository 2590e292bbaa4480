/*
 * Undo manager contract that also listens to hierarchy changes and graph events, tracks an active
 * graph through a getter and setter, accepts property change listeners, and offers undo and redo.
 */
package com.intellij.openapi.graph.view.hierarchy;

import com.intellij.openapi.graph.base.Graph;
import com.intellij.openapi.graph.base.GraphEvent;
import com.intellij.openapi.graph.view.Graph2DUndoManager;

import java.beans.PropertyChangeListener;

public interface Graph2DHierarchyUndoManager
    extends Graph2DUndoManager, HierarchyListener
{

  void hierarchyChange(HierarchyEvent event);

  void addPropertyChangeListener(PropertyChangeListener listener);

  void removePropertyChangeListener(PropertyChangeListener listener);

  Graph getActiveGraph();

  void setActiveGraph(Graph graph);

  void onGraphEvent(GraphEvent event);

  void redo();

  void undo();
}

package com.intellij.openapi.graph.builder;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.graph.view.EdgeLabel;
import com.intellij.openapi.graph.view.EdgeRealizer;
import com.intellij.openapi.graph.view.EditMode;
import com.intellij.openapi.graph.view.Graph2DView;
import com.intellij.openapi.graph.view.NodeRealizer;

import java.util.Collections;

/** How a graph builder draws the objects of its data model, and what the user may do with them. */
public abstract class GraphPresentationModel<N, E> implements Disposable {
  public abstract NodeRealizer getNodeRealizer(N node);

  public abstract EdgeRealizer getEdgeRealizer(E edge);

  /** Which edges the user may draw. */
  public abstract EdgeCreationPolicy<N> getEdgeCreationPolicy();

  /** The labels of an edge; none by default. */
  public Iterable<EdgeLabel> getEdgeLabels(E edge, String edgeName) {
    return Collections.emptyList();
  }

  /** Deletes nodes and edges on the user's request; by default nothing can be deleted. */
  public DeleteProvider<N, E> getDeleteProvider() {
    return null;
  }

  /** Changes the view and the edit mode after the builder has set them up. */
  public void customizeSettings(Graph2DView view, EditMode editMode) {
  }

  public void dispose() {
  }
}

package com.intellij.openapi.graph.builder;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.graph.base.Edge;
import com.intellij.openapi.graph.base.Node;
import com.intellij.openapi.graph.view.EditMode;
import com.intellij.openapi.graph.view.Graph2D;
import com.intellij.openapi.graph.view.Graph2DView;
import com.intellij.openapi.project.Project;

import java.util.Collection;

/**
 * Keeps a graph and its view in step with a data model, and draws it as the presentation model
 * says. Its view's data provider gives the builder under GRAPH_BUILDER_KEY.
 */
public abstract class GraphBuilder<N, E> implements Disposable {
  public static final String GRAPH_BUILDER_KEY = "GraphBuilder";

  public abstract void initialize();

  /** Reads the data model again and brings the graph and the view up to date. */
  public abstract void updateGraph();

  public abstract void updateView();

  public abstract GraphDataModel<N, E> getGraphDataModel();

  public abstract GraphPresentationModel<N, E> getGraphPresentationModel();

  public abstract N getNodeObject(Node node);

  public abstract E getEdgeObject(Edge edge);

  public abstract String getNodeName(N nodeObject);

  public abstract Node getNode(N nodeObject);

  public abstract Collection<N> getNodeObjects();

  public abstract Graph2D getGraph();

  public abstract Graph2DView getView();

  public abstract Project getProject();

  public abstract EditMode getEditMode();
}

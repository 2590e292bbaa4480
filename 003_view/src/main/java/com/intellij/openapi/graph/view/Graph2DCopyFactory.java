/*
 * Extends GraphFactory with creation methods for a graph, for a node in a given graph, and for an
 * edge between two given nodes, each taking an extra untyped hint object.
 */
package com.intellij.openapi.graph.view;

import com.intellij.openapi.graph.base.Edge;
import com.intellij.openapi.graph.base.Graph;
import com.intellij.openapi.graph.base.GraphFactory;
import com.intellij.openapi.graph.base.Node;

public interface Graph2DCopyFactory extends GraphFactory
{

  public Graph createGraph( Object hint );

  public Node createNode( Graph graph, Object hint );

  public Edge createEdge( Graph graph, Node source, Node target, Object hint );
}

/*
 * Declares a clipboard for graphs with node hierarchy: nodes from a cursor are copied, then pasted
 * into a graph, optionally at a point x, y, returning a NodeList.
 */
package com.intellij.openapi.graph.view.hierarchy;

import com.intellij.openapi.graph.base.Graph;
import com.intellij.openapi.graph.base.NodeCursor;
import com.intellij.openapi.graph.base.NodeList;
import com.intellij.openapi.graph.view.Graph2DClipboard;

public interface Graph2DHierarchyClipboard
    extends Graph2DClipboard
{

  boolean isEmpty();

  void copyToClipBoard(Graph graph, NodeCursor nodes);

  NodeList pasteFromClipBoard(Graph graph, double x, double y);

  NodeList pasteFromClipBoard(Graph graph);
}

package com.intellij.openapi.graph.impl.view.hierarchy;

import app.table.q;
import app.table.v;
import app.diagram.editor.b;

import com.intellij.openapi.graph.base.Graph;
import com.intellij.openapi.graph.base.NodeCursor;
import com.intellij.openapi.graph.base.NodeList;
import com.intellij.openapi.graph.impl.GraphBase;
import com.intellij.openapi.graph.impl.view.Graph2DClipboardImpl;
import com.intellij.openapi.graph.view.hierarchy.Graph2DHierarchyClipboard;

/**
 * Clipboard adapter. The graph always unwraps to q, and pasted nodes come back wrapped as a
 * NodeList.
 */
public class Graph2DHierarchyClipboardImpl extends Graph2DClipboardImpl implements Graph2DHierarchyClipboard
{
  private final b layouter;

  public Graph2DHierarchyClipboardImpl(b hc)
  {
    super(hc);
    layouter = hc;
  }

  public boolean isEmpty()
  {
    return layouter.c();
  }

  /**
   * The selection cursor is unwrapped to v and handed on as is.
   */
  public void copyToClipBoard(Graph graph, NodeCursor selectedNodes)
  {
  	layouter.a(GraphBase.unwrap(graph, q.class), GraphBase.unwrap(selectedNodes, v.class));
  }

  /**
   * This overload passes a target position. The overload below passes only the graph, so placement
   * is left to the delegate.
   */
  public NodeList pasteFromClipBoard(Graph graph, double posX, double posY)
  {
    return GraphBase.wrap(layouter.a(GraphBase.unwrap(graph, q.class), posX, posY), NodeList.class);
  }

  public NodeList pasteFromClipBoard(Graph graph)
  {
    return GraphBase.wrap(layouter.a(GraphBase.unwrap(graph, q.class)), NodeList.class);
  }
}

package com.intellij.openapi.graph.impl.view.hierarchy;

import app.table.Cursor2;
import app.table.Graph2;
import app.diagram.editor.HierarchyLayouter;

import com.intellij.openapi.graph.base.Graph;
import com.intellij.openapi.graph.base.NodeCursor;
import com.intellij.openapi.graph.base.NodeList;
import com.intellij.openapi.graph.impl.GraphBase;
import com.intellij.openapi.graph.impl.view.Graph2DClipboardImpl;
import com.intellij.openapi.graph.view.hierarchy.Graph2DHierarchyClipboard;

/**
 * Clipboard adapter. The graph always unwraps to Graph2, and pasted nodes come back wrapped as a
 * NodeList.
 */
public class Graph2DHierarchyClipboardImpl extends Graph2DClipboardImpl implements Graph2DHierarchyClipboard
{
  private final HierarchyLayouter layouter;

  public Graph2DHierarchyClipboardImpl(HierarchyLayouter hc)
  {
    super(hc);
    layouter = hc;
  }

  public boolean isEmpty()
  {
    return layouter.isEmptyGraph();
  }

  /**
   * The selection cursor is unwrapped to Cursor2 and handed on as is.
   */
  public void copyToClipBoard(Graph graph, NodeCursor selectedNodes)
  {
  	layouter.updateGraph(GraphBase.unwrap(graph, Graph2.class), GraphBase.unwrap(selectedNodes, Cursor2.class));
  }

  /**
   * This overload passes a target position. The overload below passes only the graph, so placement
   * is left to the delegate.
   */
  public NodeList pasteFromClipBoard(Graph graph, double posX, double posY)
  {
    return GraphBase.wrap(layouter.copySelectionAt(GraphBase.unwrap(graph, Graph2.class), posX, posY), NodeList.class);
  }

  public NodeList pasteFromClipBoard(Graph graph)
  {
    return GraphBase.wrap(layouter.copySelection(GraphBase.unwrap(graph, Graph2.class)), NodeList.class);
  }
}

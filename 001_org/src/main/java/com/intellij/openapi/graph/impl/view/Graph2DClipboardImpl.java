package com.intellij.openapi.graph.impl.view;

import app.diagram.EditController;
import com.intellij.openapi.graph.impl.GraphBase;
import com.intellij.openapi.graph.view.Graph2DClipboard;

/** Adapter of the graph API's clipboard over the library's EditController (cut, copy and paste of a view's selection). */
public class Graph2DClipboardImpl extends GraphBase implements Graph2DClipboard {
  public Graph2DClipboardImpl(EditController delegate) {
    super(delegate);
  }
}

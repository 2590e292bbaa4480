package com.intellij.openapi.graph.view;

import javax.swing.JComponent;

/** Draws a node with a Swing component, as a list cell renderer draws a list cell. */
public interface NodeCellRenderer {
  JComponent getNodeCellRendererComponent(Graph2DView view, NodeRealizer realizer, Object value, boolean selected);
}

package com.intellij.openapi.graph.view;

/** A node realizer that may paint its node through a cell renderer. */
public interface GenericNodeRealizer extends NodeRealizer {
  /** The renderer that paints the node, or null when the realizer paints it itself. */
  NodeCellRenderer getNodeCellRenderer();
}

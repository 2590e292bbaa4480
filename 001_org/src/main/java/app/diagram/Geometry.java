package app.diagram;

import java.awt.Component;

/**
 * Gives the Swing component that draws a node, as a list cell renderer gives the one of a list
 * cell (see NodeCellRenderer).
 */
public interface Geometry {
  Component getNodeCellRendererComponent(GraphView view, Shape3 node, Object value, boolean selected);
}

package app.layout;

import java.awt.Rectangle;

/**
 * The geometry of a graph's nodes, edges, ports and labels, looked up by node or edge.
 */
public interface LayoutData {
  NodeBounds getNodeBoundsValue(Object node);

  EdgeLayout getEdgeRealizer(Object edge);

  LabelHost[] getNodePortsValue(Object node);

  LabelItem[] getEdgeLabelsValue(Object edge);

  /** The smallest rectangle holding all nodes and bends. */
  Rectangle getBoundingRectangle();
}

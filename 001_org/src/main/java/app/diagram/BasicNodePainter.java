package app.diagram;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Paint handler of generic shapes (kc) that paints a node as a cell: the full painting
 * (paintBackground) paints the cell, the quick one is left to the subclass; the colours are the
 * shape's fill (the selection colour when selected) and outline.
 */
public abstract class BasicNodePainter implements kc.m_ {
  public void paintBackground(Shape3 node, Graphics2D g) {
    paintCell(node, g, false);
  }

  /** Paints the node; quick painting may leave out details. */
  protected abstract void paintCell(Shape3 node, Graphics2D g, boolean quick);

  protected Color getFillColor(Shape3 node, boolean selected) {
    return selected ? Shape3.getSelectionColor() : node.getFillColor();
  }

  protected Color getLineColor(Shape3 node, boolean selected) {
    return node.getOutlineColor();
  }
}

/*
 * Declares two ways of painting a Graph2D onto a Graphics2D: paint and paintSloppy.
 */
package com.intellij.openapi.graph.view;

import java.awt.Graphics2D;

public interface Graph2DRenderer {
  void paint(Graphics2D graphics, Graph2D graph);

  void paintSloppy(Graphics2D graphics, Graph2D graph);
}

/*
 * Something that paints itself on a Graphics2D and reports its bounds rectangle.
 */
package com.intellij.openapi.graph.view;

import java.awt.Graphics2D;
import java.awt.Rectangle;

public interface Drawable {
  void paint(Graphics2D graphics);

  Rectangle getBounds();
}

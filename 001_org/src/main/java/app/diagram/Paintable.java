package app.diagram;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Interface of an object that supports being painted at a given Graphics2D context.
 */
public interface Paintable {

  /**
   * Paints this object on the given Graphics2D context.
   * @param ctx context to paint on
   */
  void paint(Graphics2D ctx);
  
  Rectangle getBounds();
}

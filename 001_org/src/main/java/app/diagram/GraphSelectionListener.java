/*
 * Event listener with a single callback that receives a ShapeEvent.
 */
package app.diagram;

import java.util.EventListener;

public interface GraphSelectionListener extends EventListener {
  public abstract void onGraph2DSelectionEvent(ShapeEvent evt);
}

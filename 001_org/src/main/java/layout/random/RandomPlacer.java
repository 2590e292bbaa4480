package layout.random;

import app.layout.Geometry;
import app.layout.GraphView;
import app.layout.Layouter2;
import app.table.Cursor2;

import java.awt.Rectangle;
import java.util.Random;

/**
 * Places every node at a random spot inside the bounds (the whole node inside, where it fits) and
 * straightens every edge.
 */
public class RandomPlacer implements Layouter2 {
  private Rectangle bounds = new Rectangle(0, 0, 500, 500);
  private final Random random = new Random();

  public void setBounds(Rectangle bounds) {
    this.bounds = new Rectangle(bounds);
  }

  public boolean canLayout(GraphView graph) {
    return true;
  }

  public void layout(GraphView graph) {
    for (Cursor2 c = graph.nodes(); c.hasCurrent(); c.advance()) {
      double freeX = Math.max(0, bounds.width - graph.getNodeWidth(c.current()));
      double freeY = Math.max(0, bounds.height - graph.getNodeHeight(c.current()));
      graph.setNodeLocation(c.current(), bounds.x + random.nextDouble() * freeX, bounds.y + random.nextDouble() * freeY);
    }
    Geometry.resetAllBends(graph);
  }
}

/*
 * Checks where PathLayout puts a 40 by 10 label at its default position on an edge between two 20
 * by 20 boxes with one bend at (210, 10), before and after a quarter-turn rotation. Both expected
 * corners put the label's center on the bend.
 */
package app.diagram;

import app.geometry.Point2;
import app.geometry.Size;
import app.layout.GraphIndex;
import app.layout.Rectangle2;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class PathLayoutTest {
  @Test
  void theDefaultLabelSitsCenteredOnTheMiddleOfThePathAndTurnsWithIt() {
    Rectangle2 source = new Rectangle2(0, 0, 20, 20), target = new Rectangle2(200, 200, 20, 20);
    GraphIndex edge = new GraphIndex();
    edge.addBend(210, 10);
    PathLayout layout = new PathLayout();
    Point2 corner = layout.computeLabelPosition(new Size(40, 10), edge, source, target, layout.getDefaultPosition());
    // The corner is the bend minus half the label size: (210 - 20, 10 - 5).
    assertEquals(new Point2(190, 5), corner, "half way along the bent path: on its corner (210, 10)");
    // Turning by π/2 swaps the extents to 10 by 40, so the corner becomes (210 - 5, 10 - 20) =
    // (205, -10).
    layout.setRotation(Math.PI / 2);
    Point2 turned = layout.computeLabelPosition(new Size(40, 10), edge, source, target, layout.getDefaultPosition());
    assertEquals(205, turned.x, 1e-9, "turned upright, the label is 10 wide");
    assertEquals(-10, turned.y, 1e-9);
  }
}

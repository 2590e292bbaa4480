/*
 * Registers a handler for "Line" and checks it keeps only the x/y of the line's direct point
 * children as Point2 bends, ignoring the point nested inside an unknown element and the unknown
 * element inside a point.
 */
package app.graph.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.geometry.Point2;
import java.io.StringReader;
import org.junit.jupiter.api.Test;

class PolylineHandlerTest {
  @Test
  void readsTheBendPointsOfALineAndSkipsUnknownElements() throws Exception {
    PolylineHandler line = new PolylineHandler();
    ElementHandler root = new ElementHandler();
    root.addHandler("Line", line);
    new GmlParser(root).parse(new StringReader(
        "Line [ point [ x 1 y 2 ] other [ point [ x 9 y 9 ] ] point [ x 3.5 y -4 extra [ x 7 ] ] ]"));
    assertEquals(2, line.getPoints().size());
    Point2 first = (Point2) line.getPoints().first();
    Point2 last = (Point2) line.getPoints().last();
    assertEquals("1.0,2.0 3.5,-4.0", first.getX() + "," + first.getY() + " " + last.getX() + "," + last.getY());
  }
}

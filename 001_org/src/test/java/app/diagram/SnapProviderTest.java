/*
 * Checks the GraphKeys end snappers SnapProvider returns for an edge's source and target. The
 * numbers fit offsets taken from the node center and pulled back along the direction (-1, 0) onto
 * the border: 50 from the 40-wide source gives x 20, 80 from the 60-wide target gives x 30, and 5,
 * already inside the source, gives null.
 */
package app.diagram;

import app.geometry.Point2;
import app.layout.GraphKeys;
import app.table.Edge2;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class SnapProviderTest {
  @Test
  void anEndOffsetOutsideTheNodeSnapsOntoItsBoundaryAndOneInsideDoesNot() {
    DiagramGraph graph = new DiagramGraph();
    Edge2 edge = graph.createEdge(graph.createNode(100, 100, 40, 30, "a"), graph.createNode(300, 100, 60, 30, "b"));
    GraphKeys source = (GraphKeys) new SnapProvider(graph, true).get(edge);
    Point2 snapped = source.snapToBoundary(graph.getRealizer(edge.source()), 50, 0, -1, 0);
    assertEquals(20, snapped.x, 0.5);
    assertEquals(0, snapped.y, 0.01);
    assertNull(source.snapToBoundary(graph.getRealizer(edge.source()), 5, 0, -1, 0));
    GraphKeys target = (GraphKeys) new SnapProvider(graph, false).get(edge);
    assertEquals(30, target.snapToBoundary(graph.getRealizer(edge.target()), 80, 0, -1, 0).x, 0.5);
  }
}

/*
 * GraphLayoutMapper wraps a three-node chain as a separate graph, which GraphLayout(0) lays out.
 * The test checks that the original keeps its coordinates until applyRealizers copies them back.
 * After the original loses c and gains d, updateLayout must bring the copy's nodes and edges in
 * line.
 */
package app.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.layout2.GraphLayout;
import app.table.Node2;
import org.junit.jupiter.api.Test;

class GraphLayoutMapperTest {
  @Test
  void layoutRunsOnACopyAndIsWrittenBackToTheOriginal() {
    GraphRealizerBuilder original = new GraphRealizerBuilder();
    Node2 a = original.createNode();
    Node2 b = original.createNode();
    Node2 c = original.createNode();
    original.createEdge(a, b);
    original.createEdge(b, c);
    Node2[] nodes = {a, b, c};
    for (int i = 0; i < nodes.length; i++) {
      original.setNodeSize(nodes[i], 20, 20);
      // Distinct start points (5i, 3i) give b an x of 5 to compare against.
      original.setNodeLocation(nodes[i], 5 * i, 3 * i);
    }
    GraphLayoutMapper copy = new GraphLayoutMapper(original);
    new GraphLayout(0).layout(copy);
    assertEquals(5, original.getNodeX(b), "the original is untouched before applyRealizers");
    copy.applyRealizers();
    for (Node2 v : new Node2[] {a, b, c}) {
      // getNewNode maps an original node to its node in the copy.
      assertEquals(copy.getNodeX(copy.getNewNode(v)), original.getNodeX(v), 1e-9);
      assertEquals(copy.getNodeY(copy.getNewNode(v)), original.getNodeY(v), 1e-9);
    }
    original.removeNode(c);
    Node2 d = original.createNode();
    copy.updateLayout();
    // After the update the copy holds a, b and d.
    assertEquals(3, copy.nodeCount());
    assertEquals(d, copy.getOriginalNode(copy.getNewNode(d)));
    // Removing c also removed the edge b-c, so only a-b is left.
    assertEquals(1, copy.edgeCount());
  }
}

/*
 * Runs ContourSmoother on layers whose order disagrees with node x: layer 0 lists a (x 100) before
 * b (x 0). Afterwards the layer must hold b first and a last, and a must keep its x of 100.
 */
package app.graph.layout.edges;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.layout.GraphRealizerBuilder;
import app.table.Node2;
import org.junit.jupiter.api.Test;

class ContourSmootherTest {
  @Test
  void layersOfPlacedNodesAreReorderedByTheirX() {
    GraphRealizerBuilder g = new GraphRealizerBuilder();
    Node2 a = g.createNode(), b = g.createNode(), c = g.createNode();
    g.createEdge(a, c);
    g.createEdge(b, c);
    g.setNodeCenter(a, 100, 0);
    g.setNodeCenter(b, 0, 0);
    g.setNodeCenter(c, 50, 80);
    LayerList layers = new LayerList();
    layers.insertLayer((byte) 0, 0).add(a);
    layers.get(0).add(b);
    layers.insertLayer((byte) 0, 1).add(c);
    EdgeStyles styles = new EdgeStyles();
    new ContourSmoother().runLayout(g, layers, styles, new Context2(g, styles));
    assertEquals(b, layers.get(0).getNodes().first());
    assertEquals(a, layers.get(0).getNodes().last());
    assertEquals(100, g.getNodeCenterX(a), 1e-9);
  }
}

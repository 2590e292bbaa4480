package app.graph.layout.edges;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.graph.orthogonal.BackEdgeReverser;
import app.layout.GraphRealizerBuilder;
import app.table.Cursor2;
import app.table.Edge2;
import app.table.Node2;
import org.junit.jupiter.api.Test;

class LayeringTest {
  @Test
  void componentsAreLayeredApartAndMergedLayerByLayer() {
    GraphRealizerBuilder g = new GraphRealizerBuilder();
    Node2 a1 = g.createNode(), a2 = g.createNode(), a3 = g.createNode(), a4 = g.createNode(), b1 = g.createNode(), b2 = g.createNode();
    g.createEdge(a1, a2);
    g.createEdge(a2, a3);
    g.createEdge(a4, a2);
    g.createEdge(b1, b2);
    LayerList layers = new LayerList();
    new ComponentwiseLayerer(new PartitionLayerer(new BackEdgeReverser())).layer(g, layers, new EdgeStyles());
    assertEquals(6, g.nodeCount());
    assertEquals(4, g.edgeCount());
    int[] layer = new int[g.nodeCount()];
    int placed = 0;
    for (int i = 0; i < layers.size(); i++) {
      for (Cursor2 c = layers.get(i).getNodes().cursor(); c.hasCurrent(); c.advance()) {
        layer[c.current().index()] = i;
        placed++;
      }
    }
    assertEquals(6, placed);
    assertEquals(3, layers.size());
    assertEquals(0, layer[b1.index()]);
    assertEquals(layer[a1.index()], layer[a4.index()]);
    for (Edge2 e : g.getEdgeArray()) {
      assertEquals(layer[e.source().index()] + 1, layer[e.target().index()], e + " does not go one layer down");
    }
  }
}

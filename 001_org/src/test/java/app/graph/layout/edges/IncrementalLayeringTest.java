package app.graph.layout.edges;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.layout.GraphRealizerBuilder;
import app.table.Cursor2;
import app.table.Node2;
import java.util.Arrays;
import org.junit.jupiter.api.Test;

class IncrementalLayeringTest {
  @Test
  void newNodesGoBelowTheirLayeredSourcesAndNewComponentsAreMergedIn() {
    GraphRealizerBuilder g = new GraphRealizerBuilder();
    Node2 a = g.createNode(), b = g.createNode(), c = g.createNode(), d = g.createNode(), e = g.createNode();
    g.createEdge(a, b);
    g.createEdge(b, c);
    g.createEdge(d, e);
    LayerList layers = new LayerList();
    layers.insertLayer((byte) 0, 0).add(a);
    layers.insertLayer((byte) 0, 1).add(b);
    new IncrementalLayerer().layerIncremental(g, layers, new EdgeStyles(), Arrays.asList(c, d, e));
    int[] layer = new int[g.nodeCount()];
    for (int i = 0; i < layers.size(); i++) {
      for (Cursor2 cur = layers.get(i).getNodes().cursor(); cur.hasCurrent(); cur.advance()) {
        layer[cur.current().index()] = i;
      }
    }
    assertEquals(3, layers.size());
    assertEquals(0, layer[a.index()]);
    assertEquals(1, layer[b.index()]);
    assertEquals(2, layer[c.index()]);
    assertEquals(0, layer[d.index()]);
    assertEquals(1, layer[e.index()]);
  }
}

package app.graph.layout.edges;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.layout.GraphRealizerBuilder;
import app.table.Cursor2;
import app.table.Edge2;
import app.table.Node2;
import org.junit.jupiter.api.Test;

class CrossingMinimizerTest {
  GraphRealizerBuilder g = new GraphRealizerBuilder();
  LayerList layers = new LayerList();

  void layer(Node2... nodes) {
    Layer l = layers.insertLayer((byte) 0, layers.size());
    for (Node2 v : nodes) {
      l.add(v);
    }
  }

  int crossings() {
    int[] pos = new int[g.nodeCount()];
    int[] layer = new int[g.nodeCount()];
    for (int i = 0; i < layers.size(); i++) {
      int p = 0;
      for (Cursor2 c = layers.get(i).getNodes().cursor(); c.hasCurrent(); c.advance()) {
        layer[c.current().index()] = i;
        pos[c.current().index()] = p++;
      }
    }
    int n = 0;
    Edge2[] edges = g.getEdgeArray();
    for (Edge2 e : edges) {
      for (Edge2 f : edges) {
        if (layer[e.source().index()] == layer[f.source().index()] && pos[e.source().index()] < pos[f.source().index()] && pos[e.target().index()] > pos[f.target().index()]) {
          n++;
        }
      }
    }
    return n;
  }

  @Test
  void reordersTheLayersUntilNoEdgesCross() {
    Node2 a = g.createNode(), b = g.createNode(), c = g.createNode(), d = g.createNode(), e = g.createNode(), f = g.createNode(), h = g.createNode();
    g.createEdge(a, f);
    g.createEdge(b, e);
    g.createEdge(c, d);
    g.createEdge(e, h);
    g.createEdge(d, h);
    layer(a, b, c);
    layer(d, e, f);
    layer(h);
    assertEquals(3, crossings());
    EdgeStyles styles = new EdgeStyles();
    new CrossingMinimizer().runLayout(g, layers, styles, new Context2(g, styles));
    assertEquals(0, crossings());
    assertEquals(7, g.nodeCount());
    assertEquals(3, layers.get(1).getNodes().size());
  }
}

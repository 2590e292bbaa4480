package app.graph.orthogonal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.layout.GraphRealizerBuilder;
import app.table.Cursor2;
import app.table.Node2;
import app.table.NodeList2;
import org.junit.jupiter.api.Test;

class LayeredPlacementTest {
  GraphRealizerBuilder g = new GraphRealizerBuilder();

  Node2 node(double width) {
    Node2 v = g.createNode();
    g.setNodeSize(v, width, 20);
    return v;
  }

  static NodeList2 layer(Node2... nodes) {
    NodeList2 l = new NodeList2();
    for (Node2 v : nodes) {
      l.add(v);
    }
    return l;
  }

  /** Nodes of a layer lie left to right in list order, at least the spacing apart, and each layer lies below the one before. */
  void assertLayered(NodeList2[] layers, double spacing) {
    double bottom = Double.NEGATIVE_INFINITY;
    for (NodeList2 l : layers) {
      double right = Double.NEGATIVE_INFINITY;
      double top = Double.POSITIVE_INFINITY;
      for (Cursor2 c = l.cursor(); c.hasCurrent(); c.advance()) {
        Node2 v = c.current();
        assertTrue(g.getNodeX(v) >= right + spacing - 1e-9, "overlap at " + v);
        right = g.getNodeX(v) + g.getNodeWidth(v);
        top = Math.min(top, g.getNodeY(v));
        assertTrue(top > bottom, "layer not below the one before at " + v);
      }
      for (Cursor2 c = l.cursor(); c.hasCurrent(); c.advance()) {
        bottom = Math.max(bottom, g.getNodeY(c.current()) + g.getNodeHeight(c.current()));
      }
    }
  }

  @Test
  void treeGetsChildrenBelowParentsCenteredAndApart() {
    Node2 r = node(40), a = node(30), b = node(50), c = node(30), d = node(60), e = node(20);
    g.createEdge(r, a);
    g.createEdge(r, b);
    g.createEdge(a, c);
    g.createEdge(a, d);
    g.createEdge(b, e);
    NodeList2[] layers = {layer(r), layer(a, b), layer(c, d, e)};
    TreeLayouter drawer = new TreeLayouter();
    drawer.setLayerIndices(g.createNodeMap());
    drawer.assignLayers(g, layers, null);
    assertLayered(layers, drawer.getNodeSpacing());
    assertEquals((g.getNodeCenterX(a) + g.getNodeCenterX(b)) / 2, g.getNodeCenterX(r), 1e-9);
    assertEquals((g.getNodeCenterX(c) + g.getNodeCenterX(d)) / 2, g.getNodeCenterX(a), 1e-9);
  }

  @Test
  void graphThatIsNoTreeGoesToTheBalancedAligner() {
    Node2 a = node(30), b = node(30), x = node(20), c = node(40), d = node(40), f = node(25);
    g.createEdge(a, c);
    g.createEdge(b, c);
    g.createEdge(b, d);
    g.createEdge(x, d);
    g.createEdge(c, f);
    g.createEdge(d, f);
    NodeList2[] layers = {layer(a, b, x), layer(c, d), layer(f)};
    TreeLayouter drawer = new TreeLayouter();
    drawer.setLayerIndices(g.createNodeMap());
    drawer.assignLayers(g, layers, null);
    assertLayered(layers, 20);
  }
}

/*
 * Checks that a spring layout pulls apart seven 10x10 nodes that all start at the origin and are
 * linked as the path 0..6 plus a chord from 0 to 3.
 */
package app.layout2;

import static org.junit.jupiter.api.Assertions.assertTrue;

import app.layout.GraphRealizerBuilder;
import app.table.Node2;
import org.junit.jupiter.api.Test;

class SpringLayoutTest {
  @Test
  void separatesNodesThatStartOnOneSpot() {
    GraphRealizerBuilder g = new GraphRealizerBuilder();
    Node2[] n = new Node2[7];
    for (int i = 0; i < n.length; i++) {
      n[i] = g.createNode();
      g.setNodeSize(n[i], 10, 10);
      g.setNodeCenter(n[i], 0, 0);
    }
    for (int i = 1; i < n.length; i++) {
      g.createEdge(n[i - 1], n[i]);
    }
    g.createEdge(n[0], n[3]);
    new SpringLayout().layout(g);
    double longest = 0;
    for (int i = 0; i < n.length; i++) {
      for (int j = i + 1; j < n.length; j++) {
        // Every pair must end up more than 5 apart, which is half of a node's side.
        double d = Math.hypot(g.getNodeCenterX(n[i]) - g.getNodeCenterX(n[j]), g.getNodeCenterY(n[i]) - g.getNodeCenterY(n[j]));
        assertTrue(d > 5, "nodes " + i + " and " + j + " stay together");
        longest = Math.max(longest, d);
      }
    }
    // Through the chord, nodes 0 and 6 are four edges apart (0-3-4-5-6), so they must lie farther
    // apart than the neighbours 0 and 1.
    double first = Math.hypot(g.getNodeCenterX(n[0]) - g.getNodeCenterX(n[6]), g.getNodeCenterY(n[0]) - g.getNodeCenterY(n[6]));
    assertTrue(first > Math.hypot(g.getNodeCenterX(n[0]) - g.getNodeCenterX(n[1]), g.getNodeCenterY(n[0]) - g.getNodeCenterY(n[1])),
        "the ends of the path lie further apart than neighbours");
  }
}

/*
 * Checks that EdgeBridgingLayout, given groups through the GROUP, NODE_ID and PARENT_ID data
 * providers, hands its core layouter a graph in which each member node has an edge to its group
 * node, and removes those edges afterwards. The stub core layouter records the edge count it sees:
 * the one real edge plus two joins.
 */
package app.graph.layout2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import app.layout.GraphRealizerBuilder;
import app.layout.GraphView;
import app.layout.Layouter2;
import app.table.Node2;
import app.table.Storage2;
import org.junit.jupiter.api.Test;

class EdgeBridgingLayoutTest {
  @Test
  void coreLayoutSeesEveryMemberJoinedToItsGroupAndTheJoinsAreRemovedAfter() {
    GraphRealizerBuilder g = new GraphRealizerBuilder();
    Node2 group = g.createNode(), a = g.createNode(), b = g.createNode(), c = g.createNode();
    g.createEdge(a, c);
    Storage2 isGroup = g.createNodeMap(), ids = g.createNodeMap(), parents = g.createNodeMap();
    isGroup.setBool(group, true);
    ids.set(group, "g");
    ids.set(a, "a");
    ids.set(b, "b");
    ids.set(c, "c");
    parents.set(a, "g");
    parents.set(b, "g");
    g.addDataProvider(DataKeys.GROUP_KEY, isGroup);
    g.addDataProvider(DataKeys.NODE_ID_KEY, ids);
    g.addDataProvider(DataKeys.PARENT_ID_KEY, parents);
    // An array so the anonymous layouter can write the count back.
    int[] seen = new int[1];
    EdgeBridgingLayout layout = new EdgeBridgingLayout();
    layout.setCoreLayouter(new Layouter2() {
      public boolean canLayout(GraphView graph) {
        return true;
      }

      public void layout(GraphView graph) {
        seen[0] = graph.edgeCount();
        // Checked inside the core run, while the joins exist; each runs from member to group.
        assertNotNull(a.getEdgeTo(group));
        assertNotNull(b.getEdgeTo(group));
      }
    });
    layout.layout(g);
    assertEquals(3, seen[0]);
    // Only the original edge a to c is left after layout.
    assertEquals(1, g.edgeCount());
    assertNotNull(a.getEdgeTo(c));
  }
}

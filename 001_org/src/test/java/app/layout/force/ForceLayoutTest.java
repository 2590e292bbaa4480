package app.layout.force;

import static org.junit.jupiter.api.Assertions.assertTrue;

import app.graph.layout2.DataKeys;
import app.layout.GraphRealizerBuilder;
import app.layout.Layouter2;
import app.table.Node2;
import app.table.Storage2;
import java.awt.Rectangle;
import org.junit.jupiter.api.Test;

class ForceLayoutTest {
  private static double distance(GraphRealizerBuilder g, Node2 a, Node2 b) {
    return Math.hypot(g.getNodeCenterX(a) - g.getNodeCenterX(b), g.getNodeCenterY(a) - g.getNodeCenterY(b));
  }

  @Test
  void separatesNodesAndKeepsConnectedOnesNearer() {
    GraphRealizerBuilder g = new GraphRealizerBuilder();
    Node2[] n = new Node2[8];
    for (int i = 0; i < n.length; i++) {
      n[i] = g.createNode();
      g.setNodeSize(n[i], 20, 20);
      g.setNodeCenter(n[i], 0, 0);
    }
    boolean[][] edge = new boolean[n.length][n.length];
    for (int i = 0; i < n.length; i++) {
      int j = (i + 1) % n.length;
      g.createEdge(n[i], n[j]);
      edge[i][j] = edge[j][i] = true;
    }
    new ForceLayout().layout(g);
    double connected = 0, unconnected = Double.MAX_VALUE;
    for (int i = 0; i < n.length; i++) {
      for (int j = i + 1; j < n.length; j++) {
        double d = distance(g, n[i], n[j]);
        assertTrue(d > 20, "nodes " + i + " and " + j + " overlap: " + d);
        if (edge[i][j]) {
          connected = Math.max(connected, d);
        } else {
          unconnected = Math.min(unconnected, d);
        }
      }
    }
    assertTrue(connected < unconnected, "longest edge " + connected + ", nearest unconnected pair " + unconnected);
  }

  @Test
  void boundedPlacerFitsTheLayoutIntoItsRectangle() {
    GraphRealizerBuilder g = new GraphRealizerBuilder();
    Node2 previous = null;
    for (int i = 0; i < 10; i++) {
      Node2 v = g.createNode();
      g.setNodeSize(v, 20, 10);
      g.setNodeCenter(v, 30 * i, 0);
      if (previous != null) {
        g.createEdge(previous, v);
      }
      previous = v;
    }
    Rectangle bounds = new Rectangle(1000, 1000, 200, 100);
    new BoundedLabelPlacer(new ForceLayout(), bounds).layout(g);
    for (Node2 v : g.getNodeArray()) {
      double x = g.getNodeCenterX(v), y = g.getNodeCenterY(v);
      assertTrue(x - 10 >= 1000 - 1e-6 && x + 10 <= 1200 + 1e-6 && y - 5 >= 1000 - 1e-6 && y + 5 <= 1100 + 1e-6,
          "node at " + x + ", " + y);
    }
  }

  @Test
  void keepsTheMembersOfAGroupAroundTheirGroupNode() {
    GraphRealizerBuilder g = new GraphRealizerBuilder();
    Storage2 group = g.createNodeMap(), id = g.createNodeMap(), parent = g.createNodeMap();
    Node2[] groups = new Node2[2];
    Node2[][] members = new Node2[2][4];
    for (int k = 0; k < 2; k++) {
      groups[k] = g.createNode();
      g.setNodeSize(groups[k], 30, 30);
      group.setBool(groups[k], true);
      id.set(groups[k], "g" + k);
      for (int i = 0; i < 4; i++) {
        members[k][i] = g.createNode();
        g.setNodeSize(members[k][i], 10, 10);
        parent.set(members[k][i], "g" + k);
        if (i > 0) {
          g.createEdge(members[k][i - 1], members[k][i]);
        }
      }
    }
    g.createEdge(members[0][0], members[1][0]);
    g.addDataProvider(DataKeys.GROUP_KEY, group);
    g.addDataProvider(DataKeys.NODE_ID_KEY, id);
    g.addDataProvider(DataKeys.PARENT_ID_KEY, parent);
    new ForceLayout().layout(g);
    for (int k = 0; k < 2; k++) {
      for (int i = 0; i < 4; i++) {
        assertTrue(distance(g, members[k][i], groups[k]) < distance(g, members[k][i], groups[1 - k]),
            "member " + i + " of group " + k + " lies nearer the other group");
      }
    }
  }

  /** After its core layout, the scaler fits the content of each selected group into the group within its insets. */
  @Test
  void centeredScalerFitsTheContentOfSelectedGroupsIntoThem() {
    GraphRealizerBuilder g = new GraphRealizerBuilder();
    Storage2 group = g.createNodeMap(), id = g.createNodeMap(), parent = g.createNodeMap(), selected = g.createNodeMap();
    Node2 box = g.createNode(), outside = g.createNode();
    g.setNodeSize(box, 100, 60);
    g.setNodeLocation(box, 0, 0);
    group.setBool(box, true);
    selected.setBool(box, true);
    id.set(box, "box");
    g.setNodeCenter(outside, 500, 0);
    Node2[] members = new Node2[3];
    for (int i = 0; i < 3; i++) {
      members[i] = g.createNode();
      g.setNodeSize(members[i], 10, 10);
      g.setNodeCenter(members[i], 300 + 200 * i, 400 * i);
      parent.set(members[i], "box");
    }
    g.addDataProvider(DataKeys.GROUP_KEY, group);
    g.addDataProvider(DataKeys.NODE_ID_KEY, id);
    g.addDataProvider(DataKeys.PARENT_ID_KEY, parent);
    g.addDataProvider(Layouter2.selectedNodesKey, selected);
    new CenteredLayoutScaler(null).layout(g);
    for (Node2 v : members) {
      double x = g.getNodeCenterX(v), y = g.getNodeCenterY(v);
      assertTrue(x - 5 >= 5 - 1e-6 && x + 5 <= 95 + 1e-6 && y - 5 >= 5 - 1e-6 && y + 5 <= 55 + 1e-6, "member at " + x + ", " + y);
    }
    assertTrue(g.getNodeCenterX(outside) == 500 && g.contains(outside) && g.nodeCount() == 5);
  }
}

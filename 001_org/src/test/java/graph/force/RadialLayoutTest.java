package graph.force;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.diagram.DiagramGraph;
import app.layout.BufferedLayouter;
import app.layout.GraphRealizerBuilder;
import app.layout.Layouter2;
import app.table.Node2;
import app.table.Storage2;
import com.intellij.openapi.graph.GraphManager;
import com.intellij.openapi.graph.base.Node;
import com.intellij.openapi.graph.impl.GraphBase;
import com.intellij.openapi.graph.impl.GraphManagerImpl;
import com.intellij.openapi.graph.layout.Layouter;
import com.intellij.openapi.graph.view.Graph2D;
import org.junit.jupiter.api.Test;

/** The radial and circular layouts, run as the graph builder runs a layouter: buffered, on a copy. */
class RadialLayoutTest {
  private final GraphRealizerBuilder g = new GraphRealizerBuilder();
  private final Node2[] n = new Node2[15];

  /** A 6-cycle and a 5-cycle joined by an edge, a path of three hanging at node 0, node 14 alone. */
  RadialLayoutTest() {
    for (int i = 0; i < n.length; i++) {
      n[i] = g.createNode();
      g.setNodeSize(n[i], 30, 20);
    }
    for (int i = 0; i < 6; i++) {
      g.createEdge(n[i], n[(i + 1) % 6]);
    }
    for (int i = 6; i < 11; i++) {
      g.createEdge(n[i], n[i == 10 ? 6 : i + 1]);
    }
    g.createEdge(n[3], n[6]);
    g.createEdge(n[0], n[11]);
    g.createEdge(n[11], n[12]);
    g.createEdge(n[12], n[13]);
  }

  private void layout(Layouter2 layouter) {
    Layouter2 buffered = new BufferedLayouter(layouter);
    assertTrue(buffered.canLayout(g));
    buffered.layout(g);
    for (int i = 0; i < n.length; i++) {
      for (int j = i + 1; j < n.length; j++) {
        boolean apart = Math.abs(g.getNodeCenterX(n[i]) - g.getNodeCenterX(n[j])) >= 30
            || Math.abs(g.getNodeCenterY(n[i]) - g.getNodeCenterY(n[j])) >= 20;
        assertTrue(apart, "nodes " + i + " and " + j + " overlap");
      }
    }
  }

  private double distance(Node2 a, Node2 b) {
    return Math.hypot(g.getNodeCenterX(a) - g.getNodeCenterX(b), g.getNodeCenterY(a) - g.getNodeCenterY(b));
  }

  /** The nodes lie on one circle: all as far from their centroid. */
  private void assertCircle(int... nodes) {
    double x = 0, y = 0;
    for (int i : nodes) {
      x += g.getNodeCenterX(n[i]) / nodes.length;
      y += g.getNodeCenterY(n[i]) / nodes.length;
    }
    double r = Math.hypot(g.getNodeCenterX(n[nodes[0]]) - x, g.getNodeCenterY(n[nodes[0]]) - y);
    for (int i : nodes) {
      assertEquals(r, Math.hypot(g.getNodeCenterX(n[i]) - x, g.getNodeCenterY(n[i]) - y), 1.0, "node " + i);
    }
  }

  @Test
  void blocksLieOnTheirOwnCirclesBetweenTheirJoiningNodes() {
    RadialLayouter radial = new RadialLayouter();
    radial.setEdgeMode(RadialLayouter.MODE_FIXED);
    layout(radial);
    // The joining nodes 0, 3 and 6 stand apart from the rest of their blocks, each block turned so
    // that its ends face them.
    assertCircle(1, 2, 4, 5);
    assertCircle(7, 8, 9, 10);
    assertTrue(distance(n[3], n[6]) < distance(n[3], n[8]) && distance(n[3], n[2]) < distance(n[3], n[0]));
  }

  @Test
  void spanningTreeOfSingleNodesIsDrawnOutwardsFromItsRoot() {
    layout(new RadialLayouter());
    assertTrue(distance(n[0], n[13]) > distance(n[0], n[12]) && distance(n[0], n[12]) > distance(n[0], n[11]));
  }

  @Test
  void customGroupsAreKeptTogetherOnCircles() {
    Storage2 groups = g.createNodeMap();
    for (int i = 0; i < 11; i++) {
      groups.set(n[i], i < 6 ? "first" : "second");
    }
    g.addDataProvider(RadialLayouter.MARKER, groups);
    RadialLayouter radial = new RadialLayouter();
    radial.setEdgeMode(RadialLayouter.MODE_ROOT);
    layout(radial);
    assertCircle(0, 1, 2, 3, 4, 5);
    assertCircle(6, 7, 8, 9, 10);
  }

  @Test
  void singleCycleAndCircularLayouterPutEveryNodeOnOneCircle() {
    RadialLayouter radial = new RadialLayouter();
    radial.setEdgeMode(RadialLayouter.MODE_LEAF);
    layout(radial);
    int[] all = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14};
    assertCircle(all);
    layout(new CircularLayouter());
    assertCircle(all);
  }

  @Test
  void balloonAndSectorStrategiesLayOutLargeBlocksWithForces() {
    for (byte type : new byte[] {RadialLayouter.LAYOUT_BALLOON, RadialLayouter.LAYOUT_SECTOR}) {
      RadialLayouter radial = new RadialLayouter();
      radial.setLayoutType(type);
      radial.setEdgeMode(RadialLayouter.MODE_LEAF);
      layout(radial);
      assertFalse(Double.isNaN(g.getNodeCenterX(n[0])));
    }
  }

  /** As the graph builder runs the settings' layouter on its diagram: through the API, buffered. */
  @Test
  void runsOnTheDiagramGraphThroughTheGraphApi() {
    GraphManager manager = new GraphManagerImpl();
    DiagramGraph diagram = new DiagramGraph();
    Node2[] nodes = new Node2[10];
    for (int i = 0; i < nodes.length; i++) {
      nodes[i] = diagram.createNode();
      diagram.setNodeSize(nodes[i], 40, 20);
      if (i > 0) {
        diagram.createEdge(nodes[i - 1], nodes[i]);
      }
    }
    diagram.createEdge(nodes[9], nodes[0]);
    Graph2D graph = GraphBase.wrap(diagram, Graph2D.class);
    for (Layouter2 library : new Layouter2[] {new RadialLayouter(), new CircularLayouter()}) {
      Layouter layouter = GraphBase.wrap(library, Layouter.class);
      assertTrue(layouter.canLayout(graph));
      manager.createBufferedLayouter(layouter).doLayout(graph);
      for (Node v : graph.getNodeArray()) {
        for (Node w : graph.getNodeArray()) {
          assertTrue(v == w || Math.abs(graph.getCenterX(v) - graph.getCenterX(w)) >= 40
              || Math.abs(graph.getCenterY(v) - graph.getCenterY(w)) >= 20, library + ": nodes overlap");
        }
      }
    }
  }
}

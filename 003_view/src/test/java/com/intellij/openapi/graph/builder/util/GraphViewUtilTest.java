/*
 * Tests GraphViewUtil against fakes of the graph API built as JDK dynamic proxies. Every fake logs
 * each call in a shared list as the method name plus its arguments and answers from a map of its
 * own. The zoom test drives the first three actions of the basic toolbar on a fake view and checks
 * the zoom values and the fit calls. The size test runs setRenderedNodeSizes with a
 * renderer-backed realizer, a modification counter and another realizer type, then checks
 * getSelectedEdges.
 */
package com.intellij.openapi.graph.builder.util;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.graph.ZeroGraphManager;
import com.intellij.openapi.graph.base.Edge;
import com.intellij.openapi.graph.base.Node;
import com.intellij.openapi.graph.builder.GraphBuilder;
import com.intellij.openapi.graph.builder.GraphDataModel;
import com.intellij.openapi.graph.builder.GraphPresentationModel;
import com.intellij.openapi.graph.builder.renderer.AbstractColoredNodeCellRenderer;
import com.intellij.openapi.graph.view.*;
import com.intellij.openapi.project.Project;
import org.junit.jupiter.api.Test;

import javax.swing.JLabel;
import javax.swing.JPanel;
import java.awt.Dimension;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class GraphViewUtilTest {
  static {
    ZeroGraphManager.register(); // Graph2DView reads its constants from the graph manager when it loads
  }

  /**
   * Shared by every fake of one test instance in call order, and JUnit 5 creates a new instance
   * per test method by default, so logs do not carry over between tests.
   */
  private final List<String> calls = new ArrayList<>();

  /**
   * hashCode, equals and toString are answered first and not logged, so fakes work in lists and
   * maps and print as the type name plus identity hash. If an answer is missing for a method with
   * a primitive return type, the proxy throws NullPointerException on unboxing.
   */
  @SuppressWarnings("unchecked")
  private <T> T fake(Class<T> type, Map<String, Object> answers) {
    return (T)Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{type}, (p, m, args) -> {
      if (m.getName().equals("hashCode")) return System.identityHashCode(p);
      if (m.getName().equals("equals")) return p == args[0];
      if (m.getName().equals("toString")) return type.getSimpleName() + System.identityHashCode(p);
      // setZoom writes its argument back as the answer to getZoom, so a later getZoom sees the new
      // value. The answer map must therefore be mutable, because a Map.of map throws
      // UnsupportedOperationException here.
      if (m.getName().equals("setZoom")) answers.put("getZoom", args[0]);
      // A call without arguments logs just its name, for example fitContent. Other calls append
      // Arrays.toString of their arguments, for example setSize followed by the node's name and
      // two sizes in brackets.
      calls.add(m.getName() + (args == null ? "" : java.util.Arrays.toString(args)));
      return answers.get(m.getName());
    });
  }

  /** The basic toolbar zooms in and out by 0.1 a step, never to zero or below, and fits the content. */
  @Test
  void basicToolbarZoomsTheBuildersView() {
    // Copied into a HashMap because setZoom writes back into it, and the zoom starts at 0.15.
    Map<String, Object> view = new java.util.HashMap<>(Map.of("getZoom", 0.15));
    Graph2DView graphView = fake(Graph2DView.class, view);
    // The builder answers getView with the fake view and null or nothing everywhere else.
    AnAction[] actions = GraphViewUtil.getBasicToolbar(builder(graphView)).getChildActionsOrStubs();
    // Zooming in adds 0.1, so 0.15 becomes 0.25.
    actions[0].actionPerformed(null);
    assertEquals(0.25, (double)view.get("getZoom"), 1e-9);
    // Two zoom-out steps take the zoom from 0.25 to 0.15 and then to 0.05.
    actions[1].actionPerformed(null);
    actions[1].actionPerformed(null);
    assertEquals(0.05, (double)view.get("getZoom"), 1e-9);
    // From 0.05, another step would land below zero, so the view keeps 0.05, and the 1e-9
    // tolerance absorbs floating-point error from the repeated 0.1 steps.
    actions[1].actionPerformed(null);
    assertEquals(0.05, (double)view.get("getZoom"), 1e-9, "a step to -0.05 is not taken");
    // The log is cleared so that the fit action's calls are checked alone and in order.
    calls.clear();
    actions[2].actionPerformed(null);
    assertEquals(List.of("fitContent", "updateView"), calls);
  }

  /** A node drawn by a cell renderer takes the renderer's preferred size; the renderer fills its panel again only after a change. */
  @Test
  void renderedNodesTakeTheRenderersSize() {
    // A one-element array lets the lambda read a counter that the test changes later, and the
    // renderer tunes its panel again only when this value differs from the one it last saw.
    long[] modifications = {0};
    List<String> tuned = new ArrayList<>();
    AbstractColoredNodeCellRenderer renderer = new AbstractColoredNodeCellRenderer(() -> modifications[0]) {
      public void tuneNode(NodeRealizer realizer, JPanel panel) {
        tuned.add("tuned");
        panel.removeAll();
        JLabel label = new JLabel("node");
        // The label width grows by 10 per tune, 110 on the first and 120 on the second, so the two
        // setSize calls show which tune produced them.
        label.setPreferredSize(new Dimension(100 + 10 * tuned.size(), 40));
        panel.add(label);
      }
    };
    // node gets the renderer-backed realizer, and plain is used after getRealizer is switched to
    // another realizer type.
    Node node = fake(Node.class, Map.of());
    Node plain = fake(Node.class, Map.of());
    GenericNodeRealizer realizer = fake(GenericNodeRealizer.class, Map.of("getNode", node, "getNodeCellRenderer", renderer));
    Edge selected = fake(Edge.class, Map.of());
    // Mutable, so that later steps can change the answers for getRealizer and isSelected.
    Map<String, Object> graphAnswers = new java.util.HashMap<>(Map.of("isSelected", false, "getRealizer", realizer));
    Graph2D graph = fake(Graph2D.class, graphAnswers);
    Graph2DView view = fake(Graph2DView.class, Map.of());

    // The counter is 0 on the first call, so the panel is tuned; the second call sees the same 0
    // and reuses the panel.
    GraphViewUtil.setRenderedNodeSizes(graph, view, node);
    GraphViewUtil.setRenderedNodeSizes(graph, view, node);
    modifications[0]++;
    // The counter is now 1, so the panel is tuned a second time, which gives two tunes from three
    // calls.
    GraphViewUtil.setRenderedNodeSizes(graph, view, node);
    assertEquals(2, tuned.size());
    assertTrue(calls.contains("setSize[" + node + ", 112.0, 42.0]"), calls.toString()); // label and a 1-pixel frame
    assertTrue(calls.contains("setSize[" + node + ", 122.0, 42.0]"), calls.toString());

    calls.clear();
    // For this realizer, which is not a GenericNodeRealizer with a cell renderer, the test expects
    // no setSize at all.
    graphAnswers.put("getRealizer", fake(ShapeNodeRealizer.class, Map.of()));
    GraphViewUtil.setRenderedNodeSizes(graph, view, plain);
    assertFalse(calls.stream().anyMatch(c -> c.startsWith("setSize")), calls.toString());

    // The graph now reports every edge as selected, so its one-edge array comes back as a
    // one-element list.
    graphAnswers.put("getEdgeArray", new Edge[]{selected});
    graphAnswers.put("isSelected", true);
    assertEquals(List.of(selected), GraphViewUtil.getSelectedEdges(graph));
  }

  /**
   * A minimal GraphBuilder that returns the given view, with every other member empty or returning
   * null.
   */
  private static GraphBuilder<Object, Object> builder(Graph2DView view) {
    return new GraphBuilder<Object, Object>() {
      public Graph2DView getView() { return view; }
      public void initialize() { }
      public void updateGraph() { }
      public void updateView() { }
      public GraphDataModel<Object, Object> getGraphDataModel() { return null; }
      public GraphPresentationModel<Object, Object> getGraphPresentationModel() { return null; }
      public Object getNodeObject(Node node) { return null; }
      public Object getEdgeObject(Edge edge) { return null; }
      public String getNodeName(Object nodeObject) { return null; }
      public Node getNode(Object nodeObject) { return null; }
      public Collection<Object> getNodeObjects() { return null; }
      public Graph2D getGraph() { return null; }
      public Project getProject() { return null; }
      public EditMode getEditMode() { return null; }
      public void dispose() { }
    };
  }
}

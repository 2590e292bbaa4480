package com.intellij.openapi.graph.impl.builder;

import static org.junit.jupiter.api.Assertions.*;

import app.diagram.BaseElement;
import app.diagram.DiagramGraph;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.impl.ComponentManagerImpl;
import com.intellij.openapi.graph.GraphManager;
import com.intellij.openapi.graph.GraphPeerFactory;
import com.intellij.openapi.graph.base.Node;
import com.intellij.openapi.graph.builder.EdgeCreationPolicy;
import com.intellij.openapi.graph.builder.GraphDataModel;
import com.intellij.openapi.graph.builder.GraphPresentationModel;
import com.intellij.openapi.graph.builder.NodesGroup;
import com.intellij.openapi.graph.impl.GraphBase;
import com.intellij.openapi.graph.impl.GraphManagerImpl;
import com.intellij.openapi.graph.impl.GraphPeerFactoryImpl;
import com.intellij.openapi.graph.settings.GraphSettingsProvider;
import com.intellij.openapi.graph.view.EdgeRealizer;
import com.intellij.openapi.graph.view.Graph2D;
import com.intellij.openapi.graph.view.Graph2DView;
import com.intellij.openapi.graph.view.NodeRealizer;
import com.intellij.openapi.graph.view.hierarchy.GroupNodeRealizer;
import com.intellij.openapi.project.impl.ProjectImpl;
import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;

class GraphBuilderImplTest {
  /** Nodes are names; an edge is "from->to". */
  static class Model extends GraphDataModel<String, String> {
    final List<String> nodes = new ArrayList<String>(Arrays.asList("a", "b", "c"));
    final List<String> edges = new ArrayList<String>(Arrays.asList("a->b", "b->c"));

    public Collection<String> getNodes() { return new ArrayList<String>(nodes); }
    public Collection<String> getEdges() { return new ArrayList<String>(edges); }
    public String getSourceNode(String edge) { return edge.split("->")[0]; }
    public String getTargetNode(String edge) { return edge.split("->")[1]; }
    public String getNodeName(String node) { return node; }
    public String getEdgeName(String edge) { return edge; }
    public String createEdge(String source, String target) {
      edges.add(source + "->" + target);
      return source + "->" + target;
    }
    public void dispose() { }
  }

  /** Node n lies at x = 100 * its place in the alphabet, d lower down; edges may not start at "d". */
  static class Presentation extends GraphPresentationModel<String, String> {
    public NodeRealizer getNodeRealizer(String node) {
      BaseElement realizer = new BaseElement();
      realizer.setBounds(100 * (node.charAt(0) - 'a') + 30, node.equals("d") ? 130 : 30, 40, 40);
      realizer.setText(node);
      return GraphBase.wrap(realizer, NodeRealizer.class);
    }

    public EdgeRealizer getEdgeRealizer(String edge) {
      return GraphBase.wrap(new DiagramGraph().getEdgeRealizer().copy(), EdgeRealizer.class);
    }

    public EdgeCreationPolicy<String> getEdgeCreationPolicy() {
      return new EdgeCreationPolicy<String>() {
        public boolean acceptSource(String source) { return !source.equals("d"); }
        public boolean acceptTarget(String target) { return true; }
      };
    }
  }

  /**
   * Nodes of a closed group go into the group node's inner graph: the group node is drawn by a
   * group realizer that is closed, and the nodes outside stay in the graph.
   */
  @Test
  void nodesOfAClosedGroupLieInsideItsGroupNode() {
    ComponentManagerImpl app = (ComponentManagerImpl)ApplicationManager.getApplication();
    app.registerComponent(GraphManager.class, new GraphManagerImpl());
    app.registerComponent(GraphPeerFactory.class, new GraphPeerFactoryImpl());
    ProjectImpl project = new ProjectImpl(new File("."));
    project.registerComponent(GraphSettingsProvider.class, new GraphSettingsProvider());
    project.registerComponent(GraphEditModeFactory.class, new GraphEditModeFactory());
    Graph2D graph = GraphManager.getGraphManager().createGraph2D();
    NodesGroup folder = () -> true;
    Model model = new Model() {
      public NodesGroup getGroup(String node) {
        return node.equals("a") ? null : folder;
      }
    };
    GraphBuilderImpl<String, String> builder =
      new GraphBuilderImpl<String, String>(project, graph, GraphManager.getGraphManager().createGraph2DView(graph), model, new Presentation());
    builder.initialize();

    Node group = GraphImplUtil.getOrCreateGroupNode(graph, builder.getHierarchyManager(), folder, builder.getDataMaps());
    assertTrue(((GroupNodeRealizer)graph.getRealizer(group)).isGroupClosed());
    assertTrue(builder.getHierarchyManager().isFolderNode(group));
    assertEquals(2, builder.getHierarchyManager().getInnerGraph(group).getNodeArray().length);
    assertEquals(builder.getHierarchyManager().getInnerGraph(group), builder.getNode("b").getGraph(), "the builder's own node, not a copy");
    assertEquals(2, graph.getNodeArray().length, "a and the folder");
  }

  /** A left drag from world point (x1, y1) to (x2, y2). */
  private static void drag(Graph2DView view, int x1, int y1, int x2, int y2) throws Exception {
    Component c = view.getCanvasComponent();
    int[][] steps = {{MouseEvent.MOUSE_PRESSED, x1, y1}, {MouseEvent.MOUSE_DRAGGED, (x1 + x2) / 2, (y1 + y2) / 2}, {MouseEvent.MOUSE_DRAGGED, x2, y2}, {MouseEvent.MOUSE_RELEASED, x2, y2}};
    for (int[] step : steps) {
      c.dispatchEvent(new MouseEvent(c, step[0], 0, InputEvent.BUTTON1_DOWN_MASK, view.toViewCoordX(step[1]), view.toViewCoordY(step[2]), 1, false, MouseEvent.BUTTON1));
    }
    Thread.sleep(300);
    SwingUtilities.invokeAndWait(() -> { });
  }

  /**
   * The builder makes the model's nodes and edges, follows the model when it changes (keeping what
   * stays), and an edge drawn with the mouse between nodes the policy allows is made by the model.
   */
  @Test
  void theBuilderBuildsTheGraphFromTheModelAndFollowsIt() throws Exception {
    ComponentManagerImpl app = (ComponentManagerImpl)ApplicationManager.getApplication();
    app.registerComponent(GraphManager.class, new GraphManagerImpl());
    app.registerComponent(GraphPeerFactory.class, new GraphPeerFactoryImpl());
    ProjectImpl project = new ProjectImpl(new File("."));
    project.registerComponent(GraphSettingsProvider.class, new GraphSettingsProvider());
    project.registerComponent(GraphEditModeFactory.class, new GraphEditModeFactory());
    Graph2D graph = GraphManager.getGraphManager().createGraph2D();
    GraphSettingsProvider.getInstance(project).getSettings(graph).setCurrentLayouter(null);  // the nodes stay where the presentation puts them
    Graph2DView view = GraphManager.getGraphManager().createGraph2DView(graph);
    view.getJComponent().setSize(500, 200);
    view.getJComponent().doLayout();
    Model model = new Model();
    GraphBuilderImpl<String, String> builder = new GraphBuilderImpl<String, String>(project, graph, view, model, new Presentation());

    builder.initialize();
    assertEquals(3, graph.getNodeArray().length);
    assertEquals(2, graph.getEdgeArray().length);
    Node a = builder.getNode("a");
    assertEquals("a", builder.getNodeObject(a));
    assertEquals("a", graph.getLabelText(a));
    assertEquals(150, graph.getCenterX(builder.getNode("b")), 1e-9);

    model.nodes.remove("c");
    model.edges.remove("b->c");
    model.nodes.add("d");
    model.edges.add("a->d");
    builder.updateGraph();
    assertNull(builder.getNode("c"));
    assertSame(a, builder.getNode("a"), "a node that stays is kept");
    assertEquals(3, graph.getNodeArray().length);
    assertEquals(Arrays.asList("a->b", "a->d"), new ArrayList<String>(new java.util.TreeSet<String>(builder.getEdgeObjects())));

    drag(view, 150, 50, 350, 150);
    assertEquals(Arrays.asList("a->b", "a->d", "b->d"), model.edges);
    assertNotNull(builder.getEdge("b->d"), "the builder followed the model");
    drag(view, 350, 150, 50, 50);
    assertEquals(3, model.edges.size(), "the policy refuses edges from d");
    assertEquals(3, graph.getEdgeArray().length);
  }
}

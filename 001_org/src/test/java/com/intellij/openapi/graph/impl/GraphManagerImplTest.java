package com.intellij.openapi.graph.impl;

import static org.junit.jupiter.api.Assertions.*;

import app.table.Edge2;
import app.table.Node2;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.impl.ComponentManagerImpl;
import com.intellij.openapi.graph.GraphManager;
import com.intellij.openapi.graph.base.Edge;
import com.intellij.openapi.graph.base.Node;
import com.intellij.openapi.graph.base.NodeList;
import com.intellij.openapi.graph.view.Drawable;
import com.intellij.openapi.graph.view.Graph2D;
import com.intellij.openapi.graph.view.Graph2DView;
import com.intellij.openapi.graph.view.hierarchy.HierarchyManager;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class GraphManagerImplTest {
  @BeforeAll
  static void registerTheService() {
    ((ComponentManagerImpl)ApplicationManager.getApplication()).registerComponent(GraphManager.class, new GraphManagerImpl());
  }

  /** A graph built through the API, shown in an API view and painted into an image, with a drawable of the API user on top. */
  @Test
  void aGraphIsBuiltThroughTheApiAndDrawnByItsView() {
    GraphManager manager = GraphManager.getGraphManager();
    Graph2D graph = manager.createGraph2D();
    Node a = graph.createNode(50, 50, 60, 30, "a");
    Node b = graph.createNode(250, 50, 60, 30, "b");
    Edge e = graph.createEdge(a, b);
    assertEquals(a, graph.getRealizer(a).getNode(), "one adapter per library object");
    assertSame(graph, a.getGraph());
    assertEquals("b", graph.getLabelText(b));
    assertEquals(1, graph.getEdgeArray().length);
    assertTrue(graph.contains(e));

    Graph2DView view = manager.createGraph2DView(graph);
    view.getJComponent().setSize(400, 200);
    view.getJComponent().doLayout();
    view.fitContent();
    Drawable marker = new Drawable() {
      public void paint(Graphics2D g) {
        g.setColor(Color.red);
        g.fill(getBounds());
      }

      public Rectangle getBounds() {
        return new Rectangle(140, 80, 20, 20);
      }
    };
    view.addDrawable(marker);
    assertSame(graph, view.getGraph2D());
    BufferedImage image = (BufferedImage)view.getImage();
    assertEquals(new Color(204, 204, 255).getRGB(), image.getRGB(view.toViewCoordX(30), view.toViewCoordY(40)));
    assertEquals(Color.red.getRGB(), image.getRGB(view.toViewCoordX(150), view.toViewCoordY(90)));
    view.removeDrawable(marker);
    assertTrue(view.getDrawables().isEmpty());
  }

  /** Grouping, closing a group into a folder with an inner graph, and opening it again. */
  @Test
  void groupsFoldAndUnfold() {
    GraphManager manager = GraphManager.getGraphManager();
    Graph2D graph = manager.createGraph2D();
    Node group = graph.createNode();
    Node inside = graph.createNode();
    Node outside = graph.createNode();
    graph.createEdge(outside, inside);
    HierarchyManager hierarchy = manager.createHierarchyManager(graph);
    NodeList content = manager.createNodeList();
    content.add(inside);
    hierarchy.groupSubgraph(content, group);
    assertTrue(hierarchy.isGroupNode(group));
    assertEquals(group, hierarchy.getParentNode(inside));

    hierarchy.closeGroup(group);
    assertTrue(hierarchy.isFolderNode(group));
    assertEquals(2, graph.getNodeArray().length, "the content left the graph");
    Edge2 edge = GraphBase.unwrap(graph.getEdgeArray()[0], Edge2.class);
    assertSame(GraphBase.unwrap(group, Node2.class), edge.target(), "the edge into the group now ends at the folder");
    Node[] inner = hierarchy.getInnerGraph(group).getNodeArray();
    assertEquals(1, inner.length);
    assertFalse(hierarchy.isRootGraph(hierarchy.getInnerGraph(group)));

    NodeList back = manager.createNodeList();
    back.add(inner[0]);
    hierarchy.unfoldSubgraph(hierarchy.getInnerGraph(group), back);
    assertEquals(3, graph.getNodeArray().length);
    assertEquals(0, hierarchy.getInnerGraph(group).getNodeArray().length);
    assertNotSame(GraphBase.unwrap(group, Node2.class), edge.target(), "the edge ends at the node again");
    assertNull(hierarchy.getParentNode(GraphBase.wrap(edge.target(), Node.class)), "beside the folder, at the top level");
  }
}

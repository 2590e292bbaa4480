package com.intellij.openapi.graph.impl.view.hierarchy;

import app.diagram.BaseElement;
import app.diagram.DiagramGraph;
import app.diagram.Shape3;
import app.diagram.editor.DelegatingCell;
import app.diagram.editor.TemplateModelFactory;
import com.intellij.openapi.graph.base.Graph;
import com.intellij.openapi.graph.base.Node;
import com.intellij.openapi.graph.impl.GraphBase;
import com.intellij.openapi.graph.impl.GraphManagerImpl;
import com.intellij.openapi.graph.view.NodeRealizer;
import com.intellij.openapi.graph.view.hierarchy.DefaultHierarchyGraphFactory;
import org.junit.jupiter.api.Test;

import java.awt.Color;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

class DefaultHierarchyGraphFactoryImplTest {
  @Test
  void nodesAreMadeFromTheGroupAndFolderTemplatesOptionallyInAProxy() {
    new GraphManagerImpl();
    DefaultHierarchyGraphFactory factory = GraphBase.wrap(new TemplateModelFactory(), DefaultHierarchyGraphFactory.class);
    Graph graph = factory.createGraph(null);
    Node node = factory.createNode(graph, "group");
    Shape3 realizer = GraphBase.unwrap(graph, DiagramGraph.class).getRealizer(GraphBase.unwrap(node, app.table.Node2.class));
    assertEquals(100, realizer.getWidth());
    BaseElement folder = new BaseElement();
    folder.setFillColor(Color.GREEN);
    factory.setDefaultFolderNodeRealizer(GraphBase.wrap(folder, NodeRealizer.class));
    Shape3 made = GraphBase.unwrap(factory.createNodeRealizer(null), Shape3.class);
    assertNotSame(folder, made);
    assertEquals(Color.GREEN, made.getFillColor(), "no hint: a copy of the folder template");
    factory.setProxyNodeRealizerEnabled(true);
    DelegatingCell proxy = assertInstanceOf(DelegatingCell.class, GraphBase.unwrap(factory.createNodeRealizer("group"), Shape3.class));
    assertSame(GraphBase.unwrap(factory.getDefaultGroupNodeRealizer(), Shape3.class).getClass(), proxy.getSelected().getClass());
  }
}

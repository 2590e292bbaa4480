package com.intellij.openapi.graph.impl.view.hierarchy;

import static org.junit.jupiter.api.Assertions.*;

import app.diagram.DiagramGraph;
import app.diagram.editor.DiagramController;
import app.diagram.editor.GraphController;
import app.table.Edge2;
import app.table.Node2;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.impl.ComponentManagerImpl;
import com.intellij.openapi.graph.GraphManager;
import com.intellij.openapi.graph.base.Graph;
import com.intellij.openapi.graph.base.Node;
import com.intellij.openapi.graph.base.NodeList;
import com.intellij.openapi.graph.impl.GraphBase;
import com.intellij.openapi.graph.impl.GraphManagerImpl;
import com.intellij.openapi.graph.view.Graph2D;
import com.intellij.openapi.graph.view.Graph2DUndoManager;
import com.intellij.openapi.graph.view.hierarchy.Graph2DHierarchyUndoManager;
import com.intellij.openapi.graph.view.hierarchy.HierarchyManager;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class Graph2DHierarchyUndoManagerImplTest {
  /**
   * The undo manager the API hands out for the library's hierarchy undo manager undoes and redoes
   * closing a group (its node moves into the folder's inner graph, its edge turns to the folder),
   * and opening the folder again, an edit of the nested graph that also changes the node's group.
   */
  @Test
  void closingAndOpeningAFolderIsUndoneAndRedone() {
    ((ComponentManagerImpl)ApplicationManager.getApplication()).registerComponent(GraphManager.class, new GraphManagerImpl());
    GraphManager manager = GraphManager.getGraphManager();
    Graph2D graph = manager.createGraph2D();
    Node group = graph.createNode();
    Node inside = graph.createNode();
    Edge2 edge = GraphBase.unwrap(graph.createEdge(graph.createNode(), inside), Edge2.class);
    HierarchyManager hierarchy = manager.createHierarchyManager(graph);
    NodeList content = manager.createNodeList();
    content.add(inside);
    hierarchy.groupSubgraph(content, group);
    Node around = graph.createNode();
    NodeList groups = manager.createNodeList();
    groups.add(group);
    hierarchy.groupSubgraph(groups, around);
    DiagramController controller = GraphBase.unwrap(hierarchy, DiagramController.class);
    GraphController library = new GraphController(controller);
    Graph2DUndoManager handedOut = GraphBase.wrap(library, Graph2DUndoManager.class);
    Graph2DHierarchyUndoManager undo = assertInstanceOf(Graph2DHierarchyUndoManager.class, handedOut);
    controller.addChangeListener(library);
    GraphBase.unwrap(graph, DiagramGraph.class).addListener(library);
    List<Object> active = new ArrayList<>();
    undo.addPropertyChangeListener(e -> active.add(e.getNewValue()));

    hierarchy.closeGroup(group);
    Graph inner = hierarchy.getInnerGraph(group);
    assertEquals(inner, inside.getGraph(), "the node itself lies in the folder");
    assertSame(GraphBase.unwrap(group, Node2.class), edge.target());

    undo.undo();
    assertTrue(hierarchy.isGroupNode(group));
    assertFalse(hierarchy.isFolderNode(group));
    assertEquals(graph, inside.getGraph());
    assertSame(GraphBase.unwrap(inside, Node2.class), edge.target(), "the edge ends at the node again");
    assertEquals(group, hierarchy.getParentNode(inside));
    assertEquals(List.of(GraphBase.unwrap(graph, DiagramGraph.class)), active, "the undone edit was in the graph");

    undo.redo();
    assertTrue(hierarchy.isFolderNode(group));
    assertEquals(inner, inside.getGraph());
    assertSame(GraphBase.unwrap(group, Node2.class), edge.target());

    GraphBase.unwrap(inner, DiagramGraph.class).addListener(library);
    NodeList out = manager.createNodeList();
    out.add(inside);
    hierarchy.unfoldSubgraph(inner, out);
    assertEquals(graph, inside.getGraph());
    assertEquals(around, hierarchy.getParentNode(inside), "beside the folder, in its group");
    assertSame(GraphBase.unwrap(inside, Node2.class), edge.target());

    undo.undo();
    assertEquals(inner, inside.getGraph());
    assertEquals(group, hierarchy.getParentNode(inside), "back in the folder");
    assertSame(GraphBase.unwrap(group, Node2.class), edge.target());
    assertEquals(graph, undo.getActiveGraph(), "the graph that holds both graphs the undo changed");
    undo.redo();
    assertEquals(graph, inside.getGraph());
    assertEquals(around, hierarchy.getParentNode(inside));
  }
}

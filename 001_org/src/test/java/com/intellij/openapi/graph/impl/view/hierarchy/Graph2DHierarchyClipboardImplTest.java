/*
 * Checks the hierarchy clipboard wrapped around a HierarchyLayouter. A closed folder holds one
 * member, and an edge runs from an outside node to that member. Copying every top-level node and
 * pasting back should recreate the folder with its inner graph and the edge turned to the folder
 * copy.
 */
package com.intellij.openapi.graph.impl.view.hierarchy;

import app.diagram.DiagramGraph;
import app.diagram.GraphView;
import app.diagram.editor.DiagramController;
import app.diagram.editor.HierarchyLayouter;
import app.table.Edge2;
import app.table.Node2;
import app.table.NodeList2;
import com.intellij.openapi.graph.base.Graph;
import com.intellij.openapi.graph.base.NodeCursor;
import com.intellij.openapi.graph.impl.GraphBase;
import com.intellij.openapi.graph.impl.GraphManagerImpl;
import com.intellij.openapi.graph.view.hierarchy.Graph2DHierarchyClipboard;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class Graph2DHierarchyClipboardImplTest {
  @Test
  void aFolderIsCopiedWithItsInnerGraphAndTheEdgeTurnedToIt() {
    new GraphManagerImpl();
    DiagramGraph graph = new DiagramGraph();
    DiagramController controller = new DiagramController(graph);
    Node2 folder = graph.createNode(0, 0, "folder");
    Node2 member = graph.createNode(10, 10, "member");
    Node2 outside = graph.createNode(200, 0, "outside");
    graph.createEdge(outside, member);
    NodeList2 members = new NodeList2();
    members.add(member);
    controller.groupSubgraph(members, folder);
    // After closing, only the folder and the outside node are counted in the graph; the member
    // sits in the folder's inner graph.
    controller.closeGroup(folder);
    Graph2DHierarchyClipboard clipboard = GraphBase.wrap(new HierarchyLayouter(new GraphView(graph, null)), Graph2DHierarchyClipboard.class);
    assertTrue(clipboard.isEmpty());
    // Copies every node of the top-level graph.
    clipboard.copyToClipBoard(GraphBase.wrap(graph, Graph.class), GraphBase.wrap(graph.nodes(), NodeCursor.class));
    assertFalse(clipboard.isEmpty());
    // The pasted list holds three nodes: the folder copy, the outside node's copy and the member
    // copy. Only the first two join the top graph, so 2 + 2 = 4 nodes.
    assertEquals(3, clipboard.pasteFromClipBoard(GraphBase.wrap(graph, Graph.class)).size(), "folder, outside node and the folder's member");
    assertEquals(4, graph.nodeCount());
    // The test expects the folder copy at index 2, right after the two originals.
    Node2 folderCopy = graph.getNodeArray()[2];
    assertTrue(controller.isFolderNode(folderCopy));
    assertEquals(1, controller.getInnerGraph(folderCopy).nodeCount());
    // Index 1 is expected to be the pasted edge. It ends at the folder copy in the top graph, but
    // its real target is the member copy inside that folder.
    Edge2 edgeCopy = graph.getEdgeArray()[1];
    assertEquals(folderCopy, edgeCopy.target());
    assertTrue(controller.isSpanning(edgeCopy));
    assertEquals(controller.getInnerGraph(folderCopy).firstNode(), controller.targetOf(edgeCopy));
  }
}

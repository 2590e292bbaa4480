package app.diagram.editor;

import static org.junit.jupiter.api.Assertions.*;

import app.diagram.DiagramGraph;
import app.table.Node2;
import app.table.NodeList2;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;
import org.junit.jupiter.api.Test;

class NodeTreeModelTest {
  /**
   * The tree of the nesting: top-level nodes under the root graph, a group's nodes under the group,
   * a folder's inner graph (a node made there too) under the folder. Opening the folder moves a node
   * under the root, with the paths of its parents in the events; a row selected in the tree selects
   * its node in its graph.
   */
  @Test
  void theTreeShowsTheNestingAndFollowsAFolderOpened() {
    DiagramGraph graph = new DiagramGraph();
    DiagramController controller = new DiagramController(graph);
    Node2 folder = graph.createNode(), group = graph.createNode(), a = graph.createNode(), b = graph.createNode(), c = graph.createNode();
    controller.groupSubgraph(new NodeList2(new Node2[]{a, b}), folder);
    controller.groupSubgraph(new NodeList2(new Node2[]{c}), group);
    controller.closeGroup(folder);
    DiagramGraph inner = controller.getInnerGraph(folder);
    Node2 d = inner.createNode();

    NodeTreeModel tree = new NodeTreeModel(controller);
    assertSame(graph, tree.getRoot());
    assertEquals(List.of(folder, group), children(tree, graph));
    assertEquals(List.of(a, b, d), children(tree, folder));
    assertEquals(List.of(c), children(tree, group));
    assertTrue(tree.isLeaf(a));
    assertFalse(tree.isLeaf(group));
    assertEquals(List.of(graph, folder, b), Arrays.asList(controller.pathOf(b, true)));

    List<String> events = new ArrayList<>();
    tree.addTreeModelListener(new TreeModelListener() {
      public void treeNodesChanged(TreeModelEvent e) { }
      public void treeNodesInserted(TreeModelEvent e) { events.add("inserted " + e.getChildren()[0] + " at " + e.getChildIndices()[0] + " of " + e.getTreePath()); }
      public void treeNodesRemoved(TreeModelEvent e) { events.add("removed " + e.getChildren()[0] + " at " + e.getChildIndices()[0] + " of " + e.getTreePath()); }
      public void treeStructureChanged(TreeModelEvent e) { }
    });
    controller.unfoldSubgraph(inner, new NodeList2(new Node2[]{a}));
    assertEquals(List.of("removed " + a + " at 0 of " + new TreePath(new Object[]{graph, folder}), "inserted " + a + " at 2 of " + new TreePath(graph)), events);
    assertEquals(List.of(folder, group, a), children(tree, graph));
    assertEquals(List.of(b, d), children(tree, folder));

    DiagramTree view = new DiagramTree(controller, tree);
    view.setSelectionPath(new TreePath(controller.pathOf(b, true)));
    assertTrue(inner.isNodeSelected(b));
    view.clearSelection();
    assertFalse(inner.isNodeSelected(b));
  }

  private static List<Object> children(NodeTreeModel tree, Object parent) {
    List<Object> children = new ArrayList<>();
    for (int i = 0; i < tree.getChildCount(parent); i++) children.add(tree.getChild(parent, i));
    return children;
  }
}

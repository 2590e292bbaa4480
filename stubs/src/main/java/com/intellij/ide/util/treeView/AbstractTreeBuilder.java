// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.ide.util.treeView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Fills a Swing tree model from a tree structure: one DefaultMutableTreeNode an element, the element as its user
 * object, children in the comparator's order (else the structure's); the whole tree is built at once.
 */
public class AbstractTreeBuilder {
  private final JTree myTree;
  private final DefaultTreeModel myTreeModel;
  private final AbstractTreeStructure myTreeStructure;
  private final Comparator<NodeDescriptor> myComparator;
  private final AbstractTreeUpdater myUpdater;

  protected AbstractTreeBuilder(JTree tree, DefaultTreeModel treeModel, AbstractTreeStructure treeStructure,
                                Comparator<NodeDescriptor> comparator) {
    myTree = tree;
    myTreeModel = treeModel;
    myTreeStructure = treeStructure;
    myComparator = comparator;
    myUpdater = createUpdater();
    DefaultMutableTreeNode root = new DefaultMutableTreeNode(treeStructure.getRootElement());
    addChildren(root);
    treeModel.setRoot(root);
  }

  protected AbstractTreeUpdater createUpdater() {
    return new AbstractTreeUpdater(this);
  }

  public AbstractTreeUpdater getUpdater() {
    return myUpdater;
  }

  public JTree getTree() {
    return myTree;
  }

  public void addSubtreeToUpdateByElement(Object element) {
    myUpdater.addSubtreeToUpdateByElement(element);
  }

  /** Builds anew the children of the nodes of the element. */
  void updateSubtree(Object element) {
    for (DefaultMutableTreeNode node : findNodes(element)) {
      node.removeAllChildren();
      addChildren(node);
      myTreeModel.nodeStructureChanged(node);
    }
  }

  /** The nodes whose user object is the element, or a node whose value it is. */
  protected List<DefaultMutableTreeNode> findNodes(Object element) {
    List<DefaultMutableTreeNode> found = new ArrayList<>();
    for (Object o : Collections.list(((DefaultMutableTreeNode)myTreeModel.getRoot()).breadthFirstEnumeration())) {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)o;
      Object user = node.getUserObject();
      if (element.equals(user) || user instanceof AbstractTreeNode && element.equals(((AbstractTreeNode<?>)user).getValue())) {
        found.add(node);
      }
    }
    return found;
  }

  private void addChildren(DefaultMutableTreeNode node) {
    Object[] children = myTreeStructure.getChildElements(node.getUserObject());
    if (myComparator != null) Arrays.sort(children, (a, b) -> myComparator.compare((NodeDescriptor)a, (NodeDescriptor)b));
    for (Object child : children) {
      DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(child);
      node.add(childNode);
      addChildren(childNode);
    }
  }
}

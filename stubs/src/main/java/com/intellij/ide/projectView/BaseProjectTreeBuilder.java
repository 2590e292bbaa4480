// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.ide.projectView;

import com.intellij.ide.util.treeView.AbstractTreeBuilder;
import com.intellij.ide.util.treeView.AbstractTreeStructure;
import com.intellij.ide.util.treeView.NodeDescriptor;
import com.intellij.openapi.util.ActionCallback;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Comparator;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/** The tree builder of a project view pane; it can select the node of an element. */
public abstract class BaseProjectTreeBuilder extends AbstractTreeBuilder {
  protected BaseProjectTreeBuilder(JTree tree, DefaultTreeModel treeModel, AbstractTreeStructure treeStructure,
                                   Comparator<NodeDescriptor> comparator) {
    super(tree, treeModel, treeStructure, comparator);
  }

  /** Selects the first node of the element (the file's element) and shows it. */
  public ActionCallback select(Object element, VirtualFile file, boolean requestFocus) {
    List<DefaultMutableTreeNode> nodes = findNodes(element);
    if (!nodes.isEmpty()) {
      TreePath path = new TreePath(nodes.get(0).getPath());
      getTree().setSelectionPath(path);
      getTree().scrollPathToVisible(path);
      if (requestFocus) getTree().requestFocus();
    }
    return new ActionCallback.Done();
  }
}

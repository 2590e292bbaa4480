// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.ide.projectView;

import com.intellij.ide.util.treeView.AbstractTreeNode;

import java.util.Collection;

/** Changes the children that a project view gives a node, and gives data about selected nodes. */
public interface TreeStructureProvider {
  Collection<AbstractTreeNode> modify(AbstractTreeNode parent, Collection<AbstractTreeNode> children, ViewSettings settings);

  Object getData(Collection<AbstractTreeNode> selection, String dataName);
}

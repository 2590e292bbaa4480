// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.ide.util.treeView.smartTree;

import com.intellij.ide.util.treeView.AbstractTreeNode;

import java.util.Collection;

/** A toolbar toggle of the structure view that puts children of a node into groups. */
public interface Grouper {
  Collection<Group> group(AbstractTreeNode parent, Collection<TreeElement> children);

  ActionPresentation getPresentation();

  String getName();
}

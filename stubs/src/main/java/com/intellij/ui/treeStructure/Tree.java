// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.ui.treeStructure;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;

/** The IDE's tree. */
public class Tree extends JTree {
  public Tree(TreeModel model) {
    super(model);
  }
}

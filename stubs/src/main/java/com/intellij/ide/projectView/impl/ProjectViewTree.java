// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.ide.projectView.impl;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;

/** The Swing tree of a project view pane. */
public class ProjectViewTree extends JTree {
  public ProjectViewTree(TreeModel model) {
    super(model);
  }
}

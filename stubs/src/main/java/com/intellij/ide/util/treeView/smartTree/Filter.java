// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.ide.util.treeView.smartTree;

/** A toolbar toggle of the structure view that hides the nodes it finds not visible (or, reverted, shows only those). */
public interface Filter {
  boolean isVisible(TreeElement treeNode);

  boolean isReverted();

  ActionPresentation getPresentation();

  String getName();
}

// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.ide.util.treeView.smartTree;

import javax.swing.Icon;

/** How a tree action (filter, grouper) shows on the structure view's toolbar. */
public interface ActionPresentation {
  String getText();

  String getDescription();

  Icon getIcon();
}

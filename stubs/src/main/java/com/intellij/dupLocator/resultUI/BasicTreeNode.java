// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.dupLocator.resultUI;

import javax.swing.tree.DefaultMutableTreeNode;

/** A node of the duplicates result tree (groups and their occurrences). */
public class BasicTreeNode extends DefaultMutableTreeNode {
}

// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;

public class TreeUtil {
  /** The root node of the file the element is in. */
  public static FileElement getFileElement(TreeElement element) {
    ASTNode node = element;
    while (node.getTreeParent() != null) node = node.getTreeParent();
    return node instanceof FileElement ? (FileElement)node : null;
  }
}

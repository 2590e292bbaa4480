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

  /**
   * Gives the node the content of the parsed one (a new parse of its changed text), keeping each of
   * its nodes whose kind and place stay: where the children match kind by kind only those whose text
   * changed are replaced (a leaf) or gone into, else all of them are replaced.
   */
  public static void replaceContent(ASTNode node, ASTNode parsed) {
    ASTNode[] olds = node.getChildren(null);
    ASTNode[] news = parsed.getChildren(null);
    boolean same = olds.length == news.length;
    for (int i = 0; same && i < olds.length; i++) same = olds[i].getElementType() == news[i].getElementType();
    if (!same) {
      for (ASTNode old : olds) node.removeChild(old);
      for (ASTNode child : news) node.addChild(child);
      return;
    }
    for (int i = 0; i < olds.length; i++) {
      if (olds[i].getText().equals(news[i].getText())) continue;
      if (olds[i] instanceof LeafElement) node.replaceChild(olds[i], news[i]);
      else replaceContent(olds[i], news[i]);
    }
  }
}

// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi;

import com.intellij.lang.ASTFactory;
import com.intellij.lang.ASTNode;

/** The manipulator of an element: here, one that replaces a token by a token of the same type with the new text. */
public class ElementManipulators {
  private static final ElementManipulator<PsiElement> LEAF_MANIPULATOR = (element, range, newContent) -> {
    String text = element.getText();
    String newText = text.substring(0, range.getStartOffset()) + newContent + text.substring(range.getEndOffset());
    ASTNode node = ASTFactory.leaf(element.getNode().getElementType(), newText);
    element.getNode().getTreeParent().replaceChild(element.getNode(), node);
    return node.getPsi();
  };

  @SuppressWarnings("unchecked")
  public static <T extends PsiElement> ElementManipulator<T> getManipulator(T element) {
    return element.getFirstChild() == null ? (ElementManipulator<T>)LEAF_MANIPULATOR : null;
  }
}

// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi;

import com.intellij.lang.ASTFactory;
import com.intellij.lang.ASTNode;

/** The manipulator of an element: here, one that replaces a token by a token of the same type with the new text, and one for attribute values. */
public class ElementManipulators {
  private static final ElementManipulator<PsiElement> LEAF_MANIPULATOR = (element, range, newContent) -> {
    String text = element.getText();
    String newText = text.substring(0, range.getStartOffset()) + newContent + text.substring(range.getEndOffset());
    ASTNode node = ASTFactory.leaf(element.getNode().getElementType(), newText);
    element.getNode().getTreeParent().replaceChild(element.getNode(), node);
    return node.getPsi();
  };

  /** An attribute value: the text is replaced inside the token that holds the range. */
  private static final ElementManipulator<PsiElement> ATTRIBUTE_VALUE_MANIPULATOR = (element, range, newContent) -> {
    PsiElement leaf = element.findElementAt(range.getStartOffset());
    int shift = leaf.getTextRange().getStartOffset() - element.getTextRange().getStartOffset();
    LEAF_MANIPULATOR.handleContentChange(leaf, new com.intellij.openapi.util.TextRange(range.getStartOffset() - shift, range.getEndOffset() - shift), newContent);
    return element;
  };

  @SuppressWarnings("unchecked")
  public static <T extends PsiElement> ElementManipulator<T> getManipulator(T element) {
    return element.getFirstChild() == null ? (ElementManipulator<T>)LEAF_MANIPULATOR
      : element instanceof com.intellij.psi.xml.XmlAttributeValue ? (ElementManipulator<T>)ATTRIBUTE_VALUE_MANIPULATOR : null;
  }
}

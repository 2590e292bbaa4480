// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.lang.folding;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;

/** A range of text that the editor can fold, and the node it stands for. */
public class FoldingDescriptor {
  public static final FoldingDescriptor[] EMPTY = new FoldingDescriptor[0];
  private final ASTNode myNode;
  private final TextRange myRange;

  public FoldingDescriptor(ASTNode node, TextRange range) {
    myNode = node;
    myRange = range;
  }

  public FoldingDescriptor(com.intellij.psi.PsiElement element, TextRange range) {
    this(element.getNode(), range);
  }

  /** The range as it is in the file the node's tree is injected into; the node's own range otherwise. */
  public static TextRange getRange(ASTNode node, TextRange range) {
    return range;
  }

  public ASTNode getElement() {
    return myNode;
  }

  public TextRange getRange() {
    return myRange;
  }
}

// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.lang;

import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

/** A node of the syntax tree. */
public interface ASTNode extends UserDataHolder {
  ASTNode[] EMPTY_ARRAY = new ASTNode[0];

  IElementType getElementType();

  String getText();

  CharSequence getChars();

  int getStartOffset();

  int getTextLength();

  TextRange getTextRange();

  ASTNode getTreeParent();

  ASTNode getFirstChildNode();

  ASTNode getLastChildNode();

  ASTNode getTreeNext();

  ASTNode getTreePrev();

  /** The children whose types are in the filter, or all children for a null filter. */
  ASTNode[] getChildren(TokenSet filter);

  ASTNode findChildByType(IElementType type);

  ASTNode findChildByType(TokenSet types);

  void addChild(ASTNode child);

  void addChild(ASTNode child, ASTNode anchorBefore);

  void addChildren(ASTNode firstChild, ASTNode lastChild, ASTNode anchorBefore);

  void removeChild(ASTNode child);

  void replaceChild(ASTNode oldChild, ASTNode newChild);

  ASTNode copyElement();

  PsiElement getPsi();
}

// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

/** A node of the syntax tree with links to its parent and siblings. */
public abstract class TreeElement extends UserDataHolderBase implements ASTNode {
  private final IElementType myType;
  CompositeElement myParent;
  TreeElement myNext;
  TreeElement myPrev;

  protected TreeElement(IElementType type) {
    myType = type;
  }

  public IElementType getElementType() {
    return myType;
  }

  public CharSequence getChars() {
    return getText();
  }

  /**
   * Recomputed on every call by summing the lengths of all earlier siblings at each level up to
   * the root, whereas the platform caches each node's offset in its parent; the result is the
   * same, only the cost grows with tree size.
   */
  public int getStartOffset() {
    if (myParent == null) return 0;
    int offset = myParent.getStartOffset();
    for (TreeElement e = myPrev; e != null; e = e.myPrev) offset += e.getTextLength();
    return offset;
  }

  public TextRange getTextRange() {
    int start = getStartOffset();
    return new TextRange(start, start + getTextLength());
  }

  public CompositeElement getTreeParent() {
    return myParent;
  }

  public TreeElement getTreeNext() {
    return myNext;
  }

  public TreeElement getTreePrev() {
    return myPrev;
  }

  public ASTNode getFirstChildNode() {
    return null;
  }

  public ASTNode getLastChildNode() {
    return null;
  }

  public ASTNode[] getChildren(TokenSet filter) {
    return EMPTY_ARRAY;
  }

  public ASTNode findChildByType(IElementType type) {
    return null;
  }

  public ASTNode findChildByType(TokenSet types) {
    return null;
  }

  public void addChild(ASTNode child) {
    throw new UnsupportedOperationException("a leaf has no children");
  }

  public void addChild(ASTNode child, ASTNode anchorBefore) {
    throw new UnsupportedOperationException("a leaf has no children");
  }

  public void addChildren(ASTNode firstChild, ASTNode lastChild, ASTNode anchorBefore) {
    throw new UnsupportedOperationException("a leaf has no children");
  }

  public void removeChild(ASTNode child) {
    throw new UnsupportedOperationException("a leaf has no children");
  }

  public void replaceChild(ASTNode oldChild, ASTNode newChild) {
    throw new UnsupportedOperationException("a leaf has no children");
  }

  /** Takes this node out of its parent, without any checks. */
  public void rawRemove() {
    if (myParent != null) myParent.removeChild(this);
  }

  public String toString() {
    return getClass().getSimpleName() + "(" + myType + ")";
  }
}

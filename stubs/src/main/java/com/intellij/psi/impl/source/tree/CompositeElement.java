// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.impl.source.tree;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.ParserDefinition;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.PsiManagerImpl;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import java.util.ArrayList;
import java.util.List;

/** A node with children; its PSI comes from the parser definition of its language. */
public class CompositeElement extends TreeElement {
  private TreeElement myFirstChild;
  private TreeElement myLastChild;
  private int myCachedLength = -1;
  private PsiElement myPsi;

  public CompositeElement(IElementType type) {
    super(type);
  }

  public TreeElement getFirstChildNode() {
    return myFirstChild;
  }

  public TreeElement getLastChildNode() {
    return myLastChild;
  }

  public String getText() {
    StringBuilder sb = new StringBuilder();
    for (TreeElement c = myFirstChild; c != null; c = c.myNext) sb.append(c.getChars());
    return sb.toString();
  }

  public int getTextLength() {
    if (myCachedLength < 0) {
      int length = 0;
      for (TreeElement c = myFirstChild; c != null; c = c.myNext) length += c.getTextLength();
      myCachedLength = length;
    }
    return myCachedLength;
  }

  /** After the child was added to or taken from this node: caches are cleared, and an edit of a loaded file is told, with how to undo it. */
  private void changed(TreeElement child, Runnable undo) {
    CompositeElement root = this;
    for (CompositeElement e = this; e != null; e = e.myParent) {
      e.myCachedLength = -1;
      e.subtreeChanged();
      root = e;
    }
    PsiFile file = fileOf(root);
    if (file != null) ((PsiManagerImpl)file.getManager()).treeChanged(file, getPsi(), child.getPsi(), undo);
  }

  private static PsiFile fileOf(CompositeElement root) {
    return root instanceof FileElement && ((FileElement)root).isLoaded() && root.getPsi() instanceof PsiFile ? (PsiFile)root.getPsi() : null;
  }

  /** Called when this node or a node under it has changed: its PSI drops what it keeps from the tree. */
  public void subtreeChanged() {
    if (myPsi instanceof com.intellij.extapi.psi.ASTDelegatePsiElement) ((com.intellij.extapi.psi.ASTDelegatePsiElement)myPsi).subtreeChanged();
  }

  public ASTNode[] getChildren(TokenSet filter) {
    List<ASTNode> result = new ArrayList<ASTNode>();
    for (TreeElement c = myFirstChild; c != null; c = c.myNext) {
      if (filter == null || filter.contains(c.getElementType())) result.add(c);
    }
    return result.toArray(EMPTY_ARRAY);
  }

  public ASTNode findChildByType(IElementType type) {
    for (TreeElement c = myFirstChild; c != null; c = c.myNext) {
      if (c.getElementType() == type) return c;
    }
    return null;
  }

  public ASTNode findChildByType(TokenSet types) {
    for (TreeElement c = myFirstChild; c != null; c = c.myNext) {
      if (types.contains(c.getElementType())) return c;
    }
    return null;
  }

  /** Appends a child (and the siblings that follow it) without any checks. */
  public void rawAddChildren(TreeElement first) {
    while (first != null) {
      TreeElement next = first.myNext;
      insert(first, null);
      first = next;
    }
  }

  private void insert(TreeElement child, TreeElement before) {
    if (child.myParent != null) child.myParent.removeChild(child);
    child.myParent = this;
    child.myNext = before;
    child.myPrev = before == null ? myLastChild : before.myPrev;
    if (child.myPrev == null) myFirstChild = child;
    else child.myPrev.myNext = child;
    if (before == null) myLastChild = child;
    else before.myPrev = child;
    changed(child, () -> removeChild(child));
  }

  public void addChild(ASTNode child) {
    insert((TreeElement)child, null);
  }

  public void addChild(ASTNode child, ASTNode anchorBefore) {
    insert((TreeElement)child, (TreeElement)anchorBefore);
  }

  public void addChildren(ASTNode firstChild, ASTNode lastChild, ASTNode anchorBefore) {
    TreeElement c = (TreeElement)firstChild;
    while (c != null && c != lastChild) {
      TreeElement next = c.myNext;
      insert(c, (TreeElement)anchorBefore);
      c = next;
    }
  }

  public void removeChild(ASTNode node) {
    TreeElement child = (TreeElement)node;
    if (child.myParent != this) throw new IllegalArgumentException(child + " is not a child of " + this);
    TreeElement next = child.myNext;
    if (child.myPrev == null) myFirstChild = child.myNext;
    else child.myPrev.myNext = child.myNext;
    if (child.myNext == null) myLastChild = child.myPrev;
    else child.myNext.myPrev = child.myPrev;
    child.myParent = null;
    child.myNext = child.myPrev = null;
    changed(child, () -> insert(child, next));
  }

  public void replaceChild(ASTNode oldChild, ASTNode newChild) {
    TreeElement next = ((TreeElement)oldChild).myNext;
    removeChild(oldChild);
    insert((TreeElement)newChild, next);
  }

  /** A node of the same kind with no children; subclasses with other constructors override this. */
  protected CompositeElement createEmptyCopy() {
    return new CompositeElement(getElementType());
  }

  public ASTNode copyElement() {
    CompositeElement copy = createEmptyCopy();
    for (TreeElement c = myFirstChild; c != null; c = c.myNext) copy.addChild(c.copyElement());
    return copy;
  }

  public PsiElement getPsi() {
    if (this instanceof PsiElement) return (PsiElement)this;
    if (myPsi == null) {
      ParserDefinition definition = LanguageParserDefinitions.INSTANCE.forLanguage(getElementType().getLanguage());
      myPsi = definition != null ? definition.createElement(this) : new ASTWrapperPsiElement(this);
    }
    return myPsi;
  }
}

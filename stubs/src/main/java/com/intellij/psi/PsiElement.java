// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.util.IncorrectOperationException;

import java.util.ArrayList;
import java.util.List;

/** An element of the program structure, over a node of the syntax tree. */
public interface PsiElement extends UserDataHolder {
  PsiElement[] EMPTY_ARRAY = new PsiElement[0];

  ASTNode getNode();

  default <T> T getUserData(Key<T> key) {
    return getNode().getUserData(key);
  }

  default <T> void putUserData(Key<T> key, T value) {
    getNode().putUserData(key, value);
  }

  default Project getProject() {
    PsiFile file = getContainingFile();
    return file == null ? null : file.getProject();
  }

  default PsiManager getManager() {
    PsiFile file = getContainingFile();
    return file == null ? null : file.getManager();
  }

  default Language getLanguage() {
    return getNode().getElementType().getLanguage();
  }

  default PsiFile getContainingFile() {
    ASTNode node = getNode();
    while (node.getTreeParent() != null) node = node.getTreeParent();
    PsiElement root = node.getPsi();
    return root instanceof PsiFile ? (PsiFile)root : null;
  }

  default PsiElement getParent() {
    ASTNode parent = getNode().getTreeParent();
    return parent == null ? null : parent.getPsi();
  }

  default PsiElement[] getChildren() {
    List<PsiElement> result = new ArrayList<PsiElement>();
    for (ASTNode child = getNode().getFirstChildNode(); child != null; child = child.getTreeNext()) {
      result.add(child.getPsi());
    }
    return result.toArray(EMPTY_ARRAY);
  }

  default PsiElement getFirstChild() {
    ASTNode child = getNode().getFirstChildNode();
    return child == null ? null : child.getPsi();
  }

  default PsiElement getLastChild() {
    ASTNode child = getNode().getLastChildNode();
    return child == null ? null : child.getPsi();
  }

  default PsiElement getNextSibling() {
    ASTNode next = getNode().getTreeNext();
    return next == null ? null : next.getPsi();
  }

  default PsiElement getPrevSibling() {
    ASTNode prev = getNode().getTreePrev();
    return prev == null ? null : prev.getPsi();
  }

  default String getText() {
    return getNode().getText();
  }

  default TextRange getTextRange() {
    return getNode().getTextRange();
  }

  default int getTextOffset() {
    return getNode().getStartOffset();
  }

  default int getTextLength() {
    return getNode().getTextLength();
  }

  default int getStartOffsetInParent() {
    ASTNode parent = getNode().getTreeParent();
    return parent == null ? 0 : getNode().getStartOffset() - parent.getStartOffset();
  }

  default boolean textMatches(CharSequence text) {
    return getText().contentEquals(text);
  }

  default boolean textContains(char c) {
    return getText().indexOf(c) >= 0;
  }

  /** The leaf element at the offset, relative to this element's start. */
  default PsiElement findElementAt(int offset) {
    ASTNode node = getNode();
    if (offset < 0 || offset >= node.getTextLength()) return null;
    int start = node.getStartOffset();
    while (node.getFirstChildNode() != null) {
      ASTNode child = node.getFirstChildNode();
      while (child != null && child.getStartOffset() + child.getTextLength() <= start + offset) child = child.getTreeNext();
      if (child == null) break;
      node = child;
    }
    return node.getPsi();
  }

  default void accept(PsiElementVisitor visitor) {
    visitor.visitElement(this);
  }

  default void acceptChildren(PsiElementVisitor visitor) {
    for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
      child.accept(visitor);
    }
  }

  /** The reference whose range (in its own element) holds the offset (relative to this element), from the element there or one above it. */
  default PsiReference findReferenceAt(int offset) {
    int start = getTextRange().getStartOffset();
    for (PsiElement e = findElementAt(offset); e != null; e = e == this ? null : e.getParent()) {
      for (PsiReference reference : e.getReferences()) {
        int from = reference.getElement().getTextRange().getStartOffset() - start + reference.getRangeInElement().getStartOffset();
        if (from <= offset && offset <= from + reference.getRangeInElement().getLength()) return reference;
      }
    }
    return null;
  }

  default PsiReference getReference() {
    return null;
  }

  /** The element's own reference, then those the registered reference providers give it. */
  default PsiReference[] getReferences() {
    PsiReference reference = getReference();
    PsiReference[] provided = com.intellij.psi.impl.source.resolve.reference.ReferenceProvidersRegistry.getReferencesFromProviders(this, PsiElement.class);
    if (reference == null) return provided;
    PsiReference[] result = java.util.Arrays.copyOf(new PsiReference[]{reference}, provided.length + 1);
    System.arraycopy(provided, 0, result, 1, provided.length);
    return result;
  }

  default PsiElement getNavigationElement() {
    return this;
  }

  default PsiElement getOriginalElement() {
    return this;
  }

  default PsiElement getContext() {
    return getParent();
  }

  default boolean isValid() {
    return true;
  }

  default boolean isWritable() {
    return true;
  }

  default boolean isPhysical() {
    return true;
  }

  default boolean isEquivalentTo(PsiElement another) {
    return this == another;
  }

  default PsiElement copy() {
    return getNode().copyElement().getPsi();
  }

  default PsiElement add(PsiElement element) throws IncorrectOperationException {
    getNode().addChild(element.getNode());
    return element;
  }

  /** Adds copies of the siblings first..last at the end of this element; returns the first copy. */
  default PsiElement addRange(PsiElement first, PsiElement last) throws IncorrectOperationException {
    PsiElement added = null;
    for (PsiElement element = first; element != null; element = element == last ? null : element.getNextSibling()) {
      PsiElement copy = add(element.copy());
      if (added == null) added = copy;
    }
    return added;
  }

  default PsiElement addBefore(PsiElement element, PsiElement anchor) throws IncorrectOperationException {
    getNode().addChild(element.getNode(), anchor == null ? getNode().getFirstChildNode() : anchor.getNode());
    return element;
  }

  default PsiElement addAfter(PsiElement element, PsiElement anchor) throws IncorrectOperationException {
    getNode().addChild(element.getNode(), anchor == null ? getNode().getFirstChildNode() : anchor.getNode().getTreeNext());
    return element;
  }

  /** Deletes the children from first to last, both included. */
  default void deleteChildRange(PsiElement first, PsiElement last) throws IncorrectOperationException {
    PsiElement next;
    for (PsiElement child = first; child != null; child = child == last ? null : next) {
      next = child.getNextSibling();
      getNode().removeChild(child.getNode());
    }
  }

  default void delete() throws IncorrectOperationException {
    ASTNode parent = getNode().getTreeParent();
    if (parent == null) throw new IncorrectOperationException("cannot delete a root: " + this);
    parent.removeChild(getNode());
  }

  default PsiElement replace(PsiElement newElement) throws IncorrectOperationException {
    ASTNode parent = getNode().getTreeParent();
    if (parent == null) throw new IncorrectOperationException("cannot replace a root: " + this);
    parent.replaceChild(getNode(), newElement.getNode());
    return newElement;
  }

  default com.intellij.psi.search.SearchScope getUseScope() {
    return com.intellij.psi.search.GlobalSearchScope.allScope(getProject());
  }

  default javax.swing.Icon getIcon(int flags) {
    return null;
  }
}

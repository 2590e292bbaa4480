// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.stubs;

import com.intellij.psi.PsiElement;

import java.util.List;

/** A node of a file's stub tree, a light copy of the declarations of its PSI. */
public interface StubElement<T extends PsiElement> {
  T getPsi();

  StubElement getParentStub();

  List<StubElement> getChildrenStubs();

  IStubElementType getStubType();

  /** The elements of the child stubs of the type, in order. */
  @SuppressWarnings("unchecked")
  default <E extends PsiElement> E[] getChildrenByType(com.intellij.psi.tree.IElementType type, E[] array) {
    final java.util.List<E> found = new java.util.ArrayList<E>();
    for (StubElement child : getChildrenStubs()) {
      if (child.getStubType() == type) found.add((E)child.getPsi());
    }
    return found.toArray(array);
  }
}

// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.stubs;

import com.intellij.psi.PsiElement;

import java.util.List;

/** A node of a file's stub tree, a light copy of the declarations of its PSI. */
public interface StubElement<T extends PsiElement> {
  T getPsi();

  StubElement getParentStub();

  List<StubElement> getChildrenStubs();
}

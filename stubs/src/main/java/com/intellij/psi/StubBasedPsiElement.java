// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi;

import com.intellij.psi.stubs.StubElement;

/** A PSI element that can stand on a stub instead of its syntax node. */
public interface StubBasedPsiElement<Stub extends StubElement> extends PsiElement {
  Stub getStub();
}

// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi;

/** A PSI element that can be built from a stub. */
public interface StubBasedPsiElement<Stub> extends PsiElement {
}

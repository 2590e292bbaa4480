// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.stubs;

import com.intellij.psi.PsiElement;

/** A stub index keyed by strings. */
public abstract class StringStubIndexExtension<Psi extends PsiElement> {
  public abstract StubIndexKey<String, Psi> getKey();
}

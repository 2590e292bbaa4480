// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi;

/** Tells quickly whether a reference can resolve to an element, before resolving it. */
public interface ResolvingHint {
  boolean canResolveTo(PsiElement element);
}

// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.stubs;

import com.intellij.psi.PsiNamedElement;

/** The stub of a named element: it keeps the name. */
public interface NamedStub<T extends PsiNamedElement> extends StubElement<T> {
  String getName();
}

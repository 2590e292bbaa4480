/*
 * A parameter exposes its kind, one of the ArgumentInfo types, and the identifier that names it.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods;

import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;
import com.intellij.psi.PsiNamedElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/**
 * A parameter in a method declaration.
 */
public interface RArgument extends RPsiElement, PsiNamedElement {
  ArgumentInfo.Type getType();

  RIdentifier getIdentifier();
}

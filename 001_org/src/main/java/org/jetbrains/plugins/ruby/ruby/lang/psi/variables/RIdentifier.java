package org.jetbrains.plugins.ruby.ruby.lang.psi.variables;

import com.intellij.psi.PsiNamedElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/**
 * A bare name: a local variable, parameter or method call without receiver.
 */
public interface RIdentifier extends RPsiElement, PsiNamedElement {
}

package org.jetbrains.plugins.ruby.ruby.lang.psi.variables;

import com.intellij.psi.PsiNamedElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/**
 * The name in a method declaration.
 */
public interface RFName extends RPsiElement, PsiNamedElement {
}

/*
 * PSI type for the Ruby injection node in HAML; it adds no members to PsiElement.
 */
package org.jetbrains.plugins.ruby.rails.langs.haml.psi;

import com.intellij.psi.PsiElement;

public interface HAMLRubyInjection extends PsiElement {
}

/*
 * PSI type for a HAML indentation block; it adds nothing to PsiElement.
 */
package org.jetbrains.plugins.ruby.rails.langs.haml.psi;

import com.intellij.psi.PsiElement;

public interface HAMLIndentBlock extends PsiElement {
}

/*
 * Marker type for a SASS indentation block element.
 */
package org.jetbrains.plugins.ruby.rails.langs.sass.psi;

import com.intellij.psi.PsiElement;

public interface SASSIndentBlock extends PsiElement {
}

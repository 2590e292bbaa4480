package org.jetbrains.plugins.ruby.ruby.lang.psi;

import com.intellij.psi.PsiElement;

/**
 * An element of Ruby code.
 */
public interface RPsiElement extends PsiElement {
  RPsiElement[] EMPTY_ARRAY = new RPsiElement[0];
}

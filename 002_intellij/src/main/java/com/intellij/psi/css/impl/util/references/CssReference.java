/*
 * Adds to PsiReference the message shown when resolution fails.
 */
package com.intellij.psi.css.impl.util.references;

import com.intellij.psi.PsiReference;

public interface CssReference extends PsiReference {
  String getUnresolvedMessage();
}

package com.intellij.psi.css;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.Nullable;

/** @import uri-or-string [media list]; */
public interface CssImport extends CssElement {
  /** True when the import has no media list, or one that names screen or all. */
  boolean isScreen();

  /** The element that holds the address: the string, or the url inside url(...). */
  PsiElement getUriElement();

  /** The imported file, or null. */
  @Nullable
  PsiElement resolve();
}

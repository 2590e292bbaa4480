package com.intellij.psi.css;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.Nullable;

/** Tells the properties and element names that CSS in some context knows. */
public interface CssElementDescriptorProvider {
  @Nullable
  CssPropertyDescriptor getPropertyDescriptor(String propertyName, PsiElement context);

  /** True for the provider of plain (HTML) CSS. */
  boolean providesClassicCss();

  /** The elements that define the selector's element, or null when there are none to point at. */
  @Nullable
  PsiElement[] getDeclarationsForSimpleSelector(CssSimpleSelector selector);
}

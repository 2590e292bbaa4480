package com.intellij.psi.css.resolve.impl;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiFile;
import com.intellij.psi.css.CssStylesheet;

/** Tells the files whose styles a page gets from its context (the page including it ...). */
public abstract class CssInclusionContext {
  public static final ExtensionPointName<CssInclusionContext> EXTENSION_POINT_NAME =
    ExtensionPointName.create("com.intellij.css.inclusionContext");

  public abstract PsiFile[] getContextFiles(PsiFile file);

  public abstract CssStylesheet getStylesheet(PsiFile contextFile);
}

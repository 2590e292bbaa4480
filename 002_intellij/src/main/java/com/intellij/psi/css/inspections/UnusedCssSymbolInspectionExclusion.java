package com.intellij.psi.css.inspections;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiFile;

/** Tells files whose class and id selectors are not to be reported as unused. */
public abstract class UnusedCssSymbolInspectionExclusion {
  public static final ExtensionPointName<UnusedCssSymbolInspectionExclusion> EXTENSION_POINT_NAME =
    ExtensionPointName.create("com.intellij.css.unusedSymbolInspectionExclusion");

  public abstract boolean ignoreFile(PsiFile file);
}

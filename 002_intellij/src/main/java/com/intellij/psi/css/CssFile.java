package com.intellij.psi.css;

import com.intellij.psi.PsiFile;

/** A .css file; its one child is the stylesheet. */
public interface CssFile extends PsiFile {
  CssFile[] EMPTY_ARRAY = new CssFile[0];

  CssStylesheet getStylesheet();
}

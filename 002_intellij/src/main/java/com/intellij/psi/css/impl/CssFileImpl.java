/*
 * The PSI file of a CSS file. Its root node has type CSS_FILE, whose parsing yields the
 * stylesheet, and getStylesheet finds that stylesheet among the direct children.
 */
package com.intellij.psi.css.impl;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.css.CssFile;
import com.intellij.psi.css.CssStylesheet;
import com.intellij.psi.css.CssSupportLoader;
import com.intellij.psi.impl.source.PsiFileImpl;
import com.intellij.psi.util.PsiTreeUtil;

/** A .css file: the stylesheet under a file node. */
public class CssFileImpl extends PsiFileImpl implements CssFile {
  public CssFileImpl(FileViewProvider provider) {
    super(CssElementTypes.CSS_FILE, CssElementTypes.CSS_FILE, provider);
  }

  /**
   * Null if no direct child is a CssStylesheet.
   */
  public CssStylesheet getStylesheet() {
    return PsiTreeUtil.getChildOfType(this, CssStylesheet.class);
  }

  /**
   * The CSS file type is returned whatever the view provider holds.
   */
  public FileType getFileType() {
    return CssSupportLoader.CSS_FILE_TYPE;
  }
}

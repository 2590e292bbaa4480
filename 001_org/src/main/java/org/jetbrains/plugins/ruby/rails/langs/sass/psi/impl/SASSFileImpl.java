/*
 * File node for SASS sources, built over a view provider with the SASS language; it reports the
 * SASS file type and names itself in debug output.
 */
package org.jetbrains.plugins.ruby.rails.langs.sass.psi.impl;

import com.intellij.extapi.psi.PsiFileBase;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.psi.FileViewProvider;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rails.langs.sass.SASSFileType;
import org.jetbrains.plugins.ruby.rails.langs.sass.SASSLanguage;
import org.jetbrains.plugins.ruby.rails.langs.sass.psi.SASSFile;

public class SASSFileImpl extends PsiFileBase implements SASSFile {
  public SASSFileImpl(final FileViewProvider viewProvider) {
    super(viewProvider, SASSLanguage.INSTANCE);
  }


  public @NotNull FileType getFileType() {
    return SASSFileType.SASS;
  }
  /**
   * Debug text, e.g. a file named a.sass prints as "SASS File:a.sass".
   */
  public String toString(){
    return "SASS File:" + getName();
  }
}

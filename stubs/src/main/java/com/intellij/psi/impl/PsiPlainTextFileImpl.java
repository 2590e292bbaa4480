// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.impl;

import com.intellij.lang.Language;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.PlainTextFileType;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.impl.source.PsiFileImpl;
import com.intellij.psi.tree.IElementType;

/** A file whose language has no parser: one text token, in the file type's language (or none). */
public class PsiPlainTextFileImpl extends PsiFileImpl {
  public static final IElementType PLAIN_TEXT = new IElementType("PLAIN_TEXT", null);

  public PsiPlainTextFileImpl(FileViewProvider provider) {
    super(PLAIN_TEXT, PLAIN_TEXT, provider);
  }

  public FileType getFileType() {
    return getVirtualFile() == null ? PlainTextFileType.INSTANCE : getVirtualFile().getFileType();
  }

  public Language getLanguage() {
    Language language = getViewProvider().getBaseLanguage();
    return language != null ? language : super.getLanguage();
  }
}

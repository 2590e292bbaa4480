// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.vfs.VirtualFile;

/** The PSI views of one file's text. */
public interface FileViewProvider {
  PsiManager getManager();

  VirtualFile getVirtualFile();

  CharSequence getContents();

  Language getBaseLanguage();

  PsiFile getPsi(Language language);

  boolean isPhysical();
}

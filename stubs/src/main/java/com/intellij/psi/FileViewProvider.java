// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi;

import java.util.Collections;
import java.util.Set;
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

  /** The languages the file has PSI trees in. */
  default Set<Language> getLanguages() {
    return Collections.singleton(getBaseLanguage());
  }
}

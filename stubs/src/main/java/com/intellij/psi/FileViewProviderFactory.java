// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.vfs.VirtualFile;

/** Makes the view provider of a language's files (lang.fileViewProviderFactory extension). */
public interface FileViewProviderFactory {
  FileViewProvider createFileViewProvider(VirtualFile file, Language language, PsiManager manager, boolean physical);
}

// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.impl.file.impl;

import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiManager;
import com.intellij.psi.SingleRootFileViewProvider;
import com.intellij.openapi.vfs.VirtualFile;

/** Makes the view providers of files. */
public class FileManager {
  private final PsiManager myManager;

  public FileManager(PsiManager manager) {
    myManager = manager;
  }

  public FileViewProvider createFileViewProvider(VirtualFile file, boolean physical) {
    return new SingleRootFileViewProvider(myManager, file);
  }
}

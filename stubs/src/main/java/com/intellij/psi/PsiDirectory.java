// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi;

import com.intellij.util.IncorrectOperationException;
import com.intellij.openapi.vfs.VirtualFile;

/** The PSI of a folder. */
public interface PsiDirectory extends PsiFileSystemItem {
  PsiDirectory[] EMPTY_ARRAY = new PsiDirectory[0];

  VirtualFile getVirtualFile();

  PsiDirectory getParentDirectory();

  PsiDirectory[] getSubdirectories();

  PsiFile[] getFiles();

  PsiFile findFile(String name);

  PsiDirectory findSubdirectory(String name);

  PsiFile createFile(String name) throws IncorrectOperationException;

  /** Fails when the folder already has a file of that name. */
  default void checkCreateFile(String name) throws IncorrectOperationException {
    if (findFile(name) != null) throw new IncorrectOperationException("File " + name + " already exists in " + getVirtualFile().getPath());
  }
}

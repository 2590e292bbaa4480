// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.vfs.VirtualFile;

/** The PSI of a whole file. */
public interface PsiFile extends PsiFileSystemItem {
  PsiFile[] EMPTY_ARRAY = new PsiFile[0];

  VirtualFile getVirtualFile();

  FileViewProvider getViewProvider();

  FileType getFileType();

  PsiFile getOriginalFile();

  PsiDirectory getContainingDirectory();

  /** Changes whenever the file's text changes. */
  default long getModificationStamp() {
    VirtualFile file = getVirtualFile();
    return file == null ? 0 : file.getModificationStamp();
  }

  default PsiDirectory getParent() {
    return getContainingDirectory();
  }
}

// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.vfs.VirtualFile;

/** The PSI of a whole file. */
public interface PsiFile extends PsiFileSystemItem, NavigatablePsiElement {
  PsiFile[] EMPTY_ARRAY = new PsiFile[0];

  /** Opens the file at its start. */
  default void navigate(boolean requestFocus) {
    new com.intellij.openapi.fileEditor.OpenFileDescriptor(getProject(), getVirtualFile(), 0).navigate(requestFocus);
  }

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

// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi;

import com.intellij.openapi.vfs.VirtualFile;

/** A file or a folder. */
public interface PsiFileSystemItem extends PsiNamedElement {
  VirtualFile getVirtualFile();
}

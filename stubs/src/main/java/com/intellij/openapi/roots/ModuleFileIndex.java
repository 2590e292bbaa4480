// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.roots;

import com.intellij.openapi.vfs.VirtualFile;

/** What a module's roots say of a file. */
public class ModuleFileIndex {
  private final VirtualFile[] myContentRoots;

  public ModuleFileIndex() {
    this(VirtualFile.EMPTY_ARRAY);
  }

  public ModuleFileIndex(VirtualFile[] contentRoots) {
    myContentRoots = contentRoots;
  }

  /** Whether the file is under one of the module's content roots. */
  public boolean isInContent(VirtualFile file) {
    for (VirtualFile root : myContentRoots) {
      if (com.intellij.openapi.vfs.VfsUtil.isAncestor(root, file, false)) return true;
    }
    return false;
  }

  /** Modules of this host have no test source roots, so no file is in one. */
  public boolean isInTestSourceContent(VirtualFile file) {
    return false;
  }
}

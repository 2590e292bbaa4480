// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.roots;

import com.intellij.openapi.vfs.VirtualFile;

/** What a module's roots say of a file. */
public class ModuleFileIndex {
  /** Modules of this host have no test source roots, so no file is in one. */
  public boolean isInTestSourceContent(VirtualFile file) {
    return false;
  }
}

// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.impl.include;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

/** Which files a file includes; no include kinds are registered in this host, so none. */
public class FileIncludeManager {
  private static final FileIncludeManager INSTANCE = new FileIncludeManager();

  public static FileIncludeManager getManager(Project project) {
    return INSTANCE;
  }

  public VirtualFile[] getIncludedFiles(VirtualFile file, boolean compileTimeOnly) {
    return VirtualFile.EMPTY_ARRAY;
  }
}

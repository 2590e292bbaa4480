// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.vcs;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

/** The version-control status of files; no version control is set up here, so every file is unchanged. */
public class FileStatusManager {
  private static final FileStatusManager INSTANCE = new FileStatusManager();

  public static FileStatusManager getInstance(Project project) {
    return INSTANCE;
  }

  public FileStatus getStatus(VirtualFile file) {
    return FileStatus.NOT_CHANGED;
  }
}

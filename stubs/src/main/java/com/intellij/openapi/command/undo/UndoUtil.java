// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.command.undo;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public class UndoUtil {
  /** Ties the running command to the file's editor too; this host's undo already takes the project's last command. */
  public static void markVirtualFileForUndo(Project project, VirtualFile file) {
  }
}

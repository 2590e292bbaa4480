// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

/** A place in a file to open: the file and a 0-based line. */
public class OpenFileDescriptor {
  private final Project myProject;
  private final VirtualFile myFile;
  private final int myLine;

  public OpenFileDescriptor(Project project, VirtualFile file, int line, int column) {
    myProject = project;
    myFile = file;
    myLine = line;
  }

  public Project getProject() {
    return myProject;
  }

  public VirtualFile getFile() {
    return myFile;
  }

  public int getLine() {
    return myLine;
  }
}

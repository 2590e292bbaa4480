// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

/** A place in a file to open in the editor; navigating opens the file (no editors are shown here). */
public class OpenFileDescriptor implements com.intellij.pom.Navigatable {
  private final Project myProject;
  private final VirtualFile myFile;
  private final int myOffset;
  private final int myLine;

  public OpenFileDescriptor(Project project, VirtualFile file, int offset) {
    myProject = project;
    myFile = file;
    myOffset = offset;
    myLine = -1;
  }

  /** A 0-based line and column; the offset is then unknown (-1). */
  public OpenFileDescriptor(Project project, VirtualFile file, int line, int column) {
    myProject = project;
    myFile = file;
    myOffset = -1;
    myLine = line;
  }

  public Project getProject() {
    return myProject;
  }

  public VirtualFile getFile() {
    return myFile;
  }

  public int getOffset() {
    return myOffset;
  }

  public int getLine() {
    return myLine;
  }

  public void navigate(boolean requestFocus) {
    FileEditorManager.getInstance(myProject).openFile(myFile, requestFocus);
  }

  public boolean canNavigate() {
    return myFile.isValid();
  }

  public boolean canNavigateToSource() {
    return canNavigate();
  }
}

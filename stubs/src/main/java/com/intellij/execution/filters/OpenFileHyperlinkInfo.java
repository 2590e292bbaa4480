// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.execution.filters;

import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

/** A console link to a line of a file. The stand-in host has no editor, so following it does nothing. */
public class OpenFileHyperlinkInfo implements HyperlinkInfo {
  private final OpenFileDescriptor myDescriptor;

  public OpenFileHyperlinkInfo(Project project, VirtualFile file, int line) {
    myDescriptor = new OpenFileDescriptor(project, file, line, 0);
  }

  public OpenFileDescriptor getDescriptor() {
    return myDescriptor;
  }

  public void navigate(Project project) {
  }
}

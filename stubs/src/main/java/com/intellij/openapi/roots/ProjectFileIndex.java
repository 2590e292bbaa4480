// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;

/** Which module a file belongs to; the opened folder has no modules in this host. */
public class ProjectFileIndex {
  private final com.intellij.openapi.project.Project myProject;

  public ProjectFileIndex(com.intellij.openapi.project.Project project) {
    myProject = project;
  }

  /** Whether the file is under a content root of one of the project's modules. */
  public boolean isInContent(VirtualFile file) {
    return myProject != null && com.intellij.openapi.module.ModuleUtil.findModuleForFile(file, myProject) != null;
  }

  public Module getModuleForFile(VirtualFile file) {
    return null;
  }

  /** The module entries that hold the file: none without modules. */
  public java.util.List<OrderEntry> getOrderEntriesForFile(VirtualFile file) {
    return java.util.Collections.emptyList();
  }
}

// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.search;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;

/** A set of files to search: here, the files under the project folder. */
public class GlobalSearchScope extends SearchScope {
  private final Project myProject;

  protected GlobalSearchScope(Project project) {
    myProject = project;
  }

  public static GlobalSearchScope projectScope(Project project) {
    return new GlobalSearchScope(project);
  }

  public static GlobalSearchScope allScope(Project project) {
    return new GlobalSearchScope(project);
  }

  public Project getProject() {
    return myProject;
  }

  public boolean contains(VirtualFile file) {
    return file.getPath().startsWith(new File(myProject.getBasePath()).getPath());
  }
}

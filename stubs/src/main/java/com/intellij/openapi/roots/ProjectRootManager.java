// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.roots;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;

import java.util.Map;
import java.util.WeakHashMap;

/** A project's roots: here, its SDK. */
public class ProjectRootManager {
  private static final Map<Project, ProjectRootManager> ourManagers = new WeakHashMap<>();
  private final Project myProject;
  private Sdk myProjectJdk;

  private ProjectRootManager(Project project) {
    myProject = project;
  }

  public static synchronized ProjectRootManager getInstance(Project project) {
    return ourManagers.computeIfAbsent(project, ProjectRootManager::new);
  }

  public ProjectFileIndex getFileIndex() {
    return new ProjectFileIndex(myProject);
  }

  public Sdk getProjectJdk() {
    return myProjectJdk;
  }

  public void setProjectJdk(Sdk sdk) {
    myProjectJdk = sdk;
  }
}

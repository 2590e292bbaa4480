// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.roots;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;

import java.util.Map;
import java.util.WeakHashMap;

/** A project's roots: here, its SDK. */
public class ProjectRootManager {
  private static final Map<Project, ProjectRootManager> ourManagers = new WeakHashMap<>();
  private Sdk myProjectJdk;
  private Project myProject;

  public static synchronized ProjectRootManager getInstance(Project project) {
    ProjectRootManager manager = ourManagers.computeIfAbsent(project, p -> new ProjectRootManager());
    manager.myProject = project;
    return manager;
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

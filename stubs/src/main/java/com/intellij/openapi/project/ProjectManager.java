// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.project;

import com.intellij.openapi.project.impl.ProjectImpl;

import java.io.File;

/** Knows the default project: the one that holds files of no project of their own. */
public class ProjectManager {
  private static final ProjectManager ourInstance = new ProjectManager();
  private Project myDefaultProject;

  public static ProjectManager getInstance() {
    return ourInstance;
  }

  private final java.util.Set<Project> myOpenProjects = java.util.Collections.newSetFromMap(new java.util.WeakHashMap<>());

  /** The host tells of a project it has opened. */
  public synchronized void projectOpened(Project project) {
    myOpenProjects.add(project);
  }

  public synchronized Project[] getOpenProjects() {
    return myOpenProjects.toArray(new Project[0]);
  }

  public synchronized Project getDefaultProject() {
    if (myDefaultProject == null) myDefaultProject = new ProjectImpl(new File(System.getProperty("java.io.tmpdir")));
    return myDefaultProject;
  }
}

// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.ide.projectView;

import com.intellij.ide.projectView.impl.AbstractProjectViewPSIPane;
import com.intellij.openapi.project.Project;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

/** The project view of a project: its panes by id. */
public class ProjectView {
  private static final Map<Project, ProjectView> ourViews = new WeakHashMap<>();
  private final Map<String, AbstractProjectViewPSIPane> myPanes = new LinkedHashMap<>();

  public static synchronized ProjectView getInstance(Project project) {
    return ourViews.computeIfAbsent(project, p -> new ProjectView());
  }

  public void addProjectPane(AbstractProjectViewPSIPane pane) {
    myPanes.put(pane.getId(), pane);
  }

  public void removeProjectPane(AbstractProjectViewPSIPane pane) {
    myPanes.remove(pane.getId());
  }

  public AbstractProjectViewPSIPane getProjectViewPaneById(String id) {
    return myPanes.get(id);
  }
}

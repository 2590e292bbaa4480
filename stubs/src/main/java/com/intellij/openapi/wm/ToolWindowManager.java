// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.wm;

import com.intellij.openapi.project.Project;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

/** A project's tool windows, by id. */
public class ToolWindowManager {
  private static final Map<Project, ToolWindowManager> ourManagers = new WeakHashMap<Project, ToolWindowManager>();
  private final Map<String, ToolWindow> myWindows = new LinkedHashMap<String, ToolWindow>();

  public static synchronized ToolWindowManager getInstance(Project project) {
    return ourManagers.computeIfAbsent(project, p -> new ToolWindowManager());
  }

  public String[] getToolWindowIds() {
    return myWindows.keySet().toArray(new String[0]);
  }

  public ToolWindow getToolWindow(String id) {
    return myWindows.get(id);
  }

  public ToolWindow registerToolWindow(String id, boolean canCloseContent, ToolWindowAnchor anchor) {
    ToolWindow window = new ToolWindow();
    myWindows.put(id, window);
    return window;
  }
}

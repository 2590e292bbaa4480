// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.module;

import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/** The modules of a project. */
public class ModuleManager {
  private static final Map<Project, ModuleManager> ourManagers = new WeakHashMap<>();
  private final List<Module> myModules = new ArrayList<>();

  public static synchronized ModuleManager getInstance(Project project) {
    return ourManagers.computeIfAbsent(project, p -> new ModuleManager());
  }

  public Module[] getModules() {
    return myModules.toArray(new Module[0]);
  }

  public void addModule(Module module) {
    myModules.add(module);
  }
}

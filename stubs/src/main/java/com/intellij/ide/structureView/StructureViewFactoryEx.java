// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.ide.structureView;

import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The structure view extensions of a project, by the class of element they extend. */
public class StructureViewFactoryEx {
  private static final Map<Project, StructureViewFactoryEx> ourInstances = new HashMap<>();
  private final Map<Class<?>, List<StructureViewExtension>> myExtensions = new HashMap<>();

  public static synchronized StructureViewFactoryEx getInstanceEx(Project project) {
    return ourInstances.computeIfAbsent(project, p -> new StructureViewFactoryEx());
  }

  public void registerExtension(Class<?> type, StructureViewExtension extension) {
    myExtensions.computeIfAbsent(type, k -> new ArrayList<>()).add(extension);
  }

  public void unregisterExtension(Class<?> type, StructureViewExtension extension) {
    List<StructureViewExtension> list = myExtensions.get(type);
    if (list != null) list.remove(extension);
  }

  public List<StructureViewExtension> getAllExtensions(Class<?> type) {
    return myExtensions.getOrDefault(type, List.of());
  }
}

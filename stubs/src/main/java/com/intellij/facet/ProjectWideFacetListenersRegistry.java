// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.facet;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/** The project-wide facet listeners of a project, by facet type; the facet managers tell it of each facet added. */
public class ProjectWideFacetListenersRegistry {
  private static final Map<Project, ProjectWideFacetListenersRegistry> ourRegistries = new WeakHashMap<>();
  private final Project myProject;
  private final List<Object[]> myListeners = new ArrayList<>();

  private ProjectWideFacetListenersRegistry(Project project) {
    myProject = project;
  }

  public static synchronized ProjectWideFacetListenersRegistry getInstance(Project project) {
    return ourRegistries.computeIfAbsent(project, ProjectWideFacetListenersRegistry::new);
  }

  public <F extends Facet> void registerListener(FacetTypeId<F> typeId, ProjectWideFacetAdapter<? extends F> listener) {
    myListeners.add(new Object[]{typeId, listener});
  }

  /** A facet was added: the listeners of its type hear of it when it is the first of that type in the project. */
  void facetAdded(Facet facet) {
    int count = 0;
    for (Module module : ModuleManager.getInstance(myProject).getModules()) {
      if (FacetManager.getInstance(module).getFacetByType(facet.getTypeId()) != null) count++;
    }
    for (Object[] listener : myListeners) {
      if (listener[0] == facet.getTypeId() && count == 1) ((ProjectWideFacetAdapter<?>)listener[1]).firstFacetAdded();
    }
  }
}

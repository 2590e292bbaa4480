// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.facet;

import com.intellij.openapi.module.Module;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/** The facets of a module. */
public class FacetManager {
  private static final Map<Module, FacetManager> ourManagers = new WeakHashMap<>();
  private final Module myModule;
  private final List<Facet> myFacets = new ArrayList<>();

  private FacetManager(Module module) {
    myModule = module;
  }

  public static synchronized FacetManager getInstance(Module module) {
    return ourManagers.computeIfAbsent(module, FacetManager::new);
  }

  public Facet[] getAllFacets() {
    return myFacets.toArray(new Facet[0]);
  }

  public <F extends Facet> F getFacetByType(FacetTypeId<F> typeId) {
    for (Facet facet : myFacets) {
      if (facet.getTypeId() == typeId) return (F)facet;
    }
    return null;
  }

  /** Adds a facet of the type, with the type's default configuration, to the module. */
  public <F extends Facet, C extends FacetConfiguration> F addFacet(FacetType<F, C> type, String name, Facet underlying) {
    F facet = type.createFacet(myModule, name, type.createDefaultConfiguration(), underlying);
    myFacets.add(facet);
    ProjectWideFacetListenersRegistry.getInstance(myModule.getProject()).facetAdded(facet);
    return facet;
  }
}

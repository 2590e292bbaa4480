// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.facet;

import com.intellij.openapi.module.Module;

/** A facet: a module's support of a framework, with its configuration. */
public class Facet<C extends FacetConfiguration> {
  private final FacetType myFacetType;
  private final Module myModule;
  private final String myName;
  private final C myConfiguration;

  public Facet(FacetType facetType, Module module, String name, C configuration, Facet underlyingFacet) {
    myFacetType = facetType;
    myModule = module;
    myName = name;
    myConfiguration = configuration;
  }

  public FacetType getType() {
    return myFacetType;
  }

  public FacetTypeId getTypeId() {
    return myFacetType.getId();
  }

  public Module getModule() {
    return myModule;
  }

  public String getName() {
    return myName;
  }

  public C getConfiguration() {
    return myConfiguration;
  }
}

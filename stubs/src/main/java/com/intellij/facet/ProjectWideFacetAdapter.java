// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.facet;

/** Told when a project gets its first facet of a type, and when it loses the last one. */
public abstract class ProjectWideFacetAdapter<F extends Facet> {
  public void firstFacetAdded() {
  }

  public void allFacetsRemoved() {
  }
}

// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.facet;

/** Identifies a facet type. */
public final class FacetTypeId<F extends Facet> {
  private final String myDebugName;

  public FacetTypeId(String debugName) {
    myDebugName = debugName;
  }

  public String toString() {
    return myDebugName;
  }
}

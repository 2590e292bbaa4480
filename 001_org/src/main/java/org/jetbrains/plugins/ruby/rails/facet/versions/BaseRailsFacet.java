/*
 * Base facet that marks a module as a Rails module and carries its configuration. getInstance
 * looks it up through the module's FacetManager by the Rails facet type id, and RailsFacetUtil
 * relies on that lookup to test for Rails support.
 */
package org.jetbrains.plugins.ruby.rails.facet.versions;

import com.intellij.facet.Facet;
import com.intellij.facet.FacetManager;
import com.intellij.facet.FacetType;
import com.intellij.openapi.module.Module;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.facet.configuration.BaseRailsFacetConfiguration;

/** A module's Rails support. */
public abstract class BaseRailsFacet extends Facet<BaseRailsFacetConfiguration> {
  protected BaseRailsFacet(final FacetType facetType, final Module module, final String name,
                           final BaseRailsFacetConfiguration configuration, final Facet underlyingFacet) {
    // All arguments go straight to Facet; the concrete subclass chooses the facet type.
    super(facetType, module, name, configuration, underlyingFacet);
  }

  /** The module's Rails facet; null when the module has no Rails support. */
  @Nullable
  public static BaseRailsFacet getInstance(final Module module) {
    // The lookup uses the id of the single RailsFacetType instance, so only facets of that type
    // are found.
    return FacetManager.getInstance(module).getFacetByType(RailsFacetType.getInstance().getId());
  }
}

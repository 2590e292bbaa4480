/*
 * Concrete Rails facet, created by RailsFacetType.createFacet and tied to that type's shared
 * instance, so BaseRailsFacet.getInstance can find it.
 */
package org.jetbrains.plugins.ruby.rails.facet.versions;

import com.intellij.facet.Facet;
import com.intellij.openapi.module.Module;
import org.jetbrains.plugins.ruby.rails.facet.configuration.BaseRailsFacetConfiguration;

/** The Rails facet of a Ruby module. */
public class RailsFacet extends BaseRailsFacet {
  public RailsFacet(final Module module, final String name, final BaseRailsFacetConfiguration configuration, final Facet underlyingFacet) {
    // Passes the shared type instance, whose id the facet manager lookup compares against.
    super(RailsFacetType.getInstance(), module, name, configuration, underlyingFacet);
  }
}

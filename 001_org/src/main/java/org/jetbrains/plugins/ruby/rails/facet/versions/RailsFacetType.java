/*
 * Defines the Rails facet kind. One shared instance, registered under the id "ruby_on_rails",
 * creates RailsFacet objects and gives each new facet a fresh default configuration.
 */
package org.jetbrains.plugins.ruby.rails.facet.versions;

import com.intellij.facet.Facet;
import com.intellij.facet.FacetType;
import com.intellij.facet.FacetTypeId;
import com.intellij.openapi.module.Module;
import org.jetbrains.plugins.ruby.rails.facet.configuration.BaseRailsFacetConfiguration;
import org.jetbrains.plugins.ruby.rails.facet.configuration.BaseRailsFacetConfigurationLowLevel;

/** The type of Rails facets; registered as a facet type in plugin.xml. */
public class RailsFacetType extends FacetType<RailsFacet, BaseRailsFacetConfiguration> {
  /**
   * This FacetTypeId object is what BaseRailsFacet.getInstance passes to the facet manager when it
   * looks facets up.
   */
  private static final FacetTypeId<RailsFacet> ID = new FacetTypeId<RailsFacet>("ruby_on_rails");
  /**
   * Static fields initialize in declaration order, so ID is already set when this constructor
   * passes it to the superclass. Swapping these two lines would pass a null id.
   */
  private static final RailsFacetType INSTANCE = new RailsFacetType();

  public RailsFacetType() {
    super(ID, "ruby_on_rails", "Ruby on Rails");
  }

  public static RailsFacetType getInstance() {
    return INSTANCE;
  }

  public BaseRailsFacetConfiguration createDefaultConfiguration() {
    // The new configuration starts without paths or an SDK, so getPaths returns null until they
    // are set, and RailsFacetUtil passes that on as null.
    return new BaseRailsFacetConfigurationLowLevel();
  }

  public RailsFacet createFacet(final Module module, final String name, final BaseRailsFacetConfiguration configuration,
                                final Facet underlyingFacet) {
    return new RailsFacet(module, name, configuration, underlyingFacet);
  }
}

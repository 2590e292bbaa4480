package org.jetbrains.plugins.ruby.rails.facet.configuration;

import com.intellij.facet.FacetConfiguration;

/** The settings of a Rails facet: where the application's folders are. */
public interface BaseRailsFacetConfiguration extends FacetConfiguration {
  StandardRailsPaths getPaths();
}

/*
 * Gives a module Rails support. It reuses the module's existing Rails facet or adds one of the
 * Rails facet type, then points the facet's configuration at the given application folder and at
 * the module's SDK. Calling it again for the same module reconfigures the same facet.
 */
package org.jetbrains.plugins.ruby.rails;

import com.intellij.facet.FacetManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rails.facet.configuration.BaseRailsFacetConfigurationLowLevel;
import org.jetbrains.plugins.ruby.rails.facet.configuration.StandardRailsPaths;
import org.jetbrains.plugins.ruby.rails.facet.versions.BaseRailsFacet;
import org.jetbrains.plugins.ruby.rails.facet.versions.RailsFacetType;

/** Gives a module Rails support: a Rails facet whose application lives in a folder. */
public class RailsFacetConfigurator {
  @NotNull
  public static BaseRailsFacet configureRailsFacet(@NotNull final VirtualFile railsAppHome, @NotNull final Module module) {
    BaseRailsFacet facet = BaseRailsFacet.getInstance(module);
    if (facet == null) {
      final RailsFacetType type = RailsFacetType.getInstance();
      // A null underlying facet adds the new facet at the top level, named after its type.
      facet = FacetManager.getInstance(module).addFacet(type, type.getPresentableName(), null);
    }
    final BaseRailsFacetConfigurationLowLevel configuration = (BaseRailsFacetConfigurationLowLevel)facet.getConfiguration();
    // The standard Rails layout paths are derived from the application folder's URL.
    configuration.setPaths(new StandardRailsPaths(railsAppHome.getUrl()));
    // The SDK is whatever the module's root manager holds now, which may be null.
    configuration.setSdk(ModuleRootManager.getInstance(module).getSdk());
    return facet;
  }
}

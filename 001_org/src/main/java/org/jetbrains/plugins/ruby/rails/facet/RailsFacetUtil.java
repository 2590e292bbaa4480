/*
 * Reads a module's Rails facet and walks it down to its configuration, its paths, and the
 * application home as a URL, a local path or a file. Each getter builds on the one before and
 * passes null along. The first missing link (no facet, no configuration, no paths, no URL)
 * therefore ends in null.
 */
package org.jetbrains.plugins.ruby.rails.facet;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.facet.configuration.BaseRailsFacetConfiguration;
import org.jetbrains.plugins.ruby.rails.facet.configuration.StandardRailsPaths;
import org.jetbrains.plugins.ruby.rails.facet.versions.BaseRailsFacet;

/** A module's Rails facet and its application folders; every lookup gives null for a module without Rails support. */
public class RailsFacetUtil {
  /**
   * Only the presence of the facet counts; its configuration and paths are not checked.
   */
  public static boolean hasRailsSupport(final Module module) {
    return BaseRailsFacet.getInstance(module) != null;
  }

  @Nullable
  public static BaseRailsFacetConfiguration getRailsFacetConfiguration(final Module module) {
    final BaseRailsFacet facet = BaseRailsFacet.getInstance(module);
    return facet == null ? null : facet.getConfiguration();
  }

  @Nullable
  public static StandardRailsPaths getRailsAppPaths(final Module module) {
    final BaseRailsFacetConfiguration configuration = getRailsFacetConfiguration(module);
    return configuration == null ? null : configuration.getPaths();
  }

  @Nullable
  public static String getRailsAppHomeDirPathUrl(final Module module) {
    final StandardRailsPaths paths = getRailsAppPaths(module);
    return paths == null ? null : paths.getRailsApplicationHomeURL();
  }

  @Nullable
  public static String getRailsAppHomeDirPath(final Module module) {
    final String url = getRailsAppHomeDirPathUrl(module);
    // The path is derived from the URL alone, so it is returned even when the folder does not
    // exist.
    return url == null ? null : VfsUtil.urlToPath(url);
  }

  @Nullable
  public static VirtualFile getRailsAppHomeDir(final Module module) {
    final String url = getRailsAppHomeDirPathUrl(module);
    // findFileByUrl gives null when the folder is not known to the virtual file system, so a
    // configured but missing home also yields null.
    return url == null ? null : VirtualFileManager.getInstance().findFileByUrl(url);
  }
}

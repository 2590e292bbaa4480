package org.jetbrains.plugins.ruby.rails.facet.configuration;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * The folders of a Rails application laid out the standard way, as URLs under the application's
 * home folder. The folders need not exist.
 */
public class StandardRailsPaths {
  /**
   * Each folder URL is computed from this on every call; no folder URL is cached.
   */
  private final String myHomeUrl;

  public StandardRailsPaths(@NotNull final String railsApplicationHomeUrl) {
    myHomeUrl = railsApplicationHomeUrl;
  }

  @NotNull
  private String url(@NonNls final String relativePath) {
    return myHomeUrl + "/" + relativePath;
  }

  public String getRailsApplicationHomeURL() { return myHomeUrl; }

  public String getModelsRootURL() { return url("app/models"); }

  public String getControllerRootURL() { return url("app/controllers"); }

  public String getHelpersRootURL() { return url("app/helpers"); }

  public String getViewsRootURL() { return url("app/views"); }

  /**
   * Layouts, and shared partials below, sit inside the views folder, so their URLs extend the
   * views prefix.
   */
  public String getLayoutsRootURL() { return url("app/views/layouts"); }

  public String getDefaultSharedPartialsRootURL() { return url("app/views/shared"); }

  public String getConfigRootURL() { return url("config"); }

  public String getLibsRootURL() { return url("lib"); }

  public String getPublicRootURL() { return url("public"); }

  public String getMigrationsRootURL() { return url("db/migrate"); }

  public String getVendorRootURL() { return url("vendor"); }

  public String getPluginsRootURL() { return url("vendor/plugins"); }

  public String getEdgeRailsRootURL() { return url("vendor/rails"); }

  public String getTestsStdUnitRootURL() { return url("test"); }

  public String getTestsSpecRootURL() { return url("spec"); }

  /**
   * Static, so a db URL can be built from a home URL alone, for example before any paths object
   * exists.
   */
  public static String buildDBFolderUrl(@NotNull final String railsApplicationHomeUrl) {
    return railsApplicationHomeUrl + "/db";
  }

  public static String buildDBSchemaUrl(@NotNull final String railsApplicationHomeUrl) {
    return buildDBFolderUrl(railsApplicationHomeUrl) + "/schema.rb";
  }
}

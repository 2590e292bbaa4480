package org.jetbrains.plugins.ruby.rails.facet.configuration;

import com.intellij.openapi.projectRoots.Sdk;

/** The Rails facet settings as stored: the application's paths, its Ruby SDK, and whether the user removed the Rails gems. */
public class BaseRailsFacetConfigurationLowLevel implements BaseRailsFacetConfiguration {
  private StandardRailsPaths myPaths;
  private Sdk mySdk;
  private boolean myRailsGemsRemoved;

  public StandardRailsPaths getPaths() {
    return myPaths;
  }

  public void setPaths(final StandardRailsPaths paths) {
    myPaths = paths;
  }

  public Sdk getSdk() {
    return mySdk;
  }

  public void setSdk(final Sdk sdk) {
    mySdk = sdk;
  }

  public boolean wasRailsGemsRemoved() {
    return myRailsGemsRemoved;
  }
}

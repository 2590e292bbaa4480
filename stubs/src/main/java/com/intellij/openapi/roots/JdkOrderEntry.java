// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.roots;

import com.intellij.openapi.projectRoots.Sdk;

/** A module's dependency on its SDK. */
public class JdkOrderEntry implements OrderEntry {
  private final Sdk mySdk;

  public JdkOrderEntry(Sdk sdk) {
    mySdk = sdk;
  }

  public Sdk getJdk() {
    return mySdk;
  }

  public boolean isValid() {
    return mySdk != null;
  }
}

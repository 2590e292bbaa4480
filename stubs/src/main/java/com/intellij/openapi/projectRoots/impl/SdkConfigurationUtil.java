// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.projectRoots.impl;

import com.intellij.openapi.projectRoots.ProjectJdkTable;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.projectRoots.SdkType;

/** Finds an SDK of the given types, or sets one up from the home path a type suggests. */
public class SdkConfigurationUtil {
  public static Sdk findOrCreateSdk(SdkType... types) {
    for (SdkType type : types) {
      for (Sdk sdk : ProjectJdkTable.getInstance().getSdksOfType(type)) return sdk;
    }
    for (SdkType type : types) {
      String home = type.suggestHomePath();
      if (home != null && type.isValidSdkHome(home)) return createAndAddSdk(home, type);
    }
    return null;
  }

  public static Sdk createAndAddSdk(String home, SdkType type) {
    ProjectJdkImpl sdk = new ProjectJdkImpl(type.suggestSdkName(null, home), type);
    sdk.setHomePath(home);
    sdk.setVersionString(type.getVersionString(home));
    type.setupSdkPaths(sdk);
    ProjectJdkTable.getInstance().addJdk(sdk);
    return sdk;
  }
}

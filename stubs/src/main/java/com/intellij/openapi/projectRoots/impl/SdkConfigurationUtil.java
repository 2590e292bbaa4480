// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.projectRoots.impl;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.ProjectJdkTable;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.projectRoots.SdkType;
import com.intellij.openapi.roots.ProjectRootManager;

/** Finds an SDK of the given types, or sets one up from the home path a type suggests. */
public class SdkConfigurationUtil {
  public static Sdk findOrCreateSdk(SdkType... types) {
    for (SdkType type : types) {
      for (Sdk sdk : ProjectJdkTable.getInstance().getSdksOfType(type)) return sdk;
    }
    return addSdk(null, types);
  }

  /** With no one to pick an interpreter, takes the one a type suggests. */
  public static Sdk addSdk(Project project, SdkType... types) {
    for (SdkType type : types) {
      String home = type.suggestHomePath();
      if (home != null && type.isValidSdkHome(home)) return createAndAddSdk(home, type);
    }
    return null;
  }

  public static void removeSdk(Sdk sdk) {
    ProjectJdkTable.getInstance().removeJdk(sdk);
  }

  public static void setDirectoryProjectSdk(Project project, Sdk sdk) {
    ProjectRootManager.getInstance(project).setProjectJdk(sdk);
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

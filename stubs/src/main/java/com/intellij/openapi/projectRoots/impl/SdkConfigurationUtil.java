// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.projectRoots.impl;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.ProjectJdkTable;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.projectRoots.SdkType;
import com.intellij.openapi.roots.ProjectRootManager;

/** Finds the SDK of the home path a type suggests, or sets one up from it. */
public class SdkConfigurationUtil {
  public static Sdk findOrCreateSdk(SdkType... types) {
    for (SdkType type : types) {
      String home = type.suggestHomePath();
      for (Sdk sdk : ProjectJdkTable.getInstance().getSdksOfType(type)) {
        if (home != null && home.equals(sdk.getHomePath())) return sdk;
      }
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

  /** Sets up the SDK of a home path under the name its type suggests, made unique in the table as "NAME (2)" ... */
  public static Sdk createAndAddSdk(String home, SdkType type) {
    String suggested = type.suggestSdkName(null, home), name = suggested;
    for (int i = 2; ProjectJdkTable.getInstance().findJdk(name) != null; i++) name = suggested + " (" + i + ")";
    ProjectJdkImpl sdk = new ProjectJdkImpl(name, type);
    sdk.setHomePath(home);
    sdk.setVersionString(type.getVersionString(home));
    type.setupSdkPaths(sdk);
    ProjectJdkTable.getInstance().addJdk(sdk);
    return sdk;
  }
}

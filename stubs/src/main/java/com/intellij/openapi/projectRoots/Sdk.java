// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.projectRoots;

import com.intellij.openapi.roots.RootProvider;
import com.intellij.openapi.vfs.VirtualFile;

public interface Sdk {
  SdkType getSdkType();

  String getName();

  String getVersionString();

  String getHomePath();

  VirtualFile getHomeDirectory();

  SdkAdditionalData getSdkAdditionalData();

  RootProvider getRootProvider();

  SdkModificator getSdkModificator();
}

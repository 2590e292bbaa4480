// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.projectRoots;

/** The SDKs being edited in the SDK editor. */
public interface SdkModel {
  Sdk[] getSdks();
}

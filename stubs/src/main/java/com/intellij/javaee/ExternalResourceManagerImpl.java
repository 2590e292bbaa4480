// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.javaee;

public class ExternalResourceManagerImpl extends ExternalResourceManager {
  private static final ExternalResourceManagerImpl INSTANCE = new ExternalResourceManagerImpl();

  public static ExternalResourceManagerImpl getInstance() {
    return INSTANCE;
  }

  public String[] getResourceUrls(Object fileType, boolean includeStandard) {
    return new String[0];
  }
}

// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.application;

public class ApplicationNamesInfo {
  private static final ApplicationNamesInfo ourInstance = new ApplicationNamesInfo();

  public static ApplicationNamesInfo getInstance() {
    return ourInstance;
  }

  public String getProductName() {
    return "Ruby IDE";
  }
}

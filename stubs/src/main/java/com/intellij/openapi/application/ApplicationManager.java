// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.application;

import com.intellij.openapi.application.impl.ApplicationImpl;

public class ApplicationManager {
  private static final Application ourApplication = new ApplicationImpl();

  public static Application getApplication() {
    return ourApplication;
  }
}

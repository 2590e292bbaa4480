// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.project;

/** Tells whether indexes are being built; here they are built on demand, so the project is always "smart". */
public class DumbService {
  private static final DumbService INSTANCE = new DumbService();

  public static DumbService getInstance(Project project) {
    return INSTANCE;
  }

  public boolean isDumb() {
    return false;
  }

  public void waitForSmartMode() {
  }
}

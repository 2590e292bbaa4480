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

  /** Runs the runnable later on the event thread, once indexes are ready (always, here). */
  public void smartInvokeLater(Runnable runnable) {
    com.intellij.openapi.application.ApplicationManager.getApplication().invokeLater(runnable);
  }

  /** Runs the runnable once indexes are ready: at once, here. */
  public void runWhenSmart(Runnable runnable) {
    runnable.run();
  }

  public void waitForSmartMode() {
  }
}

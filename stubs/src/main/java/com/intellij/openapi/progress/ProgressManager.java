// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.progress;

/** Knows the progress indicator of the task running in the current thread, if any. */
public class ProgressManager {
  private static final ProgressManager ourInstance = new ProgressManager();
  private final ThreadLocal<ProgressIndicator> myIndicator = new ThreadLocal<>();

  public static ProgressManager getInstance() {
    return ourInstance;
  }

  public ProgressIndicator getProgressIndicator() {
    return myIndicator.get();
  }
}

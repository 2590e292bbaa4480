// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.progress;

/** Runs tasks, here in the calling thread, and knows the progress of the task running in a thread. */
public class ProgressManager {
  private static final ProgressManager ourInstance = new ProgressManager();
  private final ThreadLocal<ProgressIndicator> myIndicator = new ThreadLocal<>();

  public static ProgressManager getInstance() {
    return ourInstance;
  }

  public ProgressIndicator getProgressIndicator() {
    return myIndicator.get();
  }

  public static void checkCanceled() {
    ProgressIndicator indicator = ourInstance.getProgressIndicator();
    if (indicator != null && indicator.isCanceled()) throw new ProcessCanceledException();
  }

  public void run(Task task) {
    ProgressIndicator previous = myIndicator.get();
    EmptyProgressIndicator indicator = new EmptyProgressIndicator();
    myIndicator.set(indicator);
    try {
      task.run(indicator);
    }
    catch (ProcessCanceledException e) {
      indicator.cancel();
    }
    finally {
      indicator.stop();
      myIndicator.set(previous);
    }
    if (indicator.isCanceled()) task.onCancel();
    else task.onSuccess();
  }
}

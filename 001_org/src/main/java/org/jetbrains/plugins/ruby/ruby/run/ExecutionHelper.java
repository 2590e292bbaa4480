package org.jetbrains.plugins.ruby.ruby.run;

import com.intellij.execution.process.ProcessHandler;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.util.Function;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Waits for external processes as their execution mode says. */
public class ExecutionHelper {
  private static final long POLL_MILLIS = 100;

  private ExecutionHelper() {
  }

  /**
   * Waits until the started process ends; stops it when the mode's timeout passes, when the mode's
   * cancel function says so, or when a cancelable mode's progress is cancelled.
   */
  public static void executeExternalProcess(@Nullable Project project, @NotNull ProcessHandler processHandler,
                                            @NotNull ExecutionMode mode) {
    final long deadline = mode.getTimeout() > 0 ? System.currentTimeMillis() + mode.getTimeout() * 1000L : Long.MAX_VALUE;
    final Function<Object, Boolean> shouldCancel = mode.getShouldCancelFun();
    final ProgressIndicator progress = ProgressManager.getInstance().getProgressIndicator();
    while (!processHandler.waitFor(POLL_MILLIS)) {
      if (System.currentTimeMillis() > deadline
          || shouldCancel != null && Boolean.TRUE.equals(shouldCancel.fun(null))
          || mode.isCancelable() && progress != null && progress.isCanceled()) {
        processHandler.destroyProcess();
        processHandler.waitFor(POLL_MILLIS * 10);
        return;
      }
    }
  }
}

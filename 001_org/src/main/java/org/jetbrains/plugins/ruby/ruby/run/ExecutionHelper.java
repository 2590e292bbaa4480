package org.jetbrains.plugins.ruby.ruby.run;

import com.intellij.execution.ExecutionManager;
import com.intellij.execution.process.OSProcessHandler;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.util.Function;
import com.intellij.util.NotNullFunction;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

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

  /** Shows the errors of a run, one a line, under the description if there is one. */
  public static void showErrors(@Nullable Project project, @NotNull List<Exception> errors, @NotNull String title,
                                @Nullable String description) {
    StringBuilder sb = new StringBuilder(description == null ? "" : description + "\n");
    for (Exception e : errors) {
      sb.append(e.getMessage()).append('\n');
    }
    Messages.showErrorDialog(project, sb.toString().trim(), title);
  }

  /** The process of a still running console of the project whose command line the matcher accepts. */
  @Nullable
  public static ProcessHandler findRunningConsole(@Nullable Project project, @NotNull NotNullFunction<String, Boolean> cmdLineMatcher) {
    for (RunContentDescriptor descriptor : ExecutionManager.getInstance(project).getContentManager().getAllDescriptors()) {
      ProcessHandler handler = descriptor.getProcessHandler();
      if (handler instanceof OSProcessHandler && !handler.isProcessTerminated()
          && cmdLineMatcher.fun(((OSProcessHandler)handler).getCommandLine())) {
        return handler;
      }
    }
    return null;
  }
}

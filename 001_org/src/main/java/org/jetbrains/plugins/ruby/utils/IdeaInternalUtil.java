package org.jetbrains.plugins.ruby.utils;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.util.ActionRunner;

/** Runs model changes inside the host's write action. */
public class IdeaInternalUtil {
  private static final Logger LOG = Logger.getInstance(IdeaInternalUtil.class);

  private IdeaInternalUtil() {
  }

  /** Runs the action inside a write action; what it throws is logged. */
  public static void runInsideWriteAction(final ActionRunner.InterruptibleRunnable action) {
    ApplicationManager.getApplication().runWriteAction(new Runnable() {
      public void run() {
        try {
          action.run();
        }
        catch (Exception e) {
          LOG.error(e);
        }
      }
    });
  }
}

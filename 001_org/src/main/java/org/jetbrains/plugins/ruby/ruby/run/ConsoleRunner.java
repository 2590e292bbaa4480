package org.jetbrains.plugins.ruby.ruby.run;

import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import org.jetbrains.annotations.NotNull;

/** What the consoles of interactive tools share. */
public class ConsoleRunner {
  private ConsoleRunner() {
  }

  /** The command as shown to the user and matched by ExecutionHelper.findRunningConsole. */
  public static String toCommandLine(@NotNull String[] commands) {
    StringBuilder sb = new StringBuilder();
    for (String command : commands) {
      if (sb.length() > 0) sb.append(' ');
      sb.append(command);
    }
    return sb.toString();
  }

  /** Stops the console's process if it still runs, then starts the console again. */
  public static class RerunAction extends AnAction {
    private final RubyConsoleRunner myRunner;
    private final Runnable myRerun;

    public RerunAction(ConsoleView consoleView, RubyConsoleRunner runner, Runnable rerun) {
      myRunner = runner;
      myRerun = rerun;
    }

    public void actionPerformed(AnActionEvent e) {
      ProcessHandler handler = myRunner.getProcessHandler();
      if (handler != null && !handler.isProcessTerminated()) {
        handler.destroyProcess();
        handler.waitFor(5000);
      }
      myRerun.run();
    }
  }
}

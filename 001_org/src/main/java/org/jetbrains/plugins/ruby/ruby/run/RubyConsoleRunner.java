package org.jetbrains.plugins.ruby.ruby.run;

import com.intellij.execution.process.ProcessHandler;

/** An interactive Ruby console: a process that is sent the lines the user enters. */
public interface RubyConsoleRunner {
  ProcessHandler getProcessHandler();

  void processLine(String text);
}

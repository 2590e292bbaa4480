package org.jetbrains.plugins.ruby.ruby.run.configuration.remote;

import com.intellij.execution.configurations.CommandLineState;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;

/**
 * The state of a remote debug run: it starts no process (the debugged program runs elsewhere);
 * the remote debug runner reads the configuration from its runner settings and connects.
 */
public class RubyRemoteDebugMockCommandLineState extends CommandLineState {
  public RubyRemoteDebugMockCommandLineState(ExecutionEnvironment environment) {
    super(environment);
  }

  protected ProcessHandler startProcess() {
    return null;
  }
}

package org.jetbrains.plugins.ruby.ruby.run.configuration.remote;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.CommandLineState;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;

/**
 * The state of a remote debug run: it starts no process, the debugger attaches to one already
 * running; the remote debug runner reads the configuration through it.
 */
public class RubyRemoteDebugMockCommandLineState extends CommandLineState {
  public RubyRemoteDebugMockCommandLineState(ExecutionEnvironment environment) {
    super(environment);
  }

  protected ProcessHandler startProcess() throws ExecutionException {
    throw new ExecutionException("A remote debug configuration starts no process: debug it to attach to the running one");
  }
}

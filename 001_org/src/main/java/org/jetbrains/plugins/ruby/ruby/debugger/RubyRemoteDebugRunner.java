/*
 * Attaches the IDE debugger to a Ruby debugger already listening at a remote host and port, and
 * launches no local process. canRun accepts only the debug executor paired with a remote debug
 * configuration. doExecute reads the host, port and root directories from the run profile and
 * connects a RubyDebuggerProxy using the timeout shared with RubyDebugRunner. It then starts an
 * XDebugSession whose RubyDebugProcess maps file positions between the configured local and remote
 * roots.
 */
package org.jetbrains.plugins.ruby.ruby.debugger;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.ConfigurationPerRunnerSettings;
import com.intellij.execution.configurations.RunProfile;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.configurations.RunnerSettings;
import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.execution.executors.DefaultDebugExecutor;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.GenericProgramRunner;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.XDebugProcess;
import com.intellij.xdebugger.XDebugProcessStarter;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebuggerManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.debugger.impl.RemotePositionConverter;
import org.jetbrains.plugins.ruby.ruby.debugger.impl.RubyDebugProcess;
import org.jetbrains.plugins.ruby.ruby.run.configuration.remote.RubyRemoteDebugConfiguration;
import org.jetbrains.plugins.ruby.ruby.run.configuration.remote.RubyRemoteDebugConfigurationParams;
import org.rubyforge.debugcommons.RubyDebuggerProxy;
import org.rubyforge.debugcommons.model.RubyDebugTarget;

public class RubyRemoteDebugRunner extends GenericProgramRunner {
  private static final Logger log = Logger.getInstance(RubyRemoteDebugRunner.class.getName());

  @NotNull
  public String getRunnerId() {
    return "RubyRemoteDebugRunner";
  }

  public boolean canRun(@NotNull final String executorId, @NotNull final RunProfile profile) {
    return DefaultDebugExecutor.EXECUTOR_ID.equals(executorId) && profile instanceof RubyRemoteDebugConfiguration;
  }

  /**
   * Checks no runner-specific settings, so it never rejects a configuration.
   */
  @Override
  public void checkConfiguration(RunnerSettings settings, ConfigurationPerRunnerSettings configurationPerRunnerSettings)
      throws RuntimeConfigurationException {
  }

  protected RunContentDescriptor doExecute(final Project project, final Executor executor,
                                           final RunProfileState state,
                                           final com.intellij.execution.ui.RunContentDescriptor contentToReuse,
                                           ExecutionEnvironment environment)
      throws ExecutionException
  {
    //start debugger, start process, start all required communication threads
    FileDocumentManager.getInstance().saveAllDocuments();

    if (log.isDebugEnabled()) {
      log.debug("Initializing debugger service");
    }

    // The run profile behind the state's runner settings is cast to the parameter type that
    // supplies the host, the port and both root directories.
    final RubyRemoteDebugConfigurationParams params = (RubyRemoteDebugConfigurationParams) state.getRunnerSettings().getRunProfile();

    // Follows the same rule as the local runner: the system property if it parses as an integer,
    // otherwise the default of 10.
    final int timeout = RubyDebugRunner.getTimeout();
    final RubyDebuggerProxy debuggerProxy = new RubyDebuggerProxy(RubyDebuggerProxy.RUBY_DEBUG, timeout);

    // Only the host and port are given here; unlike the local runner, there is no process object
    // or script path.
    RubyDebugTarget debugTarget = new RubyDebugTarget(debuggerProxy, params.getRemoteHost(), params.getPort());
    // A connection failure is logged and rethrown as an ExecutionException carrying the message,
    // before any session is created.
    try {
      debuggerProxy.setDebugTarget(debugTarget);
    } catch (Exception e) {
      log.debug(e);
      throw new ExecutionException(e.getMessage());
    }
    if (log.isDebugEnabled()) {
      log.debug("Debugger service initialized. Starting RubyDebugProcess");
    }

    final XDebugSession debugSession =
            XDebuggerManager.getInstance(project).
                    startSession(this, environment, contentToReuse,
                            new XDebugProcessStarter() {
                              @NotNull
                              public XDebugProcess start(@NotNull final XDebugSession session) {
                                // The process handler is null because nothing was launched
                                // locally. The converter is built from the local and remote roots
                                // so positions can be translated between the two machines' paths.
                                return new RubyDebugProcess(session, state, null, debuggerProxy,
                                        timeout, new RemotePositionConverter(params.getLocalRoot(),
                                        params.getRemoteRoot()));
                              }
                            });

    return debugSession.getRunContentDescriptor();
  }
}

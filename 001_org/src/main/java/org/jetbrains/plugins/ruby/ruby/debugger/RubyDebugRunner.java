/*
 * Starts a Ruby debugging session when a Ruby run configuration is launched with the debug
 * executor. doExecute saves open documents and asks the command-line state to start the debuggee
 * in debug mode, which also supplies the debug port and script path. It then points a
 * RubyDebuggerProxy at that port through a RubyDebugTarget. If that step fails, the launched
 * process is destroyed and an ExecutionException is thrown. Otherwise an XDebugSession is started
 * whose RubyDebugProcess shares the proxy, process handler and timeout.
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
import com.intellij.execution.process.OSProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.GenericProgramRunner;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.xdebugger.XDebugProcess;
import com.intellij.xdebugger.XDebugProcessStarter;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebuggerManager;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.debugger.impl.LocalPositionConverter;
import org.jetbrains.plugins.ruby.ruby.debugger.impl.RubyDebugProcess;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyRunConfiguration;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyAbstractCommandLineState;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyCommandLineData;
import org.rubyforge.debugcommons.RubyDebuggerProxy;
import org.rubyforge.debugcommons.model.RubyDebugTarget;

public class RubyDebugRunner extends GenericProgramRunner {
    private static final Logger log = Logger.getInstance(RubyDebugRunner.class.getName());

    private static final int DEFAULT_TIMEOUT = 10;

    /**
     * Reads the timeout from the ruby.debug.timeout system property, so "30" gives 30. When the
     * property is unset, Integer.valueOf receives null and throws NumberFormatException, so both
     * the unset and the non-numeric cases fall back to 10.
     */
    public static int getTimeout() {
        int timeout;
        try {
            timeout = Integer.valueOf(System.getProperty("ruby.debug.timeout"));
        } catch (NumberFormatException e) {
            // default timeout
            timeout = DEFAULT_TIMEOUT;
        }
        return timeout;
    }

    @NotNull
    public String getRunnerId() {
        return "RubyDebugRunner";
    }

    /**
     * Claims only debug-executor launches of Ruby configurations, which the state cast in
     * doExecute relies on.
     */
    public boolean canRun(@NotNull final String executorId, @NotNull final RunProfile profile) {
        return DefaultDebugExecutor.EXECUTOR_ID.equals(executorId) && profile instanceof AbstractRubyRunConfiguration;
    }

    @Override
    public void checkConfiguration(RunnerSettings settings, ConfigurationPerRunnerSettings configurationPerRunnerSettings)
            throws RuntimeConfigurationException {
    }

    /**
     * Documents are saved first so the debuggee runs the current editor contents rather than stale
     * files on disk.
     */
    protected RunContentDescriptor doExecute(final Project project, final Executor executor, final RunProfileState state,
                                             final RunContentDescriptor contentToReuse,
                                             ExecutionEnvironment environment) throws ExecutionException {
        //start debugger, start process, start all required communication threads
        FileDocumentManager.getInstance().saveAllDocuments();

        if (log.isDebugEnabled()) {
            log.debug("Initializing debugger service");
        }
        // The DEBUG runner type makes the state build a debug command line whose data carries the
        // port and script keys read below.
        final Pair<RubyCommandLineData, OSProcessHandler> process =
                ((RubyAbstractCommandLineState) state).createCommandLineAndProcessHandler(AbstractRubyRunConfiguration.RunnerType.DEBUG);

        final OSProcessHandler serverProcessHandler = process.getSecond();
        // A null handler leaves the debug target without a Process to watch.
        Process myServerProcess = (serverProcessHandler != null) ? serverProcessHandler.getProcess() : null;
        final RubyCommandLineData commandLineData = process.getFirst();
        // Unboxing to int means a missing port fails here with a NullPointerException.
        final int debugPort = commandLineData.getUserData(RubyCommandLineData.DEBUG_PORT_KEY);
        final String scriptPath = commandLineData.getUserData(RubyCommandLineData.DEBUGED_SCRIPT_KEY);

        final int timeout = getTimeout();
        // The same timeout is handed to RubyDebugProcess later, so the proxy and the process agree
        // on how long to wait.
        final RubyDebuggerProxy debuggerProxy = new RubyDebuggerProxy(RubyDebuggerProxy.RUBY_DEBUG, timeout);
        assert scriptPath != null : "script cannot be null";

        // Use the IPv4 loopback address on Windows when localhost does not resolve to an IPv4 address
        String debugHost = "localhost";
        try {
            // An IPv4 address has 4 bytes and an IPv6 address has 16. On Windows a 16-byte result
            // for localhost switches the host to the IPv4 loopback, and an unresolvable name keeps
            // "localhost".
            byte[] host = InetAddress.getByName(debugHost).getAddress();
            if (host.length != 4 && SystemInfo.isWindows) {
                debugHost = "127.0.0.1";
            }
        } catch (UnknownHostException e) {
        }

        RubyDebugTarget debugTarget = new RubyDebugTarget(debuggerProxy, debugHost, debugPort, myServerProcess, scriptPath, null);
        try {
            // Any exception while attaching the target is treated as a failed start. The debuggee
            // is destroyed so it is not left running, and only the message is carried into the
            // ExecutionException.
            debuggerProxy.setDebugTarget(debugTarget);
        } catch (Exception e) {
            log.debug(e);
            if (serverProcessHandler != null) {
                serverProcessHandler.destroyProcess();
            }
            throw new ExecutionException(e.getMessage());
        }
        if (log.isDebugEnabled()) {
            log.debug("Debugger service initialized. Starting RubyDebugProcess");
        }

        // XDebuggerManager calls this starter with the new session, which then wraps the
        // already-connected proxy and the running process handler.
        XDebugSession debugSession = XDebuggerManager.getInstance(project).startSession(this, environment, contentToReuse,
            new XDebugProcessStarter() {
                @NotNull
                public XDebugProcess start(@NotNull final XDebugSession session) {
                    return new RubyDebugProcess(session, state, serverProcessHandler, debuggerProxy, timeout,
                            new LocalPositionConverter());
                }
            });

        // Returning the session's descriptor lets the platform show the debug console and tab for
        // this run.
        return debugSession.getRunContentDescriptor();
    }
}

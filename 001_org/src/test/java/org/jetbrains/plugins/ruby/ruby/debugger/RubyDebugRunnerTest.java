package org.jetbrains.plugins.ruby.ruby.debugger;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.configurations.RunProfile;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.executors.DefaultDebugExecutor;
import com.intellij.execution.process.OSProcessHandler;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.project.impl.ProjectImpl;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.net.NetUtils;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebuggerManager;
import org.jetbrains.plugins.ruby.ruby.debugger.breakpoints.RubyLineBreakpointType;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyRunConfiguration;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyAbstractCommandLineState;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyCommandLineData;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Local debugging: the runner starts the debugger process its state builds, connects to its port once it listens (else
 * ends it), and the session ends with the process. The process here is ruby running a small ruby-debug-ide protocol server (rdebug-ide
 * isn't packaged for this machine) that stops at the breakpoint and ends when told to go on.
 */
class RubyDebugRunnerTest {
  private static final String DEBUGGER = "require 'socket'\n"
    + "c = TCPServer.new('127.0.0.1', ARGV[0].to_i).accept\n"
    + "while (l = c.gets)\n"
    + "  case l.chomp\n"
    + "  when /^b (.*)/ then c.puts %(<breakpointAdded no=\"1\" location=\"#{$1}\"/>)\n"
    + "  when 'start' then c.puts %(<breakpoint file=\"#{ARGV[1]}\" line=\"1\" threadId=\"1\"/>)\n"
    + "  when 'th l' then c.puts '<threads><thread id=\"1\" status=\"run\"/></threads>'\n"
    + "  when /; w$/ then c.puts %(<frames><frame no=\"1\" file=\"#{ARGV[1]}\" line=\"1\"/></frames>)\n"
    + "  when /; c$/ then break\n"
    + "  end\n"
    + "end\n";

  @Test
  void debugsTheProcessItStartsUntilItEnds(@TempDir File dir) throws Exception {
    File script = new File(dir, "a.rb");
    Files.writeString(script.toPath(), "x = 42\n");
    VirtualFile file = LocalFileSystem.getInstance().findFileByIoFile(script);
    ProjectImpl project = new ProjectImpl(dir);
    XDebuggerManager.getInstance(project).getBreakpointManager().addLineBreakpoint(new RubyLineBreakpointType(), file.getUrl(), 0, null);
    RunProfile profile = new RunProfile() {
      public String getName() {
        return "a";
      }

      public RunProfileState getState(Executor executor, ExecutionEnvironment environment) {
        return new RubyAbstractCommandLineState(null, environment) {
          protected RubyCommandLineData createRunCommandLine(AbstractRubyRunConfiguration.RunnerType type) throws ExecutionException {
            RubyCommandLineData data = new RubyCommandLineData();
            try {
              data.putUserData(RubyCommandLineData.DEBUG_PORT_KEY, NetUtils.findAvailableSocketPort());
            }
            catch (java.io.IOException e) {
              throw new ExecutionException(e.getMessage());
            }
            GeneralCommandLine cmd = new GeneralCommandLine();
            cmd.setExePath("ruby");
            cmd.addParameters("-e", DEBUGGER, String.valueOf(data.getUserData(RubyCommandLineData.DEBUG_PORT_KEY)), file.getPath());
            data.putUserData(RubyCommandLineData.COMMAND_LINE_KEY, cmd);
            data.putUserData(RubyCommandLineData.DEBUGED_SCRIPT_KEY, file.getPath());
            return data;
          }
        };
      }
    };
    Executor executor = DefaultDebugExecutor.getDebugExecutorInstance();
    new RubyDebugRunner().execute(executor, new ExecutionEnvironment(profile, executor, project));
    ProcessHandler process = com.intellij.execution.ExecutionManager.getInstance(project).getContentManager().getAllDescriptors().get(0).getProcessHandler();
    XDebugSession session = XDebuggerManager.getInstance(project).getCurrentSession();
    for (int i = 0; i < 200 && !session.isSuspended(); i++) Thread.sleep(50);

    assertEquals(file, session.getSuspendContext().getActiveExecutionStack().getTopFrame().getSourcePosition().getFile());
    session.resume();
    assertTrue(process.waitFor(10000));
    assertEquals(0, process.getExitCode());
    for (int i = 0; i < 100 && !session.isStopped(); i++) Thread.sleep(50);
    assertTrue(session.isStopped());
  }

  @Test
  void endsTheProcessItStartedWhenItNeverListens(@TempDir File dir) throws Exception {
    ProjectImpl project = new ProjectImpl(dir);
    OSProcessHandler[] started = new OSProcessHandler[1];
    RunProfile profile = new RunProfile() {
      public String getName() {
        return "a";
      }

      public RunProfileState getState(Executor executor, ExecutionEnvironment environment) {
        return new RubyAbstractCommandLineState(null, environment) {
          public Pair<RubyCommandLineData, OSProcessHandler> createCommandLineAndProcessHandler(AbstractRubyRunConfiguration.RunnerType type)
            throws ExecutionException {
            Pair<RubyCommandLineData, OSProcessHandler> process = super.createCommandLineAndProcessHandler(type);
            started[0] = process.getSecond();
            return process;
          }

          protected RubyCommandLineData createRunCommandLine(AbstractRubyRunConfiguration.RunnerType type) throws ExecutionException {
            RubyCommandLineData data = new RubyCommandLineData();
            try {
              data.putUserData(RubyCommandLineData.DEBUG_PORT_KEY, NetUtils.findAvailableSocketPort());
            }
            catch (java.io.IOException e) {
              throw new ExecutionException(e.getMessage());
            }
            GeneralCommandLine cmd = new GeneralCommandLine();
            cmd.setExePath("ruby");
            cmd.addParameters("-e", "sleep 60");
            data.putUserData(RubyCommandLineData.COMMAND_LINE_KEY, cmd);
            data.putUserData(RubyCommandLineData.DEBUGED_SCRIPT_KEY, new File(dir, "a.rb").getPath());
            return data;
          }
        };
      }
    };
    Executor executor = DefaultDebugExecutor.getDebugExecutorInstance();
    System.setProperty("ruby.debug.timeout", "1");
    try {
      assertThrows(ExecutionException.class, () -> new RubyDebugRunner().execute(executor, new ExecutionEnvironment(profile, executor, project)));
    }
    finally {
      System.clearProperty("ruby.debug.timeout");
    }
    assertTrue(started[0].getProcess().waitFor(5, TimeUnit.SECONDS));
  }
}

/*
 * Runs a real debug session of the Ruby debug process against a scripted protocol server on a
 * background thread. It then checks the exact commands the process sent and where the session
 * stopped. The server thread records each command in a shared list that the test thread reads
 * while polling. Assertions run only after the session suspends or the polling gives up. Stopping
 * the session has to end the conversation, after which the server records exit.
 */
package org.jetbrains.plugins.ruby.ruby.debugger.impl;

import com.intellij.execution.executors.DefaultDebugExecutor;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.project.impl.ProjectImpl;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.xdebugger.XDebugProcess;
import com.intellij.xdebugger.XDebugProcessStarter;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebuggerManager;
import com.intellij.xdebugger.breakpoints.XBreakpointManager;
import org.jetbrains.plugins.ruby.ruby.debugger.breakpoints.RubyExceptionBreakpointProperties;
import org.jetbrains.plugins.ruby.ruby.debugger.breakpoints.RubyExceptionBreakpointType;
import org.jetbrains.plugins.ruby.ruby.debugger.breakpoints.RubyLineBreakpointType;
import org.jetbrains.plugins.ruby.ruby.run.configuration.remote.RubyRemoteDebugConfiguration;
import org.jetbrains.plugins.ruby.ruby.run.configuration.remote.RubyRemoteDebugMockCommandLineState;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.rubyforge.debugcommons.RubyDebuggerProxy;
import org.rubyforge.debugcommons.model.RubyDebugTarget;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * A debug process against a ruby-debug-ide protocol server on 127.0.0.1: a breakpoint whose condition is false lets the
 * script go on; an exception breakpoint stops where the exception is raised, at no line breakpoint.
 */
class RubyDebugProcessTest {
  @Test
  void aFalseConditionGoesOnAndACaughtExceptionStops(@TempDir File dir) throws Exception {
    File script = new File(dir, "a.rb");
    Files.writeString(script.toPath(), "f(1)\nputs 2\n");
    VirtualFile file = LocalFileSystem.getInstance().findFileByIoFile(script);
    String path = file.getPath();
    // The server thread writes this list and the test thread reads it, so a copy-on-write list
    // keeps both views consistent without locks.
    List<String> commands = new CopyOnWriteArrayList<String>();
    // Port 0 picks a free port, a backlog of one is enough for the single connection, and binding
    // to loopback keeps the traffic local. Closing the socket at the end of the try makes a
    // still-pending accept throw.
    try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
      new Thread(() -> serve(server, path, commands)).start();
      ProjectImpl project = new ProjectImpl(dir);
      XBreakpointManager breakpoints = XDebuggerManager.getInstance(project).getBreakpointManager();
      breakpoints.addLineBreakpoint(new RubyLineBreakpointType(), file.getUrl(), 1, null).setCondition("x > 100");
      // This exception breakpoint is expected to go out as the catch NameError command.
      breakpoints.addBreakpoint(new RubyExceptionBreakpointType(), new RubyExceptionBreakpointProperties("NameError"));
      RubyDebuggerProxy proxy = new RubyDebuggerProxy(RubyDebuggerProxy.RUBY_DEBUG, 5);
      proxy.setDebugTarget(new RubyDebugTarget(proxy, "127.0.0.1", server.getLocalPort()));
      RubyRemoteDebugConfiguration config = new RubyRemoteDebugConfiguration(project, null, "a");
      ExecutionEnvironment environment = new ExecutionEnvironment(config, DefaultDebugExecutor.getDebugExecutorInstance(), project);
      XDebugSession session = XDebuggerManager.getInstance(project).startSession(null, environment, null, new XDebugProcessStarter() {
        public XDebugProcess start(XDebugSession session) {
          return new RubyDebugProcess(session, new RubyRemoteDebugMockCommandLineState(environment), null, proxy, 5,
                                      new LocalPositionConverter());
        }
      });
      // Polls up to 100 times at 50 ms each, about five seconds, for the first suspension.
      for (int i = 0; i < 100 && !session.isSuspended(); i++) Thread.sleep(50);

      assertEquals(List.of("b " + path + ":2 if x > 100", "catch NameError", "start", "th l", "th 1 ; w",
                           "th 1 ; frame 1 ; v inspect x > 100", "th 1 ; c", "th l", "th 1 ; w"), commands);
      assertEquals(0, session.getSuspendContext().getActiveExecutionStack().getTopFrame().getSourcePosition().getLine());
      session.stop();
      // Stopping is asynchronous, so this polls again until the server thread has recorded exit.
      for (int i = 0; i < 100 && !commands.contains("exit"); i++) Thread.sleep(50);
      assertTrue(commands.contains("exit"), commands.toString());
    }
  }

  /** Stops at line 2 at the start, then at the exception raised at line 1 when told to go on. */
  private static void serve(ServerSocket server, String path, List<String> commands) {
    // Accepts exactly one connection and serves it until it ends.
    try (Socket socket = server.accept();
         BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
         PrintWriter out = new PrintWriter(socket.getOutputStream(), true, StandardCharsets.UTF_8)) {
      // The line reported in frame listings: 2 until the first continue, then 1, so the second
      // frame listing points at the exception.
      int line = 2;
      // Reads one command per line until the client sends exit or closes the stream. The exit
      // command itself is not added inside the loop.
      for (String command; (command = in.readLine()) != null && !command.equals("exit"); ) {
        commands.add(command);
        // Each command gets at most one XML reply line, chosen by prefix, suffix or exact match.
        // Commands that match nothing get no reply.
        if (command.startsWith("b ")) out.println("<breakpointAdded no=\"1\" location=\"" + path + ":2\"/>");
        else if (command.startsWith("catch ")) out.println("<catchpointSet exception=\"NameError\"/>");
        else if (command.equals("start")) out.println("<breakpoint file=\"" + path + "\" line=\"2\" threadId=\"1\"/>");
        else if (command.equals("th l")) out.println("<threads><thread id=\"1\" status=\"run\"/></threads>");
        else if (command.endsWith("; w")) out.println("<frames><frame no=\"1\" file=\"" + path + "\" line=\"" + line + "\"/></frames>");
        else if (command.contains("v inspect")) {
          // Always answers false, which is what makes the conditional breakpoint resume.
          out.println("<variables><variable name=\"x > 100\" kind=\"watch\" value=\"false\" type=\"FalseClass\" hasChildren=\"false\"/></variables>");
        }
        else if (command.endsWith("; c") && line == 2) {
          line = 1;
          out.println("<exception file=\"" + path + "\" line=\"1\" type=\"NameError\" message=\"boom\" threadId=\"1\"/>");
        }
      }
      // Added however the loop ended, so the test's second poll sees the conversation is over.
      commands.add("exit");
    }
    catch (Exception e) {
      // An exception here ends only this thread. The test notices only through its assertions on
      // the recorded commands.
      throw new RuntimeException(e);
    }
  }
}

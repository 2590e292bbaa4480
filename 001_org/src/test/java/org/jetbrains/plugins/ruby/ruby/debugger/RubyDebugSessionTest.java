package org.jetbrains.plugins.ruby.ruby.debugger;

import com.intellij.openapi.project.impl.ProjectImpl;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebuggerManager;
import com.intellij.xdebugger.frame.XCompositeNode;
import com.intellij.xdebugger.frame.XStackFrame;
import com.intellij.xdebugger.frame.XValue;
import com.intellij.xdebugger.frame.XValueNode;
import org.jetbrains.plugins.ruby.ruby.debugger.breakpoints.RubyLineBreakpointType;
import org.jetbrains.plugins.ruby.ruby.debugger.impl.LocalPositionConverter;
import org.jetbrains.plugins.ruby.ruby.debugger.impl.RubyDebugProcess;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.rubyforge.debugcommons.RubyDebuggerProxy;
import org.rubyforge.debugcommons.model.RubyDebugTarget;

import javax.swing.Icon;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * A debug session against a debugger server (here a fake one that speaks rdebug-ide's protocol):
 * the project's line breakpoint reaches the server, and where the program stops the session shows
 * the frame's place and its variables.
 */
class RubyDebugSessionTest {
  @Test
  void stopsAtTheBreakpointAndShowsTheFramesVariables(@TempDir File dir) throws Exception {
    File script = new File(dir, "a.rb");
    Files.writeString(script.toPath(), "x = 42\ny = x + 1\nputs y\n");
    List<String> commands = new ArrayList<>();
    ServerSocket server = new ServerSocket(0);
    Thread fake = new Thread(() -> serve(server, script.getPath(), commands));
    fake.start();

    ProjectImpl project = new ProjectImpl(dir);
    VirtualFile file = LocalFileSystem.getInstance().findFileByIoFile(script);
    XDebuggerManager.getInstance(project).getBreakpointManager().addLineBreakpoint(new RubyLineBreakpointType(), file.getUrl(), 2, null);
    RubyDebuggerProxy proxy = new RubyDebuggerProxy(RubyDebuggerProxy.RUBY_DEBUG, 5);
    proxy.setDebugTarget(new RubyDebugTarget(proxy, "127.0.0.1", server.getLocalPort()));
    XDebugSession session = XDebuggerManager.getInstance(project).startSession(null, new com.intellij.execution.runners.ExecutionEnvironment(null, null, project) {
      public com.intellij.execution.configurations.RunProfile getRunProfile() {
        return new com.intellij.execution.configurations.RunProfile() {
          public String getName() {
            return "a";
          }

          public com.intellij.execution.configurations.RunProfileState getState(com.intellij.execution.Executor e, com.intellij.execution.runners.ExecutionEnvironment env) {
            return null;
          }
        };
      }
    }, null, new com.intellij.xdebugger.XDebugProcessStarter() {
      public RubyDebugProcess start(XDebugSession s) {
        return new RubyDebugProcess(s, new com.intellij.execution.configurations.CommandLineState(null) {
          protected com.intellij.execution.process.ProcessHandler startProcess() {
            return null;
          }
        }, null, proxy, 5, new LocalPositionConverter());
      }
    });
    for (int i = 0; i < 100 && session.getSuspendContext() == null; i++) Thread.sleep(50);

    XStackFrame frame = session.getSuspendContext().getActiveExecutionStack().getTopFrame();
    assertEquals(script.getPath() + ":2", frame.getSourcePosition().getFile().getPath() + ":" + (frame.getSourcePosition().getLine() + 1));
    List<String> shown = new ArrayList<>();
    frame.computeChildren(new Node(shown));
    for (int i = 0; i < 100 && shown.isEmpty(); i++) Thread.sleep(50);
    assertEquals(List.of("x = 42 (Integer)"), shown);
    assertEquals("b " + script.getPath() + ":3", commands.get(0));
    assertEquals("start", commands.get(1));
    proxy.finish(true);
    server.close();
  }

  /** Answers as rdebug-ide does: stops at the breakpoint on start, one thread, one frame, one local. */
  private static void serve(ServerSocket server, String path, List<String> commands) {
    try (Socket socket = server.accept();
         BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
         PrintWriter out = new PrintWriter(socket.getOutputStream(), true)) {
      for (String line = in.readLine(); line != null; line = in.readLine()) {
        commands.add(line);
        if (line.startsWith("b ")) out.println("<breakpointAdded no=\"1\" location=\"" + line.substring(2) + "\"/>");
        else if (line.equals("start")) out.println("<breakpoint file=\"" + path + "\" line=\"3\" threadId=\"1\"/>");
        else if (line.endsWith("th l")) out.println("<threads><thread id=\"1\" status=\"suspended\"/></threads>");
        else if (line.endsWith("; w")) out.println("<frames><frame no=\"1\" file=\"" + path + "\" line=\"2\"/></frames>");
        else if (line.endsWith("v l")) out.println("<variables><variable name=\"x\" kind=\"local\" value=\"42\" type=\"Integer\" hasChildren=\"false\" objectId=\"+0x1\"/></variables>");
      }
    }
    catch (Exception ignored) {
    }
  }

  private static class Node implements XCompositeNode {
    private final List<String> shown;

    Node(List<String> shown) {
      this.shown = shown;
    }

    public void addChildren(List<? extends XValue> children, boolean last) {
      for (XValue child : children) {
        child.computePresentation(new XValueNode() {
          public void setPresentation(String name, Icon icon, String type, String value, boolean hasChildren) {
            shown.add(name + " = " + value + " (" + type + ")");
          }

          public void setPresentation(String name, Icon icon, String type, String separator, String value, boolean hasChildren) {
            setPresentation(name, icon, type, value, hasChildren);
          }

          public boolean isObsolete() {
            return false;
          }
        });
      }
    }

    public void tooManyChildren(int remaining) {
    }

    public void setErrorMessage(String message) {
      shown.add("error: " + message);
    }

    public boolean isObsolete() {
      return false;
    }
  }
}

/*
 * Plays a ruby-debug-ide debugger on a loopback server socket in a second thread while the
 * launcher's debug-remote verb talks to it. The test thread reads the list of commands that the
 * fake debugger records. It checks their order, the path mapping between /srv/app and the local
 * folder, and the stopped frame's variables as printed.
 */
package launcher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Debugging through the registered remote debug runner against a Ruby debugger that speaks the ruby-debug-ide
 * protocol on 127.0.0.1 (written here: rdebug-ide isn't packaged for this machine). Its script runs under /srv/app.
 */
class DebugRemoteVerbTest {
  @Test
  void stopsAtTheBreakpointAndShowsTheLocalVariables(@TempDir Path folder) throws Exception {
    Files.writeString(folder.resolve("a.rb"), "x = 42\nputs x\n");
    // Written by the debugger thread and read by the test thread, hence a concurrent list.
    List<String> commands = new CopyOnWriteArrayList<>();
    try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
      Thread debugger = new Thread(() -> serve(server, commands));
      debugger.start();
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      // Arguments: the debugger's address, the remote root, the local file and the breakpoint
      // line.
      int code = new Launcher(new PrintStream(bytes, true)).run(
        new String[]{folder.toString(), "debug-remote", "127.0.0.1:" + server.getLocalPort(), "/srv/app", "a.rb", "2"});
      // Waits at most ten seconds, so a debugger thread that never sees "; c" can't hang the test.
      debugger.join(10000);
      String out = bytes.toString();
      assertEquals(0, code, out);
      // The first five commands in order: the breakpoint set at the remote path, start, thread
      // list, where, and frame 1's local variables.
      assertEquals(List.of("b /srv/app/a.rb:2", "start", "th l", "th 1 ; w", "th 1 ; frame 1 ; v l"), commands.subList(0, 5));
      assertTrue(commands.contains("th 1 ; c"), commands.toString());
      // The remote frame /srv/app/a.rb maps back to the local file under the real path of the
      // folder. Variables are printed by name and value, and the hash's value shows as {...}.
      assertTrue(out.contains("stopped\n  frame " + folder.toRealPath().resolve("a.rb") + ":2\n    x = 42\n    s = \"hi\"\n    h = {...}\n"), out);
      assertTrue(out.endsWith("session ended\n"), out);
    }
  }

  /** Answers as ruby-debug-ide does, stops at the breakpoint once, and ends the script when told to go on. */
  private static void serve(ServerSocket server, List<String> commands) {
    // Accepts a single connection and reads one command per line until the client closes or sends
    // continue.
    try (Socket socket = server.accept();
         BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
         PrintWriter out = new PrintWriter(socket.getOutputStream(), true, StandardCharsets.UTF_8)) {
      for (String command; (command = in.readLine()) != null; ) {
        commands.add(command);
        // Echoes the requested location, minus the "b " prefix, as the added breakpoint.
        if (command.startsWith("b ")) out.println("<breakpointAdded no=\"1\" location=\"" + command.substring(2) + "\"/>");
        else if (command.equals("start")) out.println("<breakpoint file=\"/srv/app/a.rb\" line=\"2\" threadId=\"1\"/>");
        else if (command.equals("th l")) out.println("<threads><thread id=\"1\" status=\"run\"/></threads>");
        else if (command.endsWith("; w")) out.println("<frames><frame no=\"1\" file=\"/srv/app/a.rb\" line=\"2\"/></frames>");
        else if (command.endsWith("v l")) out.println("<variables>"
          + "<variable name=\"x\" kind=\"local\" value=\"42\" type=\"Fixnum\" hasChildren=\"false\" objectId=\"+0x1\"/>"
          + "<variable name=\"s\" kind=\"local\" value=\"hi\" type=\"String\" hasChildren=\"false\" objectId=\"+0x2\"/>"
          + "<variable name=\"h\" kind=\"local\" value=\"{...}\" type=\"Hash\" hasChildren=\"true\" objectId=\"+0x3\"/></variables>");
        else if (command.equals("v g")) out.println("<variables/>");
        else if (command.endsWith("; c")) return;
      }
    }
    catch (Exception e) {
      // Thrown on the debugger thread, so it does not fail the test by itself. The test then fails
      // on the missing commands or output.
      throw new RuntimeException(e);
    }
  }
}

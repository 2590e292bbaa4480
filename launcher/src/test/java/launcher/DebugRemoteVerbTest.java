package launcher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;

import static launcher.RunVerbTest.run;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Debugging through the registered remote debug runner, attached to the rdebug-ide replacement of stubs/ruby-debug
 * running the script from another folder (the remote root), on 127.0.0.1 (needs ruby).
 */
class DebugRemoteVerbTest {
  @Test
  void stopsAtTheBreakpointAndShowsTheLocalVariables(@TempDir Path folder, @TempDir Path remote) throws Exception {
    Files.writeString(folder.resolve("a.rb"), DebugVerbTest.SCRIPT);
    Files.writeString(remote.resolve("a.rb"), DebugVerbTest.SCRIPT);
    int port;
    try (ServerSocket free = new ServerSocket(0)) {
      port = free.getLocalPort();
    }
    Process debugger = new ProcessBuilder("ruby", DebugVerbTest.DEBUG_GEMS.resolve("gems/ruby-debug-ide19-0.4.0/bin/rdebug-ide").toString(),
                                          "--port", String.valueOf(port), "--", remote.resolve("a.rb").toString()).start();
    try {
      String out = run(folder, 0, "debug-remote", "127.0.0.1:" + port, remote.toString(), "a.rb", "5");
      assertTrue(out.contains("stopped\n  frame " + folder.toRealPath().resolve("a.rb") + ":5\n    s = \"hi\"\n"), out);
      assertTrue(out.endsWith("session ended\n"), out);
      assertTrue(new String(debugger.getInputStream().readAllBytes()).equals("42\n"));
    }
    finally {
      debugger.destroy();
    }
  }
}

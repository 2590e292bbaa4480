package launcher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The run verb: a file of the folder run through the run configuration the plug-in makes for it (needs ruby). */
class RunVerbTest {
  @Test
  void runsARubyScriptAndShowsItsOutputAndExitCode(@TempDir Path folder) throws Exception {
    Files.writeString(folder.resolve("hello.rb"), "puts \"hello from #{Dir.pwd}\"\nexit 3\n");
    String out = run(folder, 3, "run", "hello.rb");
    assertTrue(out.contains("run configuration hello (Ruby script)"), out);
    assertTrue(out.contains("hello from " + folder.toRealPath()), out);
    assertTrue(out.contains("Process finished with exit code 3"), out);
  }

  @Test
  void aFileThatIsNoScriptGetsNoConfiguration(@TempDir Path folder) throws Exception {
    Files.writeString(folder.resolve("notes.txt"), "puts 1\n");
    assertTrue(run(folder, 1, "run", "notes.txt").contains("no run configuration for notes.txt"));
  }

  /** The launcher's output and the run's console output (standard output), with the messages shown (standard error) for the verb and its arguments. */
  static String run(Path folder, int exitCode, String... verbAndArgs) throws Exception {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    PrintStream stdout = System.out, stderr = System.err;
    PrintStream capture = new PrintStream(bytes, true);
    System.setOut(capture);
    System.setErr(capture);
    try {
      String[] all = new String[verbAndArgs.length + 1];
      all[0] = folder.toString();
      System.arraycopy(verbAndArgs, 0, all, 1, verbAndArgs.length);
      assertEquals(exitCode, new Launcher(capture).run(all), bytes.toString());
    }
    finally {
      System.setOut(stdout);
      System.setErr(stderr);
    }
    return bytes.toString();
  }
}

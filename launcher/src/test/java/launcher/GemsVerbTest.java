package launcher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** 'gem environment' of the machine's Ruby through GemRunner, as the ShowGemEnvironment action runs it (needs ruby and gem). */
class GemsVerbTest {
  @Test
  void gemEnvPrintsTheGemEnvironment(@TempDir Path folder) throws Exception {
    String out = run(folder, "gem-env");
    assertTrue(out.contains("RubyGems Environment:") && out.contains("INSTALLATION DIRECTORY"), out);
  }

  private static String run(Path folder, String verb) throws Exception {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    assertEquals(0, new Launcher(new PrintStream(bytes, true)).run(new String[]{folder.toString(), verb}), bytes.toString());
    return bytes.toString();
  }
}

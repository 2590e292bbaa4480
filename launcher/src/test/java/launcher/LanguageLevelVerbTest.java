package launcher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

/** The language level updater (a project component) stores the level of the module's Ruby SDK (1.9 for the machine's ruby) on each folder, and a Ruby file reads its folder's. */
class LanguageLevelVerbTest {
  @Test
  void rubyFileGetsTheLevelStoredOnItsFolder(@TempDir Path folder) throws Exception {
    Files.createDirectories(folder.resolve("lib/deep"));
    Files.writeString(folder.resolve("lib/deep/a.rb"), "puts 1\n");
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    assertEquals(0, new Launcher(new PrintStream(out, true)).run(new String[]{folder.toString(), "language-level", "lib/deep/a.rb"}));
    assertTrue(out.toString().matches("(?s).*lib/deep/a.rb: ruby19\n"), out.toString());
  }
}

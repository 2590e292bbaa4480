package launcher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static launcher.RunVerbTest.run;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The irb verb: the plug-in's IRB console on the folder, with a file loaded into it (needs ruby, with irb). */
class IrbVerbTest {
  @Test
  void loadsTheFileIntoARunningConsole(@TempDir Path folder) throws Exception {
    Files.writeString(folder.resolve("lib.rb"), "puts 'loaded ' + (6 * 7).to_s\n");
    String out = run(folder, 0, "irb", "lib.rb");
    assertTrue(out.contains("require \"" + folder.toRealPath().resolve("lib.rb") + "\""), out);
    assertTrue(out.contains("loaded 42\n=> true"), out);
  }

  @Test
  void aFileThatIsNotThereLeavesTheLoadActionDisabled(@TempDir Path folder) throws Exception {
    assertTrue(run(folder, 1, "irb", "missing.rb").contains("action LoadInIrbConsole is disabled here"));
  }
}

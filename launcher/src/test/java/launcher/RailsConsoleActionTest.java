package launcher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static launcher.RunVerbTest.run;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The Rails console action on a Rails application: offered only where the application has its
 * script/console (needs ruby with irb). With no screen its environment dialog closes as if
 * cancelled, so no console starts.
 */
class RailsConsoleActionTest {
  @Test
  void isOfferedWhereTheApplicationHasItsConsoleScript(@TempDir Path folder) throws Exception {
    Files.createDirectories(folder.resolve("config"));
    Files.writeString(folder.resolve("config/environment.rb"), "");
    Files.createDirectories(folder.resolve("vendor/rails"));
    assertTrue(run(folder, 1, "action", "RunRailsConsole").contains("action RunRailsConsole is disabled here"));
    Files.createDirectories(folder.resolve("script"));
    Files.writeString(folder.resolve("script/console"), "puts 'console'\n");
    assertFalse(run(folder, 0, "action", "RunRailsConsole").contains("disabled"));
  }
}

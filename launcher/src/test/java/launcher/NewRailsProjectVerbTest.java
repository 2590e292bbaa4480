package launcher;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** new-rails-project with the machine's Ruby and Debian's rails; with no screen the settings dialog is OK'd through host.dialogs. */
class NewRailsProjectVerbTest {
  @AfterEach
  void noDialogAnswer() {
    System.clearProperty("host.dialogs");
  }

  @Test
  void makesANewRailsApplicationInTheEmptyFolder(@TempDir Path folder) throws Exception {
    System.setProperty("host.dialogs", "ok");
    assertTrue(run(folder, "new-rails-project").endsWith("rc 0"));
    assertTrue(Files.isRegularFile(folder.resolve("config/environment.rb")));
    String listed = run(folder, "rails");
    assertTrue(listed.contains("Rails application " + folder + ", "), listed);
    assertTrue(listed.contains("controller application, helper application_helper.rb"), listed);
  }

  @Test
  void generatesNothingWhenTheFolderHasSourcesOrTheDialogIsCancelled(@TempDir Path folder) throws Exception {
    assertEquals("Rails application in " + folder + "\ncancelled\nrc 1", run(folder, "new-rails-project"));
    Files.writeString(folder.resolve("notes.txt"), "");
    System.setProperty("host.dialogs", "ok");
    // a folder with files: the mode choice is shown, and it keeps the sources by default
    assertEquals("Rails application in " + folder + "\nrc 0", run(folder, "new-rails-project"));
    try (var files = Files.list(folder)) {
      assertEquals(1, files.count());
    }
  }

  private static String run(Path folder, String verb) throws Exception {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    int rc = new Launcher(new PrintStream(bytes, true)).run(new String[]{folder.toString(), verb});
    return bytes.toString().replaceAll("(?m)^plug-in.*\n", "") + "rc " + rc;
  }
}

package launcher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static launcher.RunVerbTest.run;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The Rails navigation popup: it offers the Rails navigation actions, in Rails applications only (with no screen the popup is printed). */
class RailsNavigationPopupTest {
  @Test
  void offersTheNavigationActionsInARailsApplication(@TempDir Path folder) throws Exception {
    assertTrue(run(folder, 1, "action", "RailsNavigateToPopup").contains("action RailsNavigateToPopup is disabled here"));
    Files.createDirectories(folder.resolve("config"));
    Files.writeString(folder.resolve("config/environment.rb"), "");
    String out = run(folder, 0, "action", "RailsNavigateToPopup");
    assertTrue(out.contains("Rails Navigation:\n  Switch to View\n"), out);
  }
}

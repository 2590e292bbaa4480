package launcher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The 'Ruby SDK and Gems' settings page, built by the settings verb with the machine's Ruby (needs ruby). */
class RubySdkPageTest {
  @Test
  void thePageShowsTheMachinesRubyWithItsLanguageLevelAndTheGemButtons(@TempDir File folder) throws Exception {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    assertEquals(0, new Launcher(new PrintStream(bytes, true)).run(new String[]{folder.getPath(), "settings", "Ruby SDK and Gems"}));
    String out = bytes.toString();
    assertTrue(out.contains("JLabel \"Ruby interpreter:\""), out);
    assertTrue(out.matches("(?s).*JComboBox = ruby-\\d.*"), out);
    assertTrue(out.contains("JComboBox = Ruby 1.9"), out);
    assertTrue(out.contains("JButton \"Install...\"") && out.contains("JButton \"Detach\""), out);
  }
}

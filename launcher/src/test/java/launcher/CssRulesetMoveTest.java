/*
 * Runs the Move Statement Up and Move Statement Down editor actions on a CSS file through the
 * launcher and checks the resulting text. The first move's result is the starting text for the
 * second move.
 */
package launcher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.PrintStream;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

/** Move Statement Up/Down in CSS: the caret's whole ruleset changes places with the whole neighbouring ruleset. */
class CssRulesetMoveTest {
  /**
   * Runs the named editor action at the caret offset in s.css, requires exit code 0, and returns
   * the file's new text.
   */
  private static String move(Path folder, String action, int offset) throws Exception {
    assertEquals(0, new Launcher(new PrintStream(new ByteArrayOutputStream(), true)).run(new String[]{folder.toString(), "editor-action", action, "s.css", "" + offset}));
    return Files.readString(folder.resolve("s.css"));
  }

  @Test
  void rulesetsMoveWhole(@TempDir Path folder) throws Exception {
    Files.writeString(folder.resolve("s.css"), "a { color: red }\nb { color: blue }\nc {\n  top: 0\n}\n");
    // Offset 36 is the space after "c" in the third ruleset, because the first two lines take 17
    // and 18 characters. Moving it up swaps the whole three-line block with b.
    assertEquals("a { color: red }\nc {\n  top: 0\n}\nb { color: blue }\n", move(folder, "MoveStatementUp", 36));
    // In the text left by the first move, offset 2 is a's '{'. Moving down swaps one-line a with
    // multi-line c.
    assertEquals("c {\n  top: 0\n}\na { color: red }\nb { color: blue }\n", move(folder, "MoveStatementDown", 2));
  }
}

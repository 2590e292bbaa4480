/*
 * Writes a file with camel-case and snake-case names, runs inspect and checks the RubyCodeStyle
 * lines. Each report names the kind of name at its file, line and column.
 */
package launcher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

/** The naming-convention inspection joined to the start: inspect reports camel-case methods, parameters and fields. */
class RubyCodeStyleVerbTest {
  @Test
  void namesNotInSnakeCase(@TempDir Path folder) throws Exception {
    Files.writeString(folder.resolve("a.rb"), "def badName(someArg)\n  someArg\nend\ndef good_name(arg)\n  @someField = arg\nend\n");
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    new Launcher(new PrintStream(out, true)).run(new String[]{folder.toString(), "inspect", "a.rb"});
    String text = out.toString();
    assertTrue(text.contains("a.rb:1:5: Method names should be in lower case with underscores [RubyCodeStyle]"), text);
    assertTrue(text.contains("a.rb:1:13: Local variable and parameter names should be in lower case with underscores [RubyCodeStyle]"), text);
    assertTrue(text.contains("a.rb:5:3: Field names should be in lower case with underscores [RubyCodeStyle]"), text);
    // good_name at 4:5 is already snake case, so nothing is reported there.
    assertFalse(text.contains("a.rb:4:5:"), text);
  }
}

package launcher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

/** The unused-locals and scopes inspections joined to the start: inspect on a .rb file lists what is never read. */
class RubyInspectVerbTest {
  @Test
  void unusedLocalsAndParameters(@TempDir Path folder) throws Exception {
    Files.writeString(folder.resolve("a.rb"), "def foo(a, b)\n  x = 1\n  y = 2\n  puts y\n  [1].each { |a| puts a }\n  a\nend\n");
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    assertEquals(1, new Launcher(new PrintStream(out, true)).run(new String[]{folder.toString(), "inspect", "a.rb"}));
    String text = out.toString();
    assertTrue(text.contains("a.rb:1:12: Parameter 'b' is never used [RubyUnusedLocalVariable]"), text);
    assertTrue(text.contains("a.rb:2:3: Local variable 'x' is assigned but never used [RubyUnusedLocalVariable]"), text);
    // a is read after the block, whose own a may not run: neither is reported
    assertFalse(text.contains("'a'"), text);
    assertFalse(text.contains("'y'"), text);
    assertFalse(text.contains("[RubyScopes]"), text);
  }
}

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
    // the block's a shadows the method's parameter
    assertTrue(text.contains("a.rb:5:15: Parameter shadows a variable of the outer scope [RubyScopes]"), text);
  }

  /**
   * The flow branches, loops and returns: a value read after either branch or at the loop's next turn (w += 1) is used; one whose branch returns
   * is not; code after next doesn't flow on; the dead code after a return in a loop defines nothing, so the loop's condition still reads the parameter.
   */
  @Test
  void branchesLoopsAndReturns(@TempDir Path folder) throws Exception {
    Files.writeString(folder.resolve("a.rb"), "def foo(c)\n  if c\n    v = 1\n  else\n    v = 2\n  end\n  w = 0\n  while w < 3\n    w += 1\n    next\n    w\n  end\n"
                                              + "  if c\n    k = 1\n    return v\n  end\n  k\nend\n"
                                              + "def bar(c)\n  while c\n    return 1\n    puts c\n  end\nend\n");
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    new Launcher(new PrintStream(out, true)).run(new String[]{folder.toString(), "inspect", "a.rb"});
    String text = out.toString();
    assertFalse(text.contains("'v'") || text.contains("'w'"), text);
    assertTrue(text.contains("a.rb:14:5: Local variable 'k' is assigned but never used"), text);
    assertTrue(text.contains("a.rb:11:5: Statement not reached"), text);
    // the unreached w doesn't flow into the loop's condition: w there and at w += 1 has its values
    assertFalse(text.contains("a.rb:8:") || text.contains("a.rb:9:") || text.contains("a.rb:20:9"), text);
  }
}

/*
 * Writes a file with class P, whose initialize has one required and one default parameter, a
 * method one(x), and an empty class Q. It then runs inspect and checks which calls RubyArgCount
 * reports. The exit code is not asserted; only the report lines are.
 */
package launcher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

/** The argument-count inspection joined to the start: inspect reports calls with too few or too many arguments. */
class RubyArgCountVerbTest {
  @Test
  void missingExtraSplatAndDefaultConstructor(@TempDir Path folder) throws Exception {
    Files.writeString(folder.resolve("a.rb"), "class P\n  def initialize(a, b = 1)\n    a + b\n  end\n  def one(x)\n    x\n  end\n"
                                              + "  def go\n    one\n    one(1, 2)\n    self.one(*[1, 2])\n    one(3)\n  end\nend\nclass Q\nend\n"
                                              + "P.new(1, 2, 3)\nP.new(1)\nQ.new(5)\n");
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    new Launcher(new PrintStream(out, true)).run(new String[]{folder.toString(), "inspect", "a.rb"});
    String text = out.toString();
    assertTrue(text.contains("a.rb:9:5: 1 missing argument(s). 1 required: x [RubyArgCount]"), text);
    assertTrue(text.contains("a.rb:10:5: 1 extra argument(s). 1 required: x [RubyArgCount]"), text);
    // P.new(1, 2, 3) gives three arguments to initialize(a, b = 1), which takes at most two.
    assertTrue(text.contains("a.rb:17:1: 1 extra argument(s). at most 2 allowed: a, b [RubyArgCount]"), text);
    // Q defines no initialize, so any argument to Q.new counts as extra.
    assertTrue(text.contains("a.rb:19:1: 1 extra argument(s). The default constructor takes no arguments [RubyArgCount]"), text);
    assertFalse(text.contains("a.rb:11:5:"), text);
    assertFalse(text.contains("a.rb:12:5:"), text);
    // P.new(1) fills a, and b takes its default.
    assertFalse(text.contains("a.rb:18:1:"), text);
  }
}

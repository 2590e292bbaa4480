/*
 * Writes a file with break, next, redo, retry and return both inside and outside what they can
 * jump to, runs inspect, and checks that RubyJumpError reports only the misplaced ones. The exit
 * code is not asserted.
 */
package launcher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

/** The jump-error inspection on parsed code: break, next, redo, retry and return where they have nothing to jump to. */
class RubyJumpErrorVerbTest {
  @Test
  void jumpsOutsideLoopsRescuesAndMethods(@TempDir Path folder) throws Exception {
    Files.writeString(folder.resolve("a.rb"), "while true\n  break\nend\n[1].each do |x|\n  next x\nend\nbreak\nbegin\n  1\nrescue\n  retry\nend\n"
                                              + "retry\nclass A\n  return\n  def f\n    redo\n    return\n  end\nend\n");
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    new Launcher(new PrintStream(out, true)).run(new String[]{folder.toString(), "inspect", "a.rb"});
    String text = out.toString();
    assertTrue(text.contains("a.rb:7:1: Break outside of a loop [RubyJumpError]"), text);
    assertTrue(text.contains("a.rb:13:1: Retry outside of a rescue clause [RubyJumpError]"), text);
    assertTrue(text.contains("a.rb:15:3: Return inside a class or module body [RubyJumpError]"), text);
    assertTrue(text.contains("a.rb:17:5: Redo outside of a loop [RubyJumpError]"), text);
    // Checks the four valid jumps at columns 3 and 5, the only indents they appear at.
    for (String line : new String[]{"a.rb:2:", "a.rb:5:", "a.rb:11:", "a.rb:18:"}) assertFalse(text.contains(line + "3: ") || text.contains(line + "5: "), text);
  }
}

package launcher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

/** Ruby documentation joined to the start: doc FILE OFFSET shows what a call resolves to, with the RDoc of its comments as HTML. */
class RubyDocVerbTest {
  @Test
  void documentationOfACalledMethodAndAClass(@TempDir Path folder) throws Exception {
    String text = "# Draws a *circle*.\ndef circle(r)\nend\n\n# A point.\nclass Point\nend\ncircle(1)\nPoint\n";
    Files.writeString(folder.resolve("a.rb"), text);
    assertTrue(doc(folder, text.indexOf("circle(1)")).matches("(?s).*<b><code>circle \\(.*a\\.rb\\)</code></b><br>Draws a <b>circle</b>\\.\n.*"));
    assertTrue(doc(folder, text.lastIndexOf("Point")).contains("</code></b><br>A point."));
    // at the declaration's own name: the method it names, with its comments
    assertTrue(doc(folder, text.indexOf("circle(r)")).contains("</code></b><br>Draws a <b>circle</b>."), doc(folder, text.indexOf("circle(r)")));
  }

  private static String doc(Path folder, int offset) throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    assertEquals(0, new Launcher(new PrintStream(out, true)).run(new String[]{folder.toString(), "doc", "a.rb", String.valueOf(offset)}), out.toString());
    return out.toString();
  }
}

/*
 * Runs the tokens verb on a short Ruby file and checks output lines of the form start-end type
 * 'text' [highlight keys].
 */
package launcher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class TokensVerbTest {
  @Test
  void printsTheTokensOfARubyFileWithTheirHighlighting(@TempDir Path folder) throws Exception {
    Files.writeString(folder.resolve("a.rb"), "class A\n  X = 'it' # c\nend\n");
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    assertEquals(0, new Launcher(new PrintStream(bytes, true)).run(new String[]{folder.toString(), "tokens", "a.rb"}));
    String out = bytes.toString();
    // 0-5 is the start and end offset of the keyword class at the beginning of the file.
    assertTrue(out.contains("0-5 class 'class' [RUBY_KEYWORD]"), out);
    assertTrue(out.contains("string content 'it' [RUBY_STRING]"), out);
    assertTrue(out.contains("line comment '# c' [RUBY_COMMENT]"), out);
    // The newline prints escaped and has no highlight key, so its brackets are empty.
    assertTrue(out.contains("end of line '\\n' []"), out);
  }
}

package launcher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;

class TypeVerbTest {
  private static String type(Path folder, int offset, String text) throws Exception {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    assertEquals(0, new Launcher(new PrintStream(bytes, true)).run(new String[]{folder.toString(), "type", "a.rb", String.valueOf(offset), text}));
    String out = bytes.toString();
    return out.replaceAll("(?m)^plug-in .*\n", "").trim();
  }

  @Test
  void rubyTypingPairsQuotesBracketsPercentLiteralsAndBlockPipes(@TempDir Path folder) throws Exception {
    Files.writeString(folder.resolve("a.rb"), "x = \nfoo \n");
    assertEquals("x = \"a\"<caret>\nfoo", type(folder, 4, "\"a\""));
    assertEquals("x = %w(<caret>)\nfoo", type(folder, 4, "%w("));
    assertEquals("x = (a)<caret>\nfoo", type(folder, 4, "(a)"));
    assertEquals("x = \nfoo {|<caret>|}", type(folder, 9, "{|"));
  }

  @Test
  void aClosingParenthesisIsAddedWhereOpenersOutnumberClosersAndSteppedOverElse(@TempDir Path folder) throws Exception {
    Files.writeString(folder.resolve("a.rb"), "x = foo((a)\n");
    assertEquals("x = foo((a)<caret>)", type(folder, 10, ")"));
    Files.writeString(folder.resolve("a.rb"), "x = foo(a))\n");
    assertEquals("x = foo(a)<caret>)", type(folder, 9, ")"));
  }
}

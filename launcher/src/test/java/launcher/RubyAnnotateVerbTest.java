package launcher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

/** The Ruby annotator joined to the start: annotate on a .rb file reports misplaced definitions and bad parameters, and colours names. */
class RubyAnnotateVerbTest {
  @Test
  void errorsWarningsAndColours(@TempDir Path folder) throws Exception {
    Files.writeString(folder.resolve("a.rb"), "def foo(a, B)\n  class Inner\n  end\n  BEGIN { }\n  x = a\n  require 'set'\n  :sym\nend\n"
                                              + "begin\n  1\nelse\n  2\nend\n");
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    assertEquals(1, new Launcher(new PrintStream(out, true)).run(new String[]{folder.toString(), "annotate", "a.rb"}));
    String text = out.toString();
    assertTrue(text.contains("a.rb:1:12: ERROR 'B' Formal argument cannot be a constant"), text);
    assertTrue(text.contains("a.rb:2:3: ERROR 'class' Class definition in method body"), text);
    assertTrue(text.contains("a.rb:4:3: ERROR 'BEGIN { }' BEGIN in method"), text);
    assertTrue(text.contains("a.rb:11:1: WARNING 'else\n  2\n' else without rescue is useless"), text);
    assertTrue(text.contains("a.rb:1:9: INFORMATION 'a' RUBY_PARAMETER"), text);
    assertTrue(text.contains("a.rb:5:3: INFORMATION 'x' RUBY_LOCAL_VARIABLE"), text);
    assertTrue(text.contains("a.rb:6:3: INFORMATION 'require' RUBY_RUBY_SPECIFIC_CALL"), text);
    assertTrue(text.contains("a.rb:7:3: INFORMATION ':sym' RUBY_SYMBOL"), text);
  }

  @Test
  void aliasOfNumberVariable(@TempDir Path folder) throws Exception {
    Files.writeString(folder.resolve("a.rb"), "alias $new $1\nalias $2 $old\n");
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    new Launcher(new PrintStream(out, true)).run(new String[]{folder.toString(), "annotate", "a.rb"});
    assertTrue(out.toString().contains("a.rb:1:1: ERROR 'alias $new $1' Can't make alias for the number variables\n1 error(s)"), out.toString());
  }
}

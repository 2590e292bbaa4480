package launcher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

/** Find usages joined to the start (the folder given relatively): the calls of a method, through the host's search and the Ruby text search of same-named calls, with its class (else file) group and the usage type where the Ruby provider tells one. */
class RubyUsagesVerbTest {
  @Test
  void usagesOfAMethodFromItsDeclaration(@TempDir Path folder) throws Exception {
    String text = "class K\n  def hi(a)\n    a\n  end\n  def go\n    hi(1)\n    self.hi(2)\n  end\nend\nK.new.hi(3)\nhi\n";
    Files.writeString(folder.resolve("a.rb"), text);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    String relative = Path.of("").toAbsolutePath().relativize(folder).toString();  // the folder as a user may name it
    assertEquals(0, new Launcher(new PrintStream(out, true)).run(new String[]{relative, "usages", "a.rb", String.valueOf(text.indexOf("hi"))}));
    // the text search's hit (the unresolved hi) comes once for each time the tests' launchers registered it
    assertTrue(out.toString().contains("a.rb:6: hi(1)\n  in K\na.rb:7: self.hi(2)\n  in K\na.rb:10: K.new.hi(3)\n  in a.rb\na.rb:11: hi\n  in a.rb\n  (Text occurrence)\n"), out.toString());
    assertFalse(out.toString().contains("a.rb:2:") || out.toString().contains("a.rb:3:"), out.toString());
  }

  /** Usages of a required file, found through the require index, from a file that holds a method still without its name. */
  @Test
  void usagesOfARequiredFileFromAFileWithAMethodWithoutAName(@TempDir Path folder) throws Exception {
    Files.createDirectories(folder.resolve("lib"));
    Files.writeString(folder.resolve("lib/helper.rb"), "def help\nend\n");
    String text = "def\nend\nrequire 'lib/helper'\n";
    Files.writeString(folder.resolve("main.rb"), text);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    assertEquals(0, new Launcher(new PrintStream(out, true)).run(new String[]{folder.toString(), "usages", "main.rb", String.valueOf(text.indexOf("helper"))}), out.toString());
    assertTrue(out.toString().contains("main.rb:3: require 'lib/helper'\n"), out.toString());
  }
}

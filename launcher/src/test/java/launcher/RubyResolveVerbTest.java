package launcher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

/** Ruby references joined to the start: resolve FILE OFFSET finds what a name at that place stands for. */
class RubyResolveVerbTest {
  private static final String TEXT = "module M\n  X = 1\n  class K\n    def hi(a)\n      @f = a\n      M::X + self.hi(@f) if ok?\n    end\n    def ok?; end\n  end\nend\n$g = M\n";

  @Test
  void constantsQualifiedConstantsMethodsOnSelfQuestionMethodsParametersFieldsGlobals(@TempDir Path folder) throws Exception {
    Files.writeString(folder.resolve("a.rb"), TEXT);
    assertTarget(folder, TEXT.indexOf("M::X"), "a.rb:1: M");
    assertTarget(folder, TEXT.indexOf("X +"), "a.rb:2: X = 1");
    assertTarget(folder, TEXT.indexOf("hi(@f)"), "a.rb:4: hi(a)");
    assertTarget(folder, TEXT.indexOf("a\n"), "a.rb:4: a)");
    assertTarget(folder, TEXT.indexOf("@f)"), "a.rb:5: @f = a");
    assertTarget(folder, TEXT.indexOf("ok?"), "a.rb:8: ok?; end");
    assertTarget(folder, TEXT.indexOf("M\n", TEXT.indexOf("$g")), "a.rb:1: M");
  }

  /** A call with arguments has the type of its command: Dog.new(1) is a Dog, whose method a call on it finds. */
  @Test
  void methodOfWhatACallWithArgumentsReturns(@TempDir Path folder) throws Exception {
    String text = "class Dog\n  def initialize(n)\n  end\n  def speak\n  end\nend\nrex = Dog.new(1)\nrex.speak\n";
    Files.writeString(folder.resolve("a.rb"), text);
    assertTarget(folder, text.indexOf("speak\n", text.indexOf("rex.")), "a.rb:4: speak");
  }

  private static void assertTarget(Path folder, int offset, String target) throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    assertEquals(0, new Launcher(new PrintStream(out, true)).run(new String[]{folder.toString(), "resolve", "a.rb", String.valueOf(offset)}), out.toString());
    assertTrue(out.toString().contains(target + "\n1 target(s)"), out.toString());
  }
}

package launcher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

/** Gutter marks of the Ruby line marker provider: a method over its super method and a class declared twice are marked, a method with no super method is not. */
class RubyLineMarkersVerbTest {
  @Test
  void overridingOverriddenAndPartialMarks(@TempDir Path folder) throws Exception {
    Files.writeString(folder.resolve("b.rb"), "class Base\n  def run\n  end\nend\n\nclass Child < Base\n  def run\n  end\nend\n\nclass Base\n  def other\n  end\nend\n");
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    new Launcher(new PrintStream(out, true)).run(new String[]{folder.toString(), "line-markers", "b.rb"});
    String text = out.toString();
    assertTrue(text.contains("b.rb:7:7: 'run' Overrides the method in Base"), text);
    assertTrue(text.contains("b.rb:11:7: 'Base' Also declared in "), text);
    assertFalse(text.contains("b.rb:12:7:"), text);
    // from the stub indexes of the folder's files: the first of the two declarations, the overridden method and class
    assertTrue(text.contains("b.rb:1:7: 'Base' Also declared in "), text);
    assertTrue(text.contains("b.rb:2:7: 'run' Overridden in Child"), text);
  }

  /** A qualified superclass written at the top of a file names the class; a namespace whose name only begins like the class's does not hold an inheritor. */
  @Test
  void inheritorsByQualifiedSuperclassName(@TempDir Path folder) throws Exception {
    Files.writeString(folder.resolve("q.rb"), "class A::B::C\n  def run\n  end\nend\n\nmodule A::BX\n  class D < C\n    def run\n    end\n  end\nend\n\nclass E < A::B::C\n  def run\n  end\nend\n");
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    new Launcher(new PrintStream(out, true)).run(new String[]{folder.toString(), "line-markers", "q.rb"});
    String text = out.toString();
    assertTrue(text.contains("q.rb:2:7: 'run' Overridden in E\n"), text);
    assertFalse(text.contains("Overridden in A::BX"), text);
  }
}

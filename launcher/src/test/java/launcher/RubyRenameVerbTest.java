package launcher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

/** Rename joined to the start: a method renamed with its calls, a parameter with its uses; the file on disk stays. */
class RubyRenameVerbTest {
  @Test
  void renameAMethodAndAParameter(@TempDir Path folder) throws Exception {
    String text = "class K\n  def hi(a)\n    a + a\n  end\n  def go\n    hi(1)\n    self.hi(2)\n  end\nend\nK.new.hi(3)\n";
    Files.writeString(folder.resolve("a.rb"), text);
    assertTrue(rename(folder, text.indexOf("hi(1)"), "greet").contains(
      "class K\n  def greet(a)\n    a + a\n  end\n  def go\n    greet(1)\n    self.greet(2)\n  end\nend\nK.new.greet(3)\n"));
    assertTrue(rename(folder, text.indexOf("a + a"), "x").contains("  def hi(x)\n    x + x\n"));
    assertEquals(text, Files.readString(folder.resolve("a.rb")));
  }

  /** Renaming a method renames those that override it, found through the inheritance index, and a call of both once. */
  @Test
  void renameASuperMethod(@TempDir Path folder) throws Exception {
    String text = "class A\n  def speak\n  end\nend\nclass B < A\n  def speak\n  end\n  def go\n    speak\n  end\nend\n";
    Files.writeString(folder.resolve("a.rb"), text);
    assertTrue(rename(folder, text.indexOf("speak"), "talk").contains(text.replace("speak", "talk") + "2 element(s) renamed"));
  }

  private static String rename(Path folder, int offset, String name) throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    assertEquals(0, new Launcher(new PrintStream(out, true)).run(new String[]{folder.toString(), "rename", "a.rb", String.valueOf(offset), name}), out.toString());
    return out.toString();
  }
}

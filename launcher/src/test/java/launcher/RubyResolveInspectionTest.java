package launcher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

/** The resolve inspection: names and calls that resolve to nothing are reported (with the receiver's type), a declared method and a set field are not. */
class RubyResolveInspectionTest {
  @Test
  void unresolvedNamesReported(@TempDir Path folder) throws Exception {
    Files.writeString(folder.resolve("a.rb"), "class Foo\n  attr_accessor :name\n  def bar\n    @name = 1\n    baz\n    Unknown::Thing\n    self.qux\n    bar\n  end\n  private :nothere\nend\n");
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    new Launcher(new PrintStream(out, true)).run(new String[]{folder.toString(), "inspect", "a.rb"});
    String text = out.toString();
    assertTrue(text.contains("a.rb:5:5: Cannot find 'baz' [RubyResolve]"), text);
    assertTrue(text.contains("a.rb:6:5: Cannot find 'Unknown' [RubyResolve]"), text);
    assertTrue(text.contains("a.rb:7:10: Cannot find 'qux' for type 'Foo' [RubyResolve]"), text);
    assertFalse(text.contains("a.rb:8:5: Cannot find"), text);
    assertFalse(text.contains("a.rb:4:5: Cannot find"), text);
  }

  /** The built-in declarations shipped with the plug-in: Kernel's functions, a String method, a match group resolve with the machine's Ruby as SDK. */
  @Test
  void builtInsResolve(@TempDir Path folder) throws Exception {
    Files.writeString(folder.resolve("a.rb"), "puts 'x'\np 1\ns = 'abc'\ns.upcase\np $1\nraise 'no' if s.frozen?\ns.nosuch\n");
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    new Launcher(new PrintStream(out, true)).run(new String[]{folder.toString(), "inspect", "a.rb"});
    String text = out.toString();
    assertTrue(text.contains("a.rb:7:3: Cannot find 'nosuch' for type 'String' [RubyResolve]"), text);
    assertEquals(1, text.split("Cannot find").length - 1, text);
  }

  /**
   * Create method on a call with no arguments in a class (the new def has its empty parameter list, which the fix's template goes over),
   * and on the class: each def saved on lines of its own after the method of the call or at the class's end, indented.
   */
  @Test
  void createMethodForACallWithNoArguments(@TempDir Path folder) throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    assertEquals("class Calc\n  def go\n    helper\n  end\n  def helper\n    # code here\n  end\n  def self.helper\n    # code here\n  end\nend\nCalc.helper\n",
                 fix(folder, "class Calc\n  def go\n    helper\n  end\nend\nCalc.helper\n", out), out.toString());
  }

  /** A fix that makes the file longer: the problems found after it are placed in the file as it then reads. */
  @Test
  void problemsAfterAFixAreWhereTheyNowStand(@TempDir Path folder) throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    String fixed = fix(folder, "class Calc\n  def go\n    helper 1\n  end\nend\nzork\n", out);
    assertTrue(out.toString().contains("a.rb:" + (fixed.lines().takeWhile(l -> !l.equals("zork")).count() + 1) + ":1: Cannot find 'zork'"), out + fixed);
  }

  /** Runs inspect on a.rb with its fix "Create method 'helper'"; the file's text as the fix saved it. */
  private static String fix(Path folder, String text, ByteArrayOutputStream out) throws Exception {
    Files.writeString(folder.resolve("a.rb"), text);
    new Launcher(new PrintStream(out, true)).run(new String[]{folder.toString(), "inspect", "a.rb", "Create method 'helper'"});
    return Files.readString(folder.resolve("a.rb"));
  }
}

package launcher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static launcher.RunVerbTest.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Extract Method from the start: the selected statements become a method that takes the variables set before them and gives back those read after them. */
class ExtractMethodVerbTest {
  @Test
  void statementsOfAMethodBecomeAMethodAfterIt(@TempDir Path folder) throws Exception {
    String text = "class K\n  def run(a)\n    b = a * 2\n    c = b + 1\n    puts c\n  end\nend\n";
    Files.writeString(folder.resolve("k.rb"), text);
    String out = run(folder, 0, "extract-method", "k.rb", "" + text.indexOf("b = a"), "" + text.indexOf("    puts"), "compute");
    assertTrue(out.endsWith("  def run(a)\n    c = compute(a)\n    puts c\n  end\n\n  def compute(a)\n    b = a * 2\n    c = b + 1\n    c\n  end\nend\n"), out);
    assertEquals(text, Files.readString(folder.resolve("k.rb")));
  }

  /** A variable changed in place inside a block is read before and after: it goes in and comes out; outside a method the new one comes first. */
  @Test
  void aVariableChangedInABlockIsInputAndOutput(@TempDir Path folder) throws Exception {
    String text = "total = 0\n[1, 2].each do |x|\n  total += x\nend\nputs total\n";
    Files.writeString(folder.resolve("b.rb"), text);
    String out = run(folder, 0, "extract-method", "b.rb", "" + text.indexOf("[1"), "" + text.indexOf("puts"), "add_all");
    assertTrue(out.endsWith("total = 0\ndef add_all(total)\n  [1, 2].each do |x|\n    total += x\n  end\n  total\nend\n\ntotal = add_all(total)\nputs total\n"), out);
  }

  /** A selection that takes a statement in part, or a name the class has already, changes nothing. */
  @Test
  void partOfAStatementOrATakenNameIsRefused(@TempDir Path folder) throws Exception {
    String text = "class K\n  def run(a)\n    b = a * 2\n    b\n  end\nend\n";
    Files.writeString(folder.resolve("k.rb"), text);
    String start = "" + text.indexOf("b = a");
    assertTrue(run(folder, 1, "extract-method", "k.rb", start, "" + text.indexOf("* 2"), "x").contains("Select whole statements"));
    assertTrue(run(folder, 1, "extract-method", "k.rb", start, "" + text.indexOf("    b\n"), "run").contains("Method 'run' already exists here."));
  }
}

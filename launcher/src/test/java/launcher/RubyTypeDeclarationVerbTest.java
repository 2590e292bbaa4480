package launcher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

/** Go to type declaration joined to the start: a variable assigned K.new leads to class K. */
class RubyTypeDeclarationVerbTest {
  @Test
  void typeOfAVariableFromItsAssignment(@TempDir Path folder) throws Exception {
    String text = "class K\nend\nz = K.new\nz\n";
    Files.writeString(folder.resolve("a.rb"), text);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    assertEquals(0, new Launcher(new PrintStream(out, true)).run(new String[]{folder.toString(), "type-declaration", "a.rb", String.valueOf(text.lastIndexOf('z'))}));
    assertTrue(out.toString().endsWith("a.rb:1: K\n1 type declaration(s)\n"), out.toString());
  }

  /** In the branch where x.kind_of?(K) holds, the flow's condition instruction gives x the type K. */
  @Test
  void typeOfAParameterInTheBranchOfItsKindTest(@TempDir Path folder) throws Exception {
    String text = "class K\nend\ndef m(x)\n  if x.kind_of?(K)\n    x\n  end\nend\n";
    Files.writeString(folder.resolve("a.rb"), text);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    assertEquals(0, new Launcher(new PrintStream(out, true)).run(new String[]{folder.toString(), "type-declaration", "a.rb", String.valueOf(text.lastIndexOf('x'))}));
    assertTrue(out.toString().endsWith("a.rb:1: K\n1 type declaration(s)\n"), out.toString());
  }
}

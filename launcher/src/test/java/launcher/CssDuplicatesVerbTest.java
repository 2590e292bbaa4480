package launcher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

/** Locate Duplicates with the CSS profile, shown in the result form: declaration blocks repeated across style sheets, however laid out. */
class CssDuplicatesVerbTest {
  @Test
  void repeatedRuleBlocksAreFoundAcrossSheets(@TempDir Path folder) throws Exception {
    Files.writeString(folder.resolve("site.css"), "h1 { color: red; margin: 0 }\n.note { color: green }\n");
    Files.writeString(folder.resolve("more.css"), "p.x {\n  color: red;\n  margin: 0\n}\n");
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    assertEquals(1, new Launcher(new PrintStream(out, true)).run(new String[]{folder.toString(), "duplicates"}));
    String report = out.toString();
    assertTrue(report.contains("Duplicate 1 (CSS): 2 occurrences\n"), report);
    assertTrue(report.contains("more.css:1 { color: red; margin: 0 } (left)\n"), report);
    assertTrue(report.contains("site.css:1 { color: red; margin: 0 } (right)\n"), report);
    assertTrue(report.endsWith("\n1 duplicate(s)\n"), report);
  }
}

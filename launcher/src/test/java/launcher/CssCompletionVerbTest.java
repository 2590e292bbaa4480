package launcher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

/** Completion of CSS values: a property that takes an angle or a time offers that kind, whose choice starts a template with its unit. */
class CssCompletionVerbTest {
  @Test
  void typedValueVariantsAreOfferedAndInsertTheirDefaultUnit(@TempDir Path folder) throws Exception {
    Files.writeString(folder.resolve("a.css"), "h1 { azimuth: ; pause-after: 1 }\n");
    ByteArrayOutputStream list = new ByteArrayOutputStream();
    assertEquals(0, new Launcher(new PrintStream(list, true)).run(new String[]{folder.toString(), "complete", "a.css", "14"}));
    assertTrue(list.toString().contains("\n<angle>\nleft-side\n"), list.toString());

    ByteArrayOutputStream chosen = new ByteArrayOutputStream();
    assertEquals(0, new Launcher(new PrintStream(chosen, true)).run(new String[]{folder.toString(), "complete", "a.css", "30", "<time>"}));
    assertTrue(chosen.toString().endsWith("h1 { azimuth: ; pause-after: 1<caret>ms }\n\n"), chosen.toString());
  }
}

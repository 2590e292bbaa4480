package launcher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The colour marks the registered CSS annotator puts in the gutter, through the annotate verb (each mark with its tooltip). */
class CssColorGutterTest {
  @Test
  void eachColourOfAStylesheetGetsItsGutterMark(@TempDir Path folder) throws Exception {
    Files.writeString(folder.resolve("site.css"), ".a {\n  color: #ff0000;\n  background: rgb(0, 0, 255);\n  margin: 0 1px;\n}\n");
    String out = RunVerbTest.run(folder, 0, "annotate", "site.css");
    assertTrue(out.contains("site.css:2:10: INFORMATION '#ff0000' (gutter icon: color: #ff0000)\n"), out);
    assertTrue(out.contains("site.css:3:15: INFORMATION 'rgb(0, 0, 255)' (gutter icon: background-color: #0000ff)\n"), out);
    assertFalse(out.contains("'0 1px'"), out);
  }

  /** A shorthand's colour that is not its first term, sides given by position, and a shorthand with no colour. */
  @Test
  void shorthandsShowTheColoursOfTheirColourProperties(@TempDir Path folder) throws Exception {
    Files.writeString(folder.resolve("site.css"), ".a {\n  border: 1px solid green;\n  border-color: red blue;\n  background: url(a.png);\n}\n");
    String out = RunVerbTest.run(folder, 0, "annotate", "site.css");
    assertTrue(out.contains("'1px solid green' (gutter icon: border-color: #008000 border-top-color: #008000 border-right-color: #008000"), out);
    assertTrue(out.contains("'red blue' (gutter icon: border-top-color: #ff0000 border-right-color: #0000ff border-bottom-color: #ff0000 "
                            + "border-left-color: #0000ff)\n"), out);
    assertEquals(2, out.split("gutter icon").length - 1, out);
  }
}

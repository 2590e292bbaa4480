package launcher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Show Applied Styles: on a tag's markup, a CSS Styles tab lists the declarations that apply to it, each row selected showing
 * its rule's source in the preview; inside its content the action is off.
 */
class ShowAppliedStylesTest {
  @Test
  void tagOfTheCaretGetsATabOfItsStyles(@TempDir Path folder) throws Exception {
    String html = "<html><head><link rel=\"stylesheet\" href=\"site.css\"></head>\n<body><p class=\"note\" style=\"top: 1px\">Hi</p></body></html>\n";
    Files.writeString(folder.resolve("index.html"), html);
    Files.writeString(folder.resolve("site.css"), ".note { color: red }\nh1 { color: blue }\n");
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    assertEquals(0, new Launcher(new PrintStream(out, true)).run(new String[]{folder.toString(), "editor-action", "Css.ShowAppliedStyles", "index.html", "" + html.indexOf("class")}));
    String report = out.toString();
    assertTrue(report.contains("CSS Styles: <p>\n"), report);
    assertTrue(report.contains("  color | red | .note | site.css\n    .note { color: red }\n"), report);  // each rule with its source
    assertTrue(report.contains("  top | 1px | style=\"\" | index.html\n    style=\"top: 1px\"\n"), report);
    assertFalse(report.contains("blue"), report);

    ByteArrayOutputStream inContent = new ByteArrayOutputStream();
    assertEquals(1, new Launcher(new PrintStream(inContent, true)).run(new String[]{folder.toString(), "editor-action", "Css.ShowAppliedStyles", "index.html", "" + html.indexOf("Hi")}));
  }
}

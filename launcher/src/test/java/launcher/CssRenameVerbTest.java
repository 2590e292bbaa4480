package launcher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

/** Rename of a CSS class or id: the selectors in every style sheet and the class or id attributes of markup that links the sheet follow. */
class CssRenameVerbTest {
  private static int rename(Path folder, String file, int offset, String newName) throws Exception {
    InputStream in = System.in;
    System.setIn(new ByteArrayInputStream((newName + "\n").getBytes()));
    try {
      return new Launcher(new PrintStream(new ByteArrayOutputStream(), true)).run(new String[]{folder.toString(), "rename", file, "" + offset});
    }
    finally {
      System.setIn(in);
    }
  }

  @Test
  void classRenameReachesOtherSheetsAndClassAttributesOnly(@TempDir Path folder) throws Exception {
    Files.writeString(folder.resolve("site.css"), ".note { color: red }\n#note { margin: 0 }\n");
    Files.writeString(folder.resolve("more.css"), "p.note, .other { color: blue }\n");
    Files.writeString(folder.resolve("index.html"), "<html><head><link rel=\"stylesheet\" href=\"site.css\"></head><body><p class=\"note other\" id=\"note\">Hi</p></body></html>\n");
    assertEquals(1, rename(folder, "site.css", 8, "big"), "a property name is not renamed by this handler");
    assertEquals(0, rename(folder, "site.css", 2, "big"));
    assertEquals(".big { color: red }\n#note { margin: 0 }\n", Files.readString(folder.resolve("site.css")));
    assertEquals("p.big, .other { color: blue }\n", Files.readString(folder.resolve("more.css")));
    assertEquals("<html><head><link rel=\"stylesheet\" href=\"site.css\"></head><body><p class=\"big other\" id=\"note\">Hi</p></body></html>\n", Files.readString(folder.resolve("index.html")));
  }

  @Test
  void idRenameLeavesClassesAndNoNameCancels(@TempDir Path folder) throws Exception {
    Files.writeString(folder.resolve("site.css"), "#main { margin: 0 }\n");
    Files.writeString(folder.resolve("index.html"), "<html><head><link rel=\"stylesheet\" href=\"site.css\"></head><body id=\"main\" class=\"main\"></body></html>\n");
    assertEquals(0, rename(folder, "site.css", 1, ""));
    assertEquals("#main { margin: 0 }\n", Files.readString(folder.resolve("site.css")));
    assertEquals(0, rename(folder, "site.css", 1, "top"));
    assertEquals("#top { margin: 0 }\n", Files.readString(folder.resolve("site.css")));
    assertEquals("<html><head><link rel=\"stylesheet\" href=\"site.css\"></head><body id=\"top\" class=\"main\"></body></html>\n", Files.readString(folder.resolve("index.html")));
  }

  @Test
  void classRenameChangesTheClassAndNotTheLongerNameBeforeIt(@TempDir Path folder) throws Exception {
    Files.writeString(folder.resolve("site.css"), ".big { color: red }\n.bigger { top: 0 }\n");
    Files.writeString(folder.resolve("index.html"), "<html><head><link rel=\"stylesheet\" href=\"site.css\"></head><body><p class=\"bigger big\">Hi</p></body></html>\n");
    assertEquals(0, rename(folder, "site.css", 2, "small"));
    assertEquals(".small { color: red }\n.bigger { top: 0 }\n", Files.readString(folder.resolve("site.css")));
    assertEquals("<html><head><link rel=\"stylesheet\" href=\"site.css\"></head><body><p class=\"bigger small\">Hi</p></body></html>\n", Files.readString(folder.resolve("index.html")));
  }
}

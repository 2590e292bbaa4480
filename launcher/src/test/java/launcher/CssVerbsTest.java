package launcher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

/** The CSS part joined to the start: tree and inspect on a .css file of the opened folder. */
class CssVerbsTest {
  @Test
  void treeAndInspectACssFile(@TempDir Path folder) throws Exception {
    Files.writeString(folder.resolve("site.css"), "body { margin: 0; width: -1px }\nblah { colr: red }\n");
    ByteArrayOutputStream tree = new ByteArrayOutputStream();
    assertEquals(0, new Launcher(new PrintStream(tree, true)).run(new String[]{folder.toString(), "tree", "site.css"}));
    assertTrue(tree.toString().contains("CssFileImpl:site.css\n  CSS_STYLESHEET\n    CSS_RULESET_LIST\n      CSS_RULESET\n"), tree.toString());
    assertTrue(tree.toString().contains("PsiElement(CSS_IDENT)('margin')"));

    ByteArrayOutputStream problems = new ByteArrayOutputStream();
    assertEquals(1, new Launcher(new PrintStream(problems, true)).run(new String[]{folder.toString(), "inspect", "site.css"}));
    String report = problems.toString();
    assertTrue(report.contains("site.css:2:1: Selector matches unknown element blah [CssInvalidHtmlTagReferenceInspection]"), report);
    assertTrue(report.contains("site.css:2:8: Unknown CSS property 'colr' [CssUnknownProperty]"), report);
    assertTrue(report.contains("site.css:1:26: Negative value is not allowed for property 'width' [CssNegativeValueInspection]"), report);
  }

  @Test
  void selectorsThatNoMarkupUsesAreReportedAndMarkupClassesAreSymbols(@TempDir Path folder) throws Exception {
    Files.writeString(folder.resolve("site.css"), ".used { color: red }\n.unused { color: blue }\n#main, #gone { margin: 0 }\n");
    Files.writeString(folder.resolve("index.html"), "<html><head><link rel=\"stylesheet\" href=\"site.css\"></head>\n"
                                                    + "<body id=\"main\"><p class=\"used other\" style=\"color: red; colr: red\">Hi</p></body></html>\n");
    ByteArrayOutputStream problems = new ByteArrayOutputStream();
    new Launcher(new PrintStream(problems, true)).run(new String[]{folder.toString(), "inspect", "site.css"});
    String report = problems.toString();
    assertTrue(report.contains("site.css:2:1: CSS selector unused is never used [CssUnusedSymbol]"), report);
    assertTrue(report.contains("site.css:3:8: CSS selector gone is never used [CssUnusedSymbol]"), report);
    assertFalse(report.contains("selector used is") || report.contains("selector main is"), report);

    ByteArrayOutputStream inline = new ByteArrayOutputStream();
    new Launcher(new PrintStream(inline, true)).run(new String[]{folder.toString(), "inspect", "index.html"});
    assertTrue(inline.toString().contains("index.html:2:58: Unknown CSS property 'colr' [CssUnknownProperty]"), inline.toString());

    ByteArrayOutputStream symbols = new ByteArrayOutputStream();
    new Launcher(new PrintStream(symbols, true)).run(new String[]{folder.toString(), "symbols", "used"});
    assertTrue(symbols.toString().contains("used (index.html:"), symbols.toString());
  }

  @Test
  void classAfterAValuelessAttributeIsASymbol(@TempDir Path folder) throws Exception {
    Files.writeString(folder.resolve("index.html"), "<html><body><input disabled class=\"note\"></body></html>\n");
    ByteArrayOutputStream symbols = new ByteArrayOutputStream();
    new Launcher(new PrintStream(symbols, true)).run(new String[]{folder.toString(), "symbols", "note"});
    assertTrue(symbols.toString().contains("note (index.html:35)"), symbols.toString());
  }
}

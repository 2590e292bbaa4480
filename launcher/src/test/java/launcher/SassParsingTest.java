/*
 * Parses a SASS file through the launcher's tree verb and compares the whole printed tree from the
 * file node on.
 */
package launcher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;

class SassParsingTest {
  /** tree on a .sass file: the registered SASS parser definition nests the lines in indentation blocks; blank lines change nothing. */
  @Test
  void sassFilesParseIntoIndentationBlocks(@TempDir Path folder) throws Exception {
    // b and c sit two spaces in under a, with a blank line between them; d sits four spaces in
    // under c, and e returns to the margin.
    Files.writeString(folder.resolve("b.sass"), "a\n  b\n\n  c\n    d\ne\n");
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    assertEquals(0, new Launcher(new PrintStream(bytes, true)).run(new String[]{folder.toString(), "tree", "b.sass"}));
    // substring drops anything the launcher prints before the tree.
    String out = bytes.toString();
    // In the expected tree, each indent token opens the block nested by that indent. The blank
    // line's end of line stays inside the block, so the blank line does not close it, and e is
    // back at file level. The escaped \\n is the literal backslash-n the tree prints.
    assertEquals("""
                   SASS File:b.sass
                     PsiElement(rule)('a')
                     PsiElement(end of line)('\\n')
                     Sass indentation block
                       PsiElement(indent)('  ')
                       PsiElement(rule)('b')
                       PsiElement(end of line)('\\n')
                       PsiElement(end of line)('\\n')
                       PsiElement(indent)('  ')
                       PsiElement(rule)('c')
                       PsiElement(end of line)('\\n')
                       Sass indentation block
                         PsiElement(indent)('    ')
                         PsiElement(rule)('d')
                         PsiElement(end of line)('\\n')
                     PsiElement(rule)('e')
                     PsiElement(end of line)('\\n')
                   """, out.substring(out.indexOf("SASS File")));
  }
}

package launcher;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;

class SassParsingTest {
  /** A .sass file of the folder is parsed, through the registered SASS parser definition, into nested indentation blocks. */
  @Test
  void sassFilesParseIntoIndentationBlocks(@TempDir Path folder) throws Exception {
    Files.writeString(folder.resolve("a.sass"), "!c = #fff\n#main p\n  :color !c\n\n  a\n    color: #00ddcc\n  +mixin\nb\n  :x 1\n");
    Launcher launcher = new Launcher(new PrintStream(new ByteArrayOutputStream(), true));
    launcher.loadPlugins();
    launcher.openProject(folder.toFile());
    PsiFile file = PsiManager.getInstance(launcher.getProject()).findFile(LocalFileSystem.getInstance().findFileByIoFile(folder.resolve("a.sass").toFile()));
    assertEquals("SASS File:a.sass", file.toString());
    assertEquals("[!c = #fff\n#main p\n, [  :color !c\n\n  a\n, [    color: #00ddcc\n],   +mixin\n], b\n, [  :x 1\n]]", blocks(file.getNode()));
  }

  /** The text of a node, with each indentation block in brackets. */
  private static String blocks(ASTNode node) {
    if (node.getFirstChildNode() == null) return node.getText();
    StringBuilder text = new StringBuilder();
    StringBuilder plain = new StringBuilder();
    for (ASTNode child = node.getFirstChildNode(); child != null; child = child.getTreeNext()) {
      if (child.getFirstChildNode() == null) {
        plain.append(child.getText());
        continue;
      }
      if (plain.length() > 0) text.append(text.length() > 0 ? ", " : "").append(plain);
      plain.setLength(0);
      text.append(text.length() > 0 ? ", " : "").append(blocks(child));
    }
    if (plain.length() > 0) text.append(text.length() > 0 ? ", " : "").append(plain);
    return "[" + text + "]";
  }
}

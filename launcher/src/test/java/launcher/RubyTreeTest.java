package launcher;

import com.intellij.openapi.project.ProjectManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileFactory;
import org.jetbrains.plugins.ruby.ruby.lang.RubyFileType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

/** The Ruby parser definition joined to the start: tree on a .rb file, whose nodes are the Ruby PSI classes. */
class RubyTreeTest {
  @Test
  void treeOfARubyFile(@TempDir Path folder) throws Exception {
    String text = "class Foo\n  def bar; end\nend\n";
    Files.writeString(folder.resolve("a.rb"), text);
    ByteArrayOutputStream tree = new ByteArrayOutputStream();
    assertEquals(0, new Launcher(new PrintStream(tree, true)).run(new String[]{folder.toString(), "tree", "a.rb"}));
    assertTrue(tree.toString().contains("RubyFile:a.rb\n  COMPSTMT\n    CLASS\n"), tree.toString());
    assertTrue(tree.toString().contains("\n          METHOD\n            PsiElement(def)('def')"), tree.toString());

    PsiElement cls = PsiFileFactory.getInstance(ProjectManager.getInstance().getDefaultProject())
        .createFileFromText("b.rb", RubyFileType.RUBY, text).getFirstChild().getFirstChild();
    assertEquals("RClassImpl", cls.getClass().getSimpleName());
    assertTrue(cls.getText().startsWith("class Foo"));
    PsiElement method = cls.getLastChild().getPrevSibling().getFirstChild().getFirstChild().getNextSibling().getNextSibling();
    assertEquals("RMethodImpl", method.getClass().getSimpleName());
  }

  /** A file or folder the user names that isn't there is said, exit 1. */
  @Test
  void aMissingFileOrFolderIsSaid(@TempDir Path folder) throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    assertEquals(1, new Launcher(new PrintStream(out, true)).run(new String[]{folder.toString(), "tree", "nope.rb"}));
    assertEquals(1, new Launcher(new PrintStream(out, true)).run(new String[]{folder.resolve("nope").toString(), "list"}));
    assertTrue(out.toString().contains("no such file: " + folder.resolve("nope.rb") + "\n"), out.toString());
    assertTrue(out.toString().endsWith("not a folder: " + folder.resolve("nope") + "\n"), out.toString());
  }
}

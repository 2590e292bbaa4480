package launcher;

import com.intellij.openapi.editor.impl.EditorImpl;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.css.CssBlock;
import com.intellij.psi.css.actions.ExtractEmbeddedCssAction;
import com.intellij.psi.css.actions.ExtractEmbeddedCssDialog;
import com.intellij.psi.css.actions.ruleset.StyleCreator;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

/** Extract embedded CSS: an inline style becomes a ruleset of the document's style tag, and the tag gets the selector's id. */
class ExtractEmbeddedCssTest {
  @Test
  void inlineStyleMovesIntoTheStyleTagUnderTheChosenSelector(@TempDir Path folder) throws Exception {
    String html = "<html><head><style>h1 { color: red }</style><link rel=\"stylesheet\" href=\"site.css\"></head>\n"
                  + "<body><p class=\"note\" style=\"color: blue\">Hi</p></body></html>\n";
    Files.writeString(folder.resolve("index.html"), html);
    Files.writeString(folder.resolve("site.css"), ".a { top: 0 }\n");
    ByteArrayOutputStream list = new ByteArrayOutputStream();
    Launcher launcher = new Launcher(new PrintStream(list, true));
    assertEquals(0, launcher.run(new String[]{folder.toString(), "intention", "index.html", "" + html.indexOf("blue")}));
    assertTrue(list.toString().endsWith("Extract embedded CSS into a style\n"), list.toString());

    PsiFile file = PsiManager.getInstance(launcher.getProject()).findFile(LocalFileSystem.getInstance().findFileByIoFile(folder.resolve("index.html").toFile()));
    EditorImpl editor = new EditorImpl(launcher.getProject(), PsiDocumentManager.getInstance(launcher.getProject()).getDocument(file), null);
    editor.getCaretModel().moveToOffset(html.indexOf("blue"));
    final String[] targets = new String[1];
    new ExtractEmbeddedCssAction() {
      protected Pair<String, StyleCreator> getStyleName(CssBlock block) {
        ExtractEmbeddedCssDialog dialog = new ExtractEmbeddedCssDialog(block.getProject(), buildCandidatePathes(block), block.getContainingFile());
        targets[0] = String.join(", ", buildCandidatePathes(block)) + " / " + dialog.getSelectedSelector() + " / " + dialog.getStyleCreator();
        return Pair.create("p#intro", dialog.getStyleCreator());
      }
    }.invoke(launcher.getProject(), editor, file);
    assertTrue(targets[0].startsWith(".note, p.note, ") && targets[0].endsWith(", p / .note / <style> of index.html"), targets[0]);
    assertTrue(file.getText().contains("<style>h1 { color: red }p#intro {color: blue}</style>"), file.getText());
    assertTrue(file.getText().contains("<p class=\"note\" id=\"intro\">Hi</p>"), file.getText());
  }

  @Test
  void otherAttributesGiveNoIdAndAOneLetterClassIsAdded(@TempDir Path folder) throws Exception {
    String html = "<html><head><style>h1 { color: red }</style></head>\n<body><div hidden width=\"10\" style=\"top: 0\">t</div></body></html>\n";
    Files.writeString(folder.resolve("index.html"), html);
    Launcher launcher = new Launcher(new PrintStream(new ByteArrayOutputStream(), true));
    assertEquals(0, launcher.run(new String[]{folder.toString(), "list"}));
    PsiFile file = PsiManager.getInstance(launcher.getProject()).findFile(LocalFileSystem.getInstance().findFileByIoFile(folder.resolve("index.html").toFile()));
    EditorImpl editor = new EditorImpl(launcher.getProject(), PsiDocumentManager.getInstance(launcher.getProject()).getDocument(file), null);
    editor.getCaretModel().moveToOffset(html.indexOf("top"));
    final String[] targets = new String[1];
    new ExtractEmbeddedCssAction() {
      protected Pair<String, StyleCreator> getStyleName(CssBlock block) {
        targets[0] = String.join(", ", buildCandidatePathes(block));
        return Pair.create("div.x", new ExtractEmbeddedCssDialog(block.getProject(), buildCandidatePathes(block), block.getContainingFile()).getStyleCreator());
      }
    }.invoke(launcher.getProject(), editor, file);
    assertEquals("div", targets[0]);
    assertTrue(file.getText().contains("<div hidden width=\"10\" class=\"x\">t</div>"), file.getText());
  }
}

/*
 * Parses a Ruby snippet into a PSI file with PsiFileFactory in the default project, and flattens
 * every element into a list in visiting order. find then picks nodes by class and position, and
 * the test checks module and constant names, declaration flags, global kinds, string and regexp
 * contents and symbol names.
 */
package launcher;

import com.intellij.openapi.project.ProjectManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiRecursiveElementVisitor;
import org.jetbrains.plugins.ruby.ruby.lang.RubyFileType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RBaseString;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RRegexpLiteral;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.heredocs.RHeredocId;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RGlobalVariable;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** The parser's constant, global, string and heredoc nodes get their PSI classes, which read the names and contents. */
class RubyNodePsiTest {
  @Test
  void constantsGlobalsStringsAndHeredocs(@TempDir Path folder) throws Exception {
    // Runs the launcher once with its output discarded before anything is parsed; only the
    // environment it leaves behind is used, not its output.
    new Launcher(new PrintStream(OutputStream.nullOutputStream())).run(new String[]{folder.toString(), "list"});
    // The snippet holds a qualified constant assignment, a named and a numbered global, an
    // interpolated string, a single-quoted string, an indented heredoc, an x-flagged regexp and
    // plain and quoted symbols.
    List<PsiElement> all = elements("module M\n  A::B = $glob + $1\n  x = \"a#{b}c\", 'd', <<-EOS\n  text\n  EOS\n  r = /ab+c/x\n  s = :sym, :\"two words\"\nend\n");

    RModule module = find(all, RModule.class, 0);
    assertEquals("M", module.getName());
    // Index 1 is the constant with qualified name [A] and index 2 the one with [A, B]; index 0 is
    // skipped.
    RConstant a = find(all, RConstant.class, 1), b = find(all, RConstant.class, 2);
    assertEquals(List.of("A", "B"), b.getQualifiedName());
    // Only the full A::B, the assignment target, counts as a declaration; its qualifier A does
    // not.
    assertTrue(b.isDeclaration());
    assertEquals(List.of("A"), a.getQualifiedName());
    assertFalse(a.isDeclaration());

    assertEquals("glob", find(all, RGlobalVariable.class, 0).getName());
    // The second global is $1, which has the NTH_REFERENCE type rather than a name.
    assertEquals(RGlobalVariable.Type.NTH_REFERENCE, find(all, RGlobalVariable.class, 1).getType());

    RStringLiteral interpolated = find(all, RStringLiteral.class, 0);
    assertTrue(interpolated.hasExpressionSubstitutions());
    // The interpolated literal is not an RBaseString, while the single-quoted one is; getContent
    // keeps the #{b} text as written.
    assertFalse(interpolated instanceof RBaseString);
    assertEquals("a#{b}c", interpolated.getContent());
    RStringLiteral plain = find(all, RStringLiteral.class, 1);
    assertTrue(plain instanceof RBaseString);
    assertEquals("d", plain.getContent());
    // The heredoc body is read through its RHeredocId and keeps its leading indent, while the
    // closing EOS line is left out.
    assertEquals("  text\n", find(all, RHeredocId.class, 0).getHeredocValue().getContent());
    // The regexp content drops the slashes and the trailing x flag.
    assertEquals("ab+c", find(all, RRegexpLiteral.class, 0).getContent());
    assertEquals("sym", find(all, RSymbol.class, 0).getName());
    // The quoted symbol's name has neither the colon nor the quotes.
    assertEquals("two words", find(all, RSymbol.class, 1).getName());
  }

  /**
   * The visitor adds each element before super visits its children, so every parent comes before
   * its descendants in the list.
   */
  private static List<PsiElement> elements(String text) {
    List<PsiElement> all = new ArrayList<>();
    PsiFileFactory.getInstance(ProjectManager.getInstance().getDefaultProject()).createFileFromText("a.rb", RubyFileType.RUBY, text)
      .accept(new PsiRecursiveElementVisitor() {
        public void visitElement(PsiElement element) {
          all.add(element);
          super.visitElement(element);
        }
      });
    return all;
  }

  private static <T> T find(List<PsiElement> all, Class<T> cls, int index) {
    // index counts only instances of cls, in list order; orElseThrow fails the test when fewer
    // than index + 1 exist.
    return all.stream().filter(cls::isInstance).map(cls::cast).skip(index).findFirst().orElseThrow();
  }
}

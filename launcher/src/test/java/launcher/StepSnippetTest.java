/*
 * Opens a folder through the launcher's list verb so that the project holds a feature file. It
 * then collects the file's Gherkin steps in document order with a recursive visitor and checks the
 * snippet the registered factory makes for each step.
 */
package launcher;

import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiRecursiveElementVisitor;
import com.intellij.openapi.vfs.LocalFileSystem;
import org.jetbrains.plugins.ruby.cucumber.inspections.StepDefinitionsSnippetsFactory;
import org.jetbrains.plugins.ruby.cucumber.psi.GherkinStep;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** Step definition snippets for the steps of a parsed .feature file, from the registered snippets service. */
class StepSnippetTest {
  @Test
  void aSnippetMatchesTheStepNameExactlyUnderItsBaseKeyword(@TempDir Path folder) throws Exception {
    // The first step has parentheses and the second a dollar sign, both regex metacharacters the
    // snippet must escape; the second step uses And.
    Files.writeString(folder.resolve("a.feature"), "Feature: Cart\n  Scenario: Buy\n    Given I have 2 items (in the cart)\n    And I pay $5\n");
    Launcher launcher = new Launcher(new PrintStream(new ByteArrayOutputStream(), true));
    // list runs only to open the folder as the launcher's project, whose files the PSI manager can
    // then find.
    launcher.run(new String[]{folder.toString(), "list"});
    List<GherkinStep> steps = new ArrayList<>();
    PsiManager.getInstance(launcher.getProject()).findFile(LocalFileSystem.getInstance().findFileByIoFile(folder.resolve("a.feature").toFile()))
      .accept(new PsiRecursiveElementVisitor() {
        public void visitElement(PsiElement element) {
          if (element instanceof GherkinStep) steps.add((GherkinStep)element);
          // super keeps the walk going into the element's children, so steps nested in the
          // scenario are reached.
          super.visitElement(element);
        }
      });
    StepDefinitionsSnippetsFactory snippets = StepDefinitionsSnippetsFactory.getInstance();
    // The step name is anchored with ^ and $, and each metacharacter gets a backslash, which is
    // doubled in the Java literal.
    assertEquals("Given /^I have 2 items \\(in the cart\\)$/ do\n  pending\nend\n", snippets.makeSnippet(steps.get(0)));
    // The And step's snippet is expected under When, with $5 escaped as \$5.
    assertEquals("When /^I pay \\$5$/ do\n  pending\nend\n", snippets.makeSnippet(steps.get(1)));
  }
}

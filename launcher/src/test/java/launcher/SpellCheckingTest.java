/*
 * Loads the plug-ins and picks the spell-checking inspection out of the registered local
 * inspections. It then parses a Gherkin feature directly with the Gherkin lexer and parser.
 * Finally it walks the resulting tree, so the inspection's visitor sees every element, and expects
 * a single problem: the misspelt word.
 */
package launcher;

import com.intellij.codeInspection.InspectionManager;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.lang.ASTNode;
import com.intellij.lang.impl.PsiBuilderImpl;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.TokenSet;
import org.jetbrains.plugins.ruby.cucumber.psi.GherkinElementTypes;
import org.jetbrains.plugins.ruby.cucumber.psi.GherkinLexer;
import org.jetbrains.plugins.ruby.cucumber.psi.GherkinParser;
import org.jetbrains.plugins.ruby.cucumber.psi.GherkinTokenTypes;
import org.jetbrains.plugins.ruby.cucumber.psi.PlainGherkinKeywordProvider;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** The registered spell-checking inspection on a Gherkin feature, through the strategy the spell-checker part registers for Gherkin. */
class SpellCheckingTest {
  @Test
  void aMisspeltWordOfAFeatureIsReported() throws Exception {
    // Loading the plug-ins registers the inspection and the Gherkin strategy; no verb or folder is
    // needed.
    new Launcher(new PrintStream(new ByteArrayOutputStream())).loadPlugins();
    LocalInspectionTool tool = (LocalInspectionTool)Arrays.stream(Extensions.getExtensions("com.intellij.localInspection"))
      .filter(o -> ((LocalInspectionTool)o).getShortName().equals("SpellCheckingInspection")).findFirst().orElseThrow();
    // Only recieve is misspelt, so the comment, the keywords and the other words must raise
    // nothing.
    String text = "# the bills\nFeature: Pay bills\n  Scenario: Pay\n    Given I recieve a bill\n";
    // The builder has no project; the two token sets tell it which tokens are white space and
    // which are comments.
    ASTNode file = new GherkinParser().parse(GherkinElementTypes.GHERKIN_FILE, new PsiBuilderImpl(
      null, new GherkinLexer(new PlainGherkinKeywordProvider()), TokenSet.create(TokenType.WHITE_SPACE), TokenSet.create(GherkinTokenTypes.COMMENT), text));
    ProblemsHolder holder = new ProblemsHolder(InspectionManager.getInstance(), false);
    // The visitor is built with isOnTheFly false, as for a batch inspection run.
    visit(file, tool.buildVisitor(holder, false));
    // Description templates are compared as a list, so both the message text and the count of
    // exactly one problem are fixed.
    assertEquals(List.of("Typo: In word 'recieve'"), holder.getResults().stream().map(ProblemDescriptor::getDescriptionTemplate).toList());
  }

  /**
   * Visits the node's element, then each child subtree in sibling order, so every element of the
   * tree, leaves included, reaches the visitor once.
   */
  private static void visit(ASTNode node, PsiElementVisitor visitor) {
    node.getPsi().accept(visitor);
    for (ASTNode child = node.getFirstChildNode(); child != null; child = child.getTreeNext()) visit(child, visitor);
  }
}

/*
 * Checks the element tree GherkinParser builds from a feature text holding a comment, tags, a
 * background, a scenario outline with examples, and a scenario with a table and a doc string. The
 * text is lexed with the plain English keyword provider and parsed into a file node. elements then
 * flattens the tree to one line per node that has children, so the expected string shows nesting
 * by leading spaces.
 */
package org.jetbrains.plugins.ruby.cucumber.psi;

import com.intellij.lang.ASTNode;
import com.intellij.lang.impl.PsiBuilderImpl;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.TokenSet;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** GherkinParser over GherkinLexer's tokens, whitespace and comments skipped as the parser definition says. */
class GherkinParserTest {
  @Test
  void buildsFeatureScenariosStepsTablesAndTags() {
    String text = String.join("\n",
      "# a comment", "@billing", "Feature: Pay bills", "  In order to keep the lights on", "",
      "  Background:", "    Given I am logged in", "",
      "  @fast", "  Scenario Outline: Pay <amount>", "    When I pay <amount>",
      "    Examples:", "      | amount |", "      | 10     |", "",
      "  Scenario: Upload", "    Given these bills:", "      | name | due |", "      | gas  | May |",
      "    And a note:", "      \"\"\"", "      Paid in full", "      \"\"\"", "");
    // The background appears as a plain scenario, the doc string after 'And a note:' adds no node
    // with children of its own, '@billing' sits beside the feature, and '@fast' sits inside the
    // scenario outline.
    assertEquals(String.join("\n", "FILE", " tag", " feature", "  feature header", "  scenario", "   step",
                             "  scenario outline", "   tag", "   step", "   examples", "    table", "     table header row", "     table row",
                             "  scenario", "   step", "    table", "     table row", "     table row", "   step", ""),
                 elements(parse(text), ""));
  }

  private static ASTNode parse(String text) {
    // Whitespace and COMMENT tokens are handed to the builder as skippable sets, so the parser
    // never sees them; the first argument is left null.
    PsiBuilderImpl builder = new PsiBuilderImpl(null, new GherkinLexer(new PlainGherkinKeywordProvider()), TokenSet.create(TokenType.WHITE_SPACE),
                                                TokenSet.create(GherkinTokenTypes.COMMENT), text);
    return new GherkinParser().parse(GherkinElementTypes.GHERKIN_FILE, builder);
  }

  /** The tree's element nodes, one a line, indented by depth; tokens left out. */
  private static String elements(ASTNode node, String indent) {
    // A node without children, whether a token or an empty element, contributes nothing, which
    // keeps tokens out of the listing.
    if (node.getFirstChildNode() == null) return "";
    StringBuilder result = new StringBuilder(indent + node.getElementType() + "\n");
    for (ASTNode child = node.getFirstChildNode(); child != null; child = child.getTreeNext()) {
      result.append(elements(child, indent + " "));
    }
    return result.toString();
  }
}

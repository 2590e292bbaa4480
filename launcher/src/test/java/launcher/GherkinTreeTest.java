/*
 * Writes a feature file that uses tags, a scenario outline, a step table, a doc string and
 * examples, then prints its PSI tree with the tree verb. After noise lines are filtered out, the
 * whole tree must equal the expected text.
 */
package launcher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** A .feature file parsed through the registered Gherkin parser definition, printed by the tree verb. */
class GherkinTreeTest {
  @Test
  void treeShowsFeatureOutlineStepsTableDocStringAndExamples(@TempDir Path folder) throws Exception {
    // Includes a tag, an outline, a step with a one-column table, a step with a triple-quoted doc
    // string holding <c>, and examples with a header row.
    Files.writeString(folder.resolve("a.feature"), "@smoke\nFeature: Addition\n  Scenario Outline: Add\n    Given the numbers:\n"
                                                   + "      | a |\n      | 1 |\n    Then I see:\n      \"\"\"\n      <c>\n      \"\"\"\n"
                                                   + "    Examples:\n      | c |\n      | 3 |\n");
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    assertEquals(0, new Launcher(new PrintStream(bytes, true)).run(new String[]{folder.toString(), "tree", "a.feature"}));
    // Removes whitespace nodes and the launcher's "plug-in" and "ERROR" log lines.
    String tree = bytes.toString().replaceAll("(?m)^\\s*PsiWhiteSpace.*\n|^plug-in .*\n|^ERROR .*\n", "")
      .replaceAll("(?m)^(\\s*)PsiElement\\((PIPE|COLON)\\).*\n", "");
    // The doc string is a single PYSTRING token whose shown text has its newlines escaped. The
    // first row of Examples is a header row, while both rows of the step's table are plain rows.
    assertEquals("""
      GherkinFile:a.feature
        GherkinTag:@smoke
          PsiElement(TAG)('@smoke')
        GherkinFeature:Addition
          PsiElement(FEATURE_KEYWORD)('Feature')
          PsiElement(TEXT)('Addition')
          GherkinScenarioOutline:Add
            PsiElement(SCENARIO_OUTLINE_KEYWORD)('Scenario Outline')
            PsiElement(TEXT)('Add')
            GherkinStep:the numbers:
              PsiElement(STEP_KEYWORD)('Given')
              PsiElement(TEXT)('the numbers:')
              GherkinTable
                GherkinTableRow
                  PsiElement(TABLE_CELL)('a')
                GherkinTableRow
                  PsiElement(TABLE_CELL)('1')
            GherkinStep:I see:
              PsiElement(STEP_KEYWORD)('Then')
              PsiElement(TEXT)('I see:')
              PsiElement(PYSTRING)('""\"\\n      <c>\\n      ""\"')
            GherkinExamplesBlock
              PsiElement(EXAMPLES_KEYWORD)('Examples')
              GherkinTable
                GherkinTableHeaderRow
                  PsiElement(TABLE_CELL)('c')
                GherkinTableRow
                  PsiElement(TABLE_CELL)('3')
      """, tree);
  }
}

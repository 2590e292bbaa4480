/*
 * Builds a Gherkin syntax tree from the lexer's token stream by wrapping token ranges in
 * PsiBuilder markers. parse opens one root marker and walks the tokens with parseItems, which
 * hands off to parseFeature, then parseScenarios, then parseScenarioBody, then parseStep or
 * parseExamplesBlock, and finally parseTable. Each routine opens a marker, advances past the
 * tokens it owns and closes the marker with an element type. Inner markers must be closed before
 * outer ones. Row and header breaks come from newlines in the original text, because the token
 * stream does not mark line ends.
 */
package org.jetbrains.plugins.ruby.cucumber.psi;

import com.intellij.lang.ASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiParser;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

public class GherkinParser implements PsiParser {

  @Override
  @NotNull
  public ASTNode parse(IElementType root, PsiBuilder builder) {
    // The root marker spans every token, so tokens that no inner routine claims still end up under
    // GHERKIN_FILE.
    final PsiBuilder.Marker rootMarker = builder.mark();
    parseItems(builder);
    rootMarker.done(GherkinElementTypes.GHERKIN_FILE);
    return builder.getTreeBuilt();
  }

  private static void parseItems(PsiBuilder builder) {
    while (!builder.eof()) {
      final IElementType tokenType = builder.getTokenType();
      // Tags before a feature become TAG elements at file level. Any other token that is not a
      // Feature keyword is skipped.
      if (tokenType == GherkinTokenTypes.FEATURE_KEYWORD) {
        parseFeature(builder);
      } else if (tokenType == GherkinTokenTypes.TAG) {
        parseTags(builder);
      } else {
        builder.advanceLexer();
      }
    }
  }

  private static void parseFeature(PsiBuilder builder) {
    final PsiBuilder.Marker feature = builder.mark();
    assert builder.getTokenType() == GherkinTokenTypes.FEATURE_KEYWORD;
    // Records the offset just past the Feature keyword. A TEXT token on the same line as the
    // keyword has no newline before it, so it stays part of the title and does not open the
    // header.
    final int startOfLastTextOffset = builder.getCurrentOffset() + builder.getTokenText().length();

    PsiBuilder.Marker featureHeader = null;

    do {
      final IElementType tokenType = builder.getTokenType();
      if (tokenType == GherkinTokenTypes.TEXT && featureHeader == null) {
        // The header starts at the first TEXT token that follows a line break after the keyword.
        if (isNewlineBetween(builder, startOfLastTextOffset)) {
          featureHeader = builder.mark();
        }
      }
      if (tokenType == GherkinTokenTypes.SCENARIO_KEYWORD ||
          tokenType == GherkinTokenTypes.BACKGROUND_KEYWORD ||
          tokenType == GherkinTokenTypes.SCENARIO_OUTLINE_KEYWORD ||
          tokenType == GherkinTokenTypes.TAG) {
        // The header is closed before scenarios are parsed, so it never contains them.
        if (featureHeader != null) {
          featureHeader.done(GherkinElementTypes.FEATURE_HEADER);
          featureHeader = null;
        }
        // parseScenarios runs until end of file, so the rest of the file goes into this feature.
        parseScenarios(builder);
      }
      builder.advanceLexer();
    }
    while (!builder.eof());
    if (featureHeader != null) {
      featureHeader.done(GherkinElementTypes.FEATURE_HEADER);
    }
    feature.done(GherkinElementTypes.FEATURE);
  }

  private static boolean isNewlineBetween(PsiBuilder builder, int startOffset) {
    // A negative start offset means there is no earlier token to measure from, so no break is
    // reported.
    if (startOffset < 0) return false;
    final CharSequence text = builder.getOriginalText().subSequence(startOffset, builder.getCurrentOffset());
    return text.toString().contains("\n");
  }

  private static void parseTags(PsiBuilder builder) {
    while (builder.getTokenType() == GherkinTokenTypes.TAG) {
      final PsiBuilder.Marker tag = builder.mark();
      builder.advanceLexer();
      tag.done(GherkinElementTypes.TAG);
    }
  }

  private static void parseScenarios(PsiBuilder builder) {
    while (!builder.eof()) {
      // Each loop marks one scenario, covering its leading tags, its keyword and its body.
      final PsiBuilder.Marker scenario = builder.mark();

      parseTags(builder);

      final boolean isOutline = builder.getTokenType() == GherkinTokenTypes.SCENARIO_OUTLINE_KEYWORD;
      builder.advanceLexer();

      parseScenarioBody(builder, isOutline);
      scenario.done(isOutline ? GherkinElementTypes.SCENARIO_OUTLINE : GherkinElementTypes.SCENARIO);
    }
  }

  private static void parseScenarioBody(final PsiBuilder builder, final boolean isOutline) {
    // The body ends at the next Scenario keyword, Scenario Outline keyword or tag, because each of
    // these starts a new scenario.
    while (!builder.eof() &&
           builder.getTokenType() != GherkinTokenTypes.SCENARIO_KEYWORD &&
           builder.getTokenType() != GherkinTokenTypes.SCENARIO_OUTLINE_KEYWORD &&
           builder.getTokenType() != GherkinTokenTypes.TAG) {
      if (builder.getTokenType() == GherkinTokenTypes.STEP_KEYWORD) {
        parseStep(builder);
      } else if (builder.getTokenType() == GherkinTokenTypes.EXAMPLES_KEYWORD && isOutline) {
        parseExamplesBlock(builder);
      } else {
        builder.advanceLexer();
      }
    }
  }

  private static void parseStep(PsiBuilder builder) {
    final PsiBuilder.Marker step = builder.mark();
    // A step is its keyword, at most one TEXT token, and then an optional table or PYSTRING
    // argument.
    builder.advanceLexer();
    if (builder.getTokenType() == GherkinTokenTypes.TEXT) {
      builder.advanceLexer();
    }

    final IElementType at = builder.getTokenType();
    if (at == GherkinTokenTypes.PIPE) {
      parseTable(builder, false);
    } else if (at == GherkinTokenTypes.PYSTRING) {
      builder.advanceLexer();
    }

    step.done(GherkinElementTypes.STEP);
  }

  private static void parseExamplesBlock(PsiBuilder builder) {
    final PsiBuilder.Marker examples = builder.mark();
    builder.advanceLexer();
    if (builder.getTokenType() == GherkinTokenTypes.COLON) {
      builder.advanceLexer();
    }

    while (builder.getTokenType() == GherkinTokenTypes.TEXT) {
      builder.advanceLexer();
    }

    // A block with no pipe after its description gets no table.
    if (builder.getTokenType() == GherkinTokenTypes.PIPE) {
      parseTable(builder, true);
    }

    examples.done(GherkinElementTypes.EXAMPLES_BLOCK);
  }

  private static void parseTable(PsiBuilder builder, boolean expectHeader) {
    final PsiBuilder.Marker table = builder.mark();

    PsiBuilder.Marker row = builder.mark();
    // This starts at -1 so the first token never ends a row. Later it holds the end offset of the
    // previous token.
    int previousNewlineOffset = -1;
    boolean isFirstRow = expectHeader;
    while (builder.getTokenType() == GherkinTokenTypes.PIPE || builder.getTokenType() == GherkinTokenTypes.TABLE_CELL) {
      // For `| a |\n| 1 |`, the text between the end of the first row's last pipe and the next
      // pipe contains "\n". The first row closes there, and as a header when expectHeader is true.
      if (isNewlineBetween(builder, previousNewlineOffset)) {
        finishRow(row, isFirstRow);
        isFirstRow = false;
        row = builder.mark();
      }
      previousNewlineOffset = builder.getCurrentOffset() + builder.getTokenText().length();
      builder.advanceLexer();
    }

    // Closes the last open row; if no break was seen, it is the header row where one is expected.
    finishRow(row, isFirstRow);
    int columnCount = 0;
    table.done(GherkinElementTypes.TABLE);
  }

  private static void finishRow(PsiBuilder.Marker row, boolean header) {
    // Only the first row of an Examples table is a header. Step tables never have one.
    row.done(header ? GherkinElementTypes.TABLE_HEADER_ROW : GherkinElementTypes.TABLE_ROW);
  }

}

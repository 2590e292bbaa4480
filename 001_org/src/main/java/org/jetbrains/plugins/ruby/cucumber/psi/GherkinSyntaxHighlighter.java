/*
 * Maps Gherkin token types to Ruby highlighter attribute keys, so feature files reuse the Ruby
 * color scheme. The map is filled once in the static block and is read for each token through
 * getTokenHighlights.
 */
package org.jetbrains.plugins.ruby.cucumber.psi;

import com.intellij.lexer.Lexer;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.fileTypes.SyntaxHighlighterBase;
import com.intellij.psi.tree.IElementType;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.highlighter.RubyHighlighter;

public class GherkinSyntaxHighlighter extends SyntaxHighlighterBase {
  /**
   * Header cells and outline substitutions share one key, so both are shown like Ruby parameters.
   */
  public static final TextAttributesKey TABLE_HEADER_CELL = RubyHighlighter.PARAMETER;
  public static final TextAttributesKey OUTLINE_PARAMETER_SUBSTITUTION = RubyHighlighter.PARAMETER;
  public static final TextAttributesKey REGEXP_PARAMETER = RubyHighlighter.HEREDOC_CONTENT;

  private static final Map<IElementType, TextAttributesKey> ATTRIBUTES_MAP = new HashMap<IElementType, TextAttributesKey>();

  static {
    fillMap(ATTRIBUTES_MAP, RubyHighlighter.COMMENT, GherkinTokenTypes.COMMENT);
    fillMap(ATTRIBUTES_MAP, RubyHighlighter.KEYWORD, GherkinTokenTypes.EXAMPLES_KEYWORD, GherkinTokenTypes.FEATURE_KEYWORD, GherkinTokenTypes.SCENARIO_KEYWORD, GherkinTokenTypes.STEP_KEYWORD, GherkinTokenTypes.BACKGROUND_KEYWORD, GherkinTokenTypes.SCENARIO_OUTLINE_KEYWORD);
    fillMap(ATTRIBUTES_MAP, RubyHighlighter.IVAR, GherkinTokenTypes.TAG);
    fillMap(ATTRIBUTES_MAP, RubyHighlighter.STRING, GherkinTokenTypes.PYSTRING);
    fillMap(ATTRIBUTES_MAP, RubyHighlighter.HEREDOC_CONTENT, GherkinTokenTypes.TABLE_CELL);
  }

  private final GherkinKeywordProvider keywordProvider;

  public GherkinSyntaxHighlighter(GherkinKeywordProvider keywordProvider) {
    this.keywordProvider = keywordProvider;
  }

  @Override
  @NotNull
  public Lexer getHighlightingLexer() {
    // Each call returns a new lexer over the keyword provider given to the constructor.
    return new GherkinLexer(keywordProvider);
  }

  @Override
  @NotNull
  public TextAttributesKey[] getTokenHighlights(IElementType tokenType) {
    // A token type with no map entry yields null here, which pack turns into an empty array, so
    // that token gets no special color.
    return pack(ATTRIBUTES_MAP.get(tokenType));
  }

}

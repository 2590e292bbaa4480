/*
 * Declares the token types the Gherkin lexer produces: structural tokens such as text, tags, pipes
 * and table cells, and one type per keyword kind.
 */
package org.jetbrains.plugins.ruby.cucumber.psi;

import com.intellij.psi.tree.IElementType;

/**
 * Tokens of GherkinLexer.
 */
public interface GherkinTokenTypes {
  IElementType COMMENT = new GherkinElementType("COMMENT");
  IElementType TEXT = new GherkinElementType("TEXT");
  IElementType COLON = new GherkinElementType("COLON");
  IElementType TAG = new GherkinElementType("TAG");
  IElementType PIPE = new GherkinElementType("PIPE");
  IElementType TABLE_CELL = new GherkinElementType("TABLE_CELL");
  IElementType PYSTRING = new GherkinElementType("PYSTRING");

  IElementType FEATURE_KEYWORD = new GherkinElementType("FEATURE_KEYWORD");
  IElementType BACKGROUND_KEYWORD = new GherkinElementType("BACKGROUND_KEYWORD");
  IElementType SCENARIO_KEYWORD = new GherkinElementType("SCENARIO_KEYWORD");
  IElementType SCENARIO_OUTLINE_KEYWORD = new GherkinElementType("SCENARIO_OUTLINE_KEYWORD");
  IElementType EXAMPLES_KEYWORD = new GherkinElementType("EXAMPLES_KEYWORD");
  /**
   * All step words (Given, When, Then, And, But) share this one type; GherkinKeywordList keeps
   * their English keywords apart.
   */
  IElementType STEP_KEYWORD = new GherkinElementType("STEP_KEYWORD");
}

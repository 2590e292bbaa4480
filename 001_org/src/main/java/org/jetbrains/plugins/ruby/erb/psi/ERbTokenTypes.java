/*
 * Declares the token types of ERb templates, each tied to Language.ANY, plus one set grouping all
 * comment tokens so callers can test for any part of an ERb comment at once.
 */
package org.jetbrains.plugins.ruby.erb.psi;

import com.intellij.lang.Language;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

/** The tokens of ERb templates (.rhtml, .erb): template text, the Ruby code and comments between the ERb delimiters, and the delimiters. */
public interface ERbTokenTypes {
  /**
   * Template text outside the ERb delimiters.
   */
  IElementType TEMPLATE_CHARACTERS_IN_RHTML = new IElementType("TEMPLATE_CHARACTERS_IN_RHTML", Language.ANY);
  /**
   * The Ruby source between a code delimiter pair.
   */
  IElementType RUBY_CODE_CHARACTERS = new IElementType("RUBY_CODE_CHARACTERS", Language.ANY);
  /**
   * Delimiters of a scriptlet, whose code runs without printing its value.
   */
  IElementType ERB_SCRIPTLET_START = new IElementType("ERB_SCRIPTLET_START", Language.ANY);
  IElementType ERB_SCRIPTLET_END = new IElementType("ERB_SCRIPTLET_END", Language.ANY);
  /**
   * Delimiters of an expression, whose value is written into the output.
   */
  IElementType ERB_EXPRESSION_START = new IElementType("ERB_EXPRESSION_START", Language.ANY);
  IElementType ERB_EXPRESSION_END = new IElementType("ERB_EXPRESSION_END", Language.ANY);
  /**
   * Delimiters of an ERb comment; everything between them is one of the comment token types below.
   */
  IElementType ERB_COMMENT_START = new IElementType("ERB_COMMENT_START", Language.ANY);
  IElementType ERB_COMMENT_END = new IElementType("ERB_COMMENT_END", Language.ANY);
  IElementType ERB_COMMENT_CHARACTERS = new IElementType("ERB_COMMENT_CHARACTERS", Language.ANY);
  IElementType ERB_COMMENT_EOL = new IElementType("ERB_COMMENT_EOL", Language.ANY);
  IElementType ERB_COMMENT_WSL = new IElementType("ERB_COMMENT_WSL", Language.ANY);
  IElementType OMIT_NEW_LINE = new IElementType("OMIT_NEW_LINE", Language.ANY);
  IElementType FLEX_ERROR = new IElementType("FLEX_ERROR", Language.ANY);

  /** Every token of an ERb comment (<%# ... %>), its delimiters included. */
  TokenSet RHTML_ALL_COMMENT_TOKENS = TokenSet.create(ERB_COMMENT_START, ERB_COMMENT_END, ERB_COMMENT_CHARACTERS, ERB_COMMENT_EOL, ERB_COMMENT_WSL);
}

/*
 * Declares the text-attribute keys that Ruby highlighting assigns to tokens, each under its own
 * external name. The keys are interface constants, created once when the interface is first used.
 * Several share one default: the string-like kinds start from STRING, and names and variables
 * start from plain TEXT. So they look alike until a colour scheme sets them apart.
 */
package org.jetbrains.plugins.ruby.ruby.lang.highlighter;

import com.intellij.openapi.editor.HighlighterColors;
import com.intellij.openapi.editor.SyntaxHighlighterColors;
import com.intellij.openapi.editor.colors.TextAttributesKey;

/**
 * The highlighting styles of Ruby code, each starting from one of the host's default styles.
 */
public interface RubyHighlighter {
  /**
   * The quoted name is what colour schemes store a setting under, so renaming a key drops users'
   * saved colours for it.
   */
  TextAttributesKey KEYWORD = TextAttributesKey.createTextAttributesKey("RUBY_KEYWORD", SyntaxHighlighterColors.KEYWORD.getDefaultAttributes());
  TextAttributesKey OPERATION_SIGN = TextAttributesKey.createTextAttributesKey("RUBY_OPERATION_SIGN", SyntaxHighlighterColors.OPERATION_SIGN.getDefaultAttributes());
  TextAttributesKey COMMENT = TextAttributesKey.createTextAttributesKey("RUBY_COMMENT", SyntaxHighlighterColors.LINE_COMMENT.getDefaultAttributes());
  TextAttributesKey NUMBER = TextAttributesKey.createTextAttributesKey("RUBY_NUMBER", SyntaxHighlighterColors.NUMBER.getDefaultAttributes());
  TextAttributesKey BRACKETS = TextAttributesKey.createTextAttributesKey("RUBY_BRACKETS", SyntaxHighlighterColors.BRACKETS.getDefaultAttributes());
  TextAttributesKey STRING = TextAttributesKey.createTextAttributesKey("RUBY_STRING", SyntaxHighlighterColors.STRING.getDefaultAttributes());
  /**
   * Regexps, word lists and heredoc parts all begin as ordinary strings.
   */
  TextAttributesKey REGEXPS = TextAttributesKey.createTextAttributesKey("RUBY_REGEXPS", SyntaxHighlighterColors.STRING.getDefaultAttributes());
  TextAttributesKey WORDS = TextAttributesKey.createTextAttributesKey("RUBY_WORDS", SyntaxHighlighterColors.STRING.getDefaultAttributes());
  TextAttributesKey HEREDOC_CONTENT = TextAttributesKey.createTextAttributesKey("RUBY_HEREDOC_CONTENT", SyntaxHighlighterColors.STRING.getDefaultAttributes());
  TextAttributesKey HEREDOC_ID = TextAttributesKey.createTextAttributesKey("RUBY_HEREDOC_ID", SyntaxHighlighterColors.STRING.getDefaultAttributes());
  /**
   * The marks around an interpolation share the valid-escape style with escape sequences.
   */
  TextAttributesKey EXPR_SUBST_MARKS = TextAttributesKey.createTextAttributesKey("RUBY_EXPR_SUBST_MARKS", SyntaxHighlighterColors.VALID_STRING_ESCAPE.getDefaultAttributes());
  TextAttributesKey ESCAPE_SEQUENCE = TextAttributesKey.createTextAttributesKey("RUBY_ESCAPE_SEQUENCE", SyntaxHighlighterColors.VALID_STRING_ESCAPE.getDefaultAttributes());
  /**
   * Unknown escapes start from the platform's invalid-escape style and stay a key apart from
   * ESCAPE_SEQUENCE, so they can stand out.
   */
  TextAttributesKey INVALID_ESCAPE_SEQUENCE = TextAttributesKey.createTextAttributesKey("RUBY_INVALID_ESCAPE_SEQUENCE", SyntaxHighlighterColors.INVALID_STRING_ESCAPE.getDefaultAttributes());
  TextAttributesKey COMMA = TextAttributesKey.createTextAttributesKey("RUBY_COMMA", SyntaxHighlighterColors.COMMA.getDefaultAttributes());
  TextAttributesKey SEMICOLON = TextAttributesKey.createTextAttributesKey("RUBY_SEMICOLON", SyntaxHighlighterColors.JAVA_SEMICOLON.getDefaultAttributes());
  /**
   * This key and HASH_ASSOC both start out looking like operator signs.
   */
  TextAttributesKey LINE_CONTINUATION = TextAttributesKey.createTextAttributesKey("RUBY_LINE_CONTINUATION", SyntaxHighlighterColors.OPERATION_SIGN.getDefaultAttributes());
  TextAttributesKey HASH_ASSOC = TextAttributesKey.createTextAttributesKey("RUBY_HASH_ASSOC", SyntaxHighlighterColors.OPERATION_SIGN.getDefaultAttributes());
  TextAttributesKey BAD_CHARACTER = TextAttributesKey.createTextAttributesKey("RUBY_BAD_CHARACTER", HighlighterColors.BAD_CHARACTER.getDefaultAttributes());
  /**
   * From here on, names, constants, variables, symbols, method names, parameters and locals all
   * default to plain text; only a colour scheme gives them a look of their own.
   */
  TextAttributesKey IDENTIFIER = TextAttributesKey.createTextAttributesKey("RUBY_IDENTIFIER", HighlighterColors.TEXT.getDefaultAttributes());
  TextAttributesKey CONSTANT = TextAttributesKey.createTextAttributesKey("RUBY_CONSTANT", HighlighterColors.TEXT.getDefaultAttributes());
  /**
   * IVAR, CVAR and GVAR stay separate keys despite sharing one default, so a scheme can colour
   * each kind of variable on its own.
   */
  TextAttributesKey IVAR = TextAttributesKey.createTextAttributesKey("RUBY_IVAR", HighlighterColors.TEXT.getDefaultAttributes());
  TextAttributesKey CVAR = TextAttributesKey.createTextAttributesKey("RUBY_CVAR", HighlighterColors.TEXT.getDefaultAttributes());
  TextAttributesKey GVAR = TextAttributesKey.createTextAttributesKey("RUBY_GVAR", HighlighterColors.TEXT.getDefaultAttributes());
  TextAttributesKey GROUP_REF = TextAttributesKey.createTextAttributesKey("RUBY_GROUP_REF", HighlighterColors.TEXT.getDefaultAttributes());
  TextAttributesKey SYMBOL = TextAttributesKey.createTextAttributesKey("RUBY_SYMBOL", HighlighterColors.TEXT.getDefaultAttributes());
  TextAttributesKey METHOD_NAME = TextAttributesKey.createTextAttributesKey("RUBY_METHOD_NAME", HighlighterColors.TEXT.getDefaultAttributes());
  TextAttributesKey PARAMETER = TextAttributesKey.createTextAttributesKey("RUBY_PARAMETER", HighlighterColors.TEXT.getDefaultAttributes());
  TextAttributesKey LOCAL_VARIABLE = TextAttributesKey.createTextAttributesKey("RUBY_LOCAL_VARIABLE", HighlighterColors.TEXT.getDefaultAttributes());
  /**
   * Ruby-specific calls start from the keyword style, so by default they look like keywords.
   */
  TextAttributesKey RUBY_SPECIFIC_CALL = TextAttributesKey.createTextAttributesKey("RUBY_RUBY_SPECIFIC_CALL", SyntaxHighlighterColors.KEYWORD.getDefaultAttributes());
}

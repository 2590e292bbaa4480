/*
 * Colors HAML tokens by looking up each token type in a fixed map from token type to color key.
 * The map is filled once in the static block and is only read afterwards. Each call to
 * getHighlightingLexer supplies a fresh HAMLLexer to produce the tokens being colored.
 */
package org.jetbrains.plugins.ruby.rails.langs.haml;

import com.intellij.lexer.Lexer;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.fileTypes.SyntaxHighlighterBase;
import com.intellij.psi.tree.IElementType;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rails.langs.haml.lexer.HAMLLexer;
import org.jetbrains.plugins.ruby.rails.langs.haml.psi.HAMLTokenTypes;
import org.jetbrains.plugins.ruby.ruby.lang.highlighter.RubyHighlighter;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;

public class HAMLSyntaxHighlighter extends SyntaxHighlighterBase implements HAMLTokenTypes {
  /**
   * Shared by all instances and filled only during class initialization.
   */
  private static final Map<IElementType, TextAttributesKey> tokenAttributes = new HashMap<IElementType, TextAttributesKey>();

  static {
    tokenAttributes.put(TAG, HAMLHighlighter.TAG);
    tokenAttributes.put(CLASS, HAMLHighlighter.CLASS);
    tokenAttributes.put(ID, HAMLHighlighter.ID);
    // Several token types share one key: both comment kinds use COMMENT, and the code marker, the
    // string marker and LINE_CONTINUATION all use RUBY_START.
    tokenAttributes.put(LINE_COMMENT, HAMLHighlighter.COMMENT);
    tokenAttributes.put(RUBY_COMMENT, HAMLHighlighter.COMMENT);
    tokenAttributes.put(XHTML, HAMLHighlighter.XHTML);
    tokenAttributes.put(TEXT, HAMLHighlighter.TEXT);
    tokenAttributes.put(RUBY_CODE, HAMLHighlighter.RUBY_CODE);
    // The Ruby line continuation token is drawn like embedded Ruby code, and Ruby strings reuse
    // the Ruby plugin's string key instead of a HAML one.
    tokenAttributes.put(RubyTokenTypes.tLINE_CONTINUATION, HAMLHighlighter.RUBY_CODE);
    tokenAttributes.put(HAMLTokenTypes.RUBY_STRING, RubyHighlighter.STRING);
    tokenAttributes.put(RUBY_CODE_MARKER, HAMLHighlighter.RUBY_START);
    tokenAttributes.put(RUBY_STRING_MARKER, HAMLHighlighter.RUBY_START);
    tokenAttributes.put(LINE_CONTINUATION, HAMLHighlighter.RUBY_START);
    tokenAttributes.put(FILTER, HAMLHighlighter.FILTER);
    tokenAttributes.put(FILTER_CONTENT, HAMLHighlighter.FILTER_CONTENT);
  }

  @NotNull
  public TextAttributesKey[] getTokenHighlights(IElementType tokenType) {
    // A token type that is absent from the map looks up null, and that null is passed to pack as
    // it is.
    return pack(tokenAttributes.get(tokenType));
  }

  @NotNull
  public Lexer getHighlightingLexer() {
    return new HAMLLexer();
  }
}

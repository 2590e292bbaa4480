/*
 * Lexes the Ruby inside HAML: it merges consecutive HAML injection tokens from _HAMLRubyLexer and
 * exposes that delegate's recorded indentation, so a parser can compare token offsets against
 * indents.
 */
package org.jetbrains.plugins.ruby.rails.langs.haml.lexer;

import com.intellij.lexer.MergingLexerAdapter;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import java.util.List;

import org.jetbrains.plugins.ruby.rails.langs.haml.IndentInfo;
import org.jetbrains.plugins.ruby.rails.langs.haml.psi.HAMLTokenTypes;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;

public class HAMLRubyLexer extends MergingLexerAdapter {
  private static final TokenSet MERGEABLE_TOKENS = TokenSet.create(new IElementType[]{HAMLTokenTypes.HAML_INJECTION_IN_RUBY});
  private final _HAMLRubyLexer rubyLexer;

  public HAMLRubyLexer(boolean withPlainText, LanguageLevel languageLevel) {
    super(new _HAMLRubyLexer(withPlainText, languageLevel), MERGEABLE_TOKENS);
    // getDelegate returns the lexer passed to super, so this cast succeeds and keeps a typed
    // reference.
    rubyLexer = (_HAMLRubyLexer) getDelegate();
  }

  public int getIndent(int index) {
    return rubyLexer.getIndent(index);
  }

  /**
   * Returns the delegate's own list, so it reflects later lexing.
   */
  public List<IndentInfo> getIndents() {
    return rubyLexer.getIndents();
  }
}

/*
 * Tokenizes HAML by wrapping the _HAMLLexer scanner in a FlexAdapter and merging runs of adjacent
 * tokens of the same mergeable type into one token.
 */
package org.jetbrains.plugins.ruby.rails.langs.haml.lexer;

import com.intellij.lexer.FlexAdapter;
import com.intellij.lexer.MergingLexerAdapter;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import java.io.Reader;

import org.jetbrains.plugins.ruby.rails.langs.haml.psi.HAMLTokenTypes;

public class HAMLLexer extends MergingLexerAdapter {
  /**
   * Ruby comments, Ruby code, text and filter content can arrive as several consecutive tokens;
   * merging gives one token per run.
   */
  private static final TokenSet MERGEABLE_TOKENS = TokenSet.create(new IElementType[]{HAMLTokenTypes.RUBY_COMMENT,
      HAMLTokenTypes.RUBY_CODE, HAMLTokenTypes.TEXT, HAMLTokenTypes.FILTER_CONTENT
  });

  public HAMLLexer() {
    // The null reader is acceptable because FlexAdapter resets the scanner onto the buffer given
    // to start.
    super(new FlexAdapter(new _HAMLLexer((Reader) null)), MERGEABLE_TOKENS);
  }
}

/*
 * Lexes the Ruby layer of a HAML file over an inner HAMLLexer while recording indentation. Each
 * advance logs an IndentInfo of width and offset for an INDENT token, and a zero-width entry for
 * an EOL, building a per-line indent list in offset order. The list is cleared on start, trimmed
 * on restore, and its last entry's width serves as the lexer state.
 */
package org.jetbrains.plugins.ruby.rails.langs.haml.lexer;

import com.intellij.lexer.LexerPosition;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.plugins.ruby.erb.lexer.AbstractErbRubyLexer;
import org.jetbrains.plugins.ruby.rails.langs.haml.IndentInfo;
import org.jetbrains.plugins.ruby.rails.langs.haml.psi.HAMLTokenTypes;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;

public class _HAMLRubyLexer extends AbstractErbRubyLexer {
  /**
   * For these tokens the inner lexer's type is returned as is; all others go through the
   * superclass.
   */
  private static final TokenSet LINE_TOKENS = TokenSet.create(new IElementType[]{HAMLTokenTypes.INDENT, HAMLTokenTypes.EOL,
      HAMLTokenTypes.RUBY_CODE_MARKER});

  public _HAMLRubyLexer(boolean withPlainText, LanguageLevel languageLevel) {
    super(withPlainText, new HAMLLexer(), languageLevel, HAMLTokenTypes.RUBY_CODE, HAMLTokenTypes.HAML_INJECTION_IN_RUBY);
  }

  @Override
  public IElementType getTokenType() {
    IElementType result = myOtherLexer.getTokenType();
    if (LINE_TOKENS.contains(result)) {
      return result;
    }

    return super.getTokenType();
  }

  /**
   * Entries are appended in increasing offset order as lexing moves forward; restore and getState
   * rely on that.
   */
  private List<IndentInfo> indents = new ArrayList<IndentInfo>();

  @Override
  public void advance() {
    IElementType tokenType = myOtherLexer.getTokenType();
    // Recorded before super.advance moves the inner lexer past the token.
    if (tokenType == HAMLTokenTypes.INDENT) {
      int startOffset = myOtherLexer.getTokenStart();
      int endOffset = myOtherLexer.getTokenEnd();
      indents.add(new IndentInfo(endOffset - startOffset, startOffset));
    }
    if (tokenType == HAMLTokenTypes.EOL) {
      // An EOL records indent 0 at its start, so a line without an INDENT token counts as
      // unindented.
      indents.add(new IndentInfo(0, myOtherLexer.getTokenStart()));
    }

    super.advance();
  }

  @Override
  public void start(CharSequence buffer, int startOffset, int endOffset, int initialState) {
    super.start(buffer, startOffset, endOffset, initialState);
    // Clears indents left from any earlier buffer.
    indents.clear();
  }

  @Override
  public void restore(LexerPosition position) {
    super.restore(position);
    // Keeps only entries before the restored offset, since lexing again from there records the
    // rest anew; e.g. restoring to offset 20 keeps an entry at 12 but not one at 20.
    List<IndentInfo> newIndents = new ArrayList<IndentInfo>();
    for (IndentInfo info : indents) {
      if (info.getPosition() < position.getOffset()) {
        newIndents.add(info);
      }
    }
    indents = newIndents;
  }

  @Override
  public int getState() {
    if (indents.isEmpty()) {
      return super.getState();
    }
    // The state is the latest indent width, e.g. 4 after a four-character INDENT, or 0 right after
    // an EOL.
    return indents.get(indents.size() - 1).getIndent();
  }

  public int getIndent(int index) {
    return IndentInfo.getIndent(indents, index);
  }

  public List<IndentInfo> getIndents() {
    // Returns the field itself; restore replaces it with a new list, so a reference taken earlier
    // stops updating.
    return indents;
  }
}

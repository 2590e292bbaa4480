/*
 * Maps SASS lexer token types to editor colour keys and supplies the lexer that produces those
 * tokens, so the editor colours SASS text token by token. The table is filled once in a static
 * block and only read afterwards. Several token kinds share one key, and any token type absent
 * from the table gets no highlighting.
 */
package org.jetbrains.plugins.ruby.rails.langs.sass;

import com.intellij.lexer.Lexer;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.fileTypes.SyntaxHighlighterBase;
import com.intellij.psi.tree.IElementType;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rails.langs.sass.lexer.SASSLexer;
import org.jetbrains.plugins.ruby.rails.langs.sass.psi.SASSTokenTypes;

public class SASSSyntaxHighlighter extends SyntaxHighlighterBase implements SASSTokenTypes {

  /**
   * Filled only in the static initializer below, so a lookup of an unmapped type returns null.
   */
  private static final Map<IElementType, TextAttributesKey> tokenHighlightMap = new HashMap<IElementType, TextAttributesKey>();

  static {
    tokenHighlightMap.put(SASSTokenTypes.RULE, SASSHighlighter.RULE);
    // Stretched rules take the same colour as plain rules, just as both attribute sides, both
    // mixin tokens and both comment styles share one key below.
    tokenHighlightMap.put(SASSTokenTypes.STRETCHED_RULE, SASSHighlighter.RULE);
    tokenHighlightMap.put(SASSTokenTypes.LEFT_ATTRIBUTE, SASSHighlighter.ATTRIBUTE);
    tokenHighlightMap.put(SASSTokenTypes.RIGHT_ATTRIBUTE, SASSHighlighter.ATTRIBUTE);
    tokenHighlightMap.put(SASSTokenTypes.CONSTANT, SASSHighlighter.CONSTANT);
    tokenHighlightMap.put(SASSTokenTypes.STRING, SASSHighlighter.STRING);
    tokenHighlightMap.put(SASSTokenTypes.DIRECTIVE, SASSHighlighter.DIRECTIVE);
    tokenHighlightMap.put(SASSTokenTypes.MIXIN, SASSHighlighter.MIXIN);
    tokenHighlightMap.put(SASSTokenTypes.INCLUDE_MIXIN, SASSHighlighter.MIXIN);
    tokenHighlightMap.put(SASSTokenTypes.SILENT_COMMENT, SASSHighlighter.COMMENT);
    tokenHighlightMap.put(SASSTokenTypes.LOUD_COMMENT, SASSHighlighter.COMMENT);
    tokenHighlightMap.put(SASSTokenTypes.NUMBER, SASSHighlighter.NUMBER);
  }

  /**
   * Returns the highlighting keys for the token.
   *
   * @param tokenType The token type to get highlighting keys for.
   * @return The array of highlighting keys for the token, possibly empty.
   */
  @NotNull
  public TextAttributesKey[] getTokenHighlights(IElementType tokenType) {
    // A missing entry gives null, which pack turns into an empty array.
    return pack(tokenHighlightMap.get(tokenType));
  }

  /**
   * Returns a new highlighting lexer.
   *
   * @return a new highlighting lexer.
   */
  @NotNull
  public Lexer getHighlightingLexer() {
    // A fresh lexer is created on each call rather than reused.
    return new SASSLexer();
  }
}

package com.intellij.psi.css.impl.util;

import com.intellij.lexer.Lexer;
import com.intellij.openapi.editor.HighlighterColors;
import com.intellij.openapi.editor.SyntaxHighlighterColors;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.fileTypes.SyntaxHighlighterBase;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.css.impl.parsing.CssLexer;
import com.intellij.psi.tree.IElementType;

import java.util.HashMap;
import java.util.Map;

/** The highlighting of CSS text: the tokens of the CSS lexer in the editor's default styles. */
public class CssHighlighter extends SyntaxHighlighterBase implements CssElementTypes {
  private static final Map<IElementType, TextAttributesKey> KEYS = new HashMap<IElementType, TextAttributesKey>();
  static {
    fillMap(KEYS, SyntaxHighlighterColors.KEYWORD, CSS_IMPORT_SYM, CSS_MEDIA_SYM, CSS_PAGE_SYM, CSS_FONTFACE_SYM, CSS_NAMESPACE_SYM,
            CSS_CHARSET_SYM, CSS_ATKEYWORD, CSS_IMPORTANT, CSS_URI_START, CSS_FUNCTION_TOKEN);
    fillMap(KEYS, SyntaxHighlighterColors.STRING, CSS_STRING_TOKEN, CSS_URL);
    fillMap(KEYS, SyntaxHighlighterColors.NUMBER, CSS_NUMBER, CSS_PERCENT, CSS_HASH);
    fillMap(KEYS, SyntaxHighlighterColors.DOC_COMMENT, CSS_COMMENT, CSS_CDO, CSS_CDC);
    fillMap(KEYS, SyntaxHighlighterColors.BRACES, CSS_LBRACE, CSS_RBRACE);
    fillMap(KEYS, SyntaxHighlighterColors.PARENTHS, CSS_LPAREN, CSS_RPAREN);
    fillMap(KEYS, SyntaxHighlighterColors.BRACKETS, CSS_LBRACKET, CSS_RBRACKET);
    fillMap(KEYS, SyntaxHighlighterColors.COMMA, CSS_COMMA);
    fillMap(KEYS, SyntaxHighlighterColors.DOT, CSS_PERIOD);
    fillMap(KEYS, SyntaxHighlighterColors.JAVA_SEMICOLON, CSS_SEMICOLON);
    fillMap(KEYS, SyntaxHighlighterColors.OPERATION_SIGN, CSS_COLON, CSS_MINUS, CSS_PLUS, CSS_ASTERISK, CSS_GT, CSS_TILDA, CSS_PIPE,
            CSS_SLASH, CSS_EQ, CSS_INCLUDES, CSS_DASHMATCH, CSS_BEGINS_WITH, CSS_ENDS_WITH, CSS_CONTAINS);
    fillMap(KEYS, HighlighterColors.BAD_CHARACTER, CSS_BAD_CHARACTER);
  }

  public Lexer getHighlightingLexer() {
    return new CssLexer();
  }

  public TextAttributesKey[] getTokenHighlights(IElementType tokenType) {
    return pack(KEYS.get(tokenType));
  }
}

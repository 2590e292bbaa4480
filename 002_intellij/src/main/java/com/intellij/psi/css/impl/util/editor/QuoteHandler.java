/*
 * Answers quote-pairing questions from the highlighter token at the caret. A quote is opening at a
 * string token's first char and closing at its last.
 */
package com.intellij.psi.css.impl.util.editor;

import com.intellij.openapi.editor.highlighter.HighlighterIterator;
import com.intellij.psi.css.impl.CssElementTypes;

/** Quote pairing in CSS: a quote opens or closes a string token. */
public class QuoteHandler implements com.intellij.codeInsight.editorActions.QuoteHandler {
  public boolean isClosingQuote(HighlighterIterator iterator, int offset) {
    // The length test means a one-char token, such as a quote just typed, is only an opening quote
    // and not also its own closing one.
    return iterator.getTokenType() == CssElementTypes.CSS_STRING_TOKEN && iterator.getEnd() - iterator.getStart() > 1
           && offset == iterator.getEnd() - 1;
  }

  public boolean isOpeningQuote(HighlighterIterator iterator, int offset) {
    return iterator.getTokenType() == CssElementTypes.CSS_STRING_TOKEN && offset == iterator.getStart();
  }

  public boolean hasNonClosedLiteral(HighlighterIterator iterator, int offset) {
    // Every literal is treated as possibly unclosed.
    return true;
  }

  public boolean isInsideLiteral(HighlighterIterator iterator) {
    return iterator.getTokenType() == CssElementTypes.CSS_STRING_TOKEN;
  }
}

// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.codeInsight.editorActions;

import com.intellij.openapi.editor.highlighter.HighlighterIterator;

/** Tells where a typed quote opens or closes a literal, so the editor can pair quotes. */
public interface QuoteHandler {
  boolean isClosingQuote(HighlighterIterator iterator, int offset);

  boolean isOpeningQuote(HighlighterIterator iterator, int offset);

  boolean hasNonClosedLiteral(HighlighterIterator iterator, int offset);

  boolean isInsideLiteral(HighlighterIterator iterator);
}

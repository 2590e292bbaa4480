// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.editor.highlighter;

import com.intellij.psi.tree.IElementType;

/** Walks the tokens of a document, forward and back. */
public interface HighlighterIterator {
  IElementType getTokenType();

  int getStart();

  int getEnd();

  void advance();

  void retreat();

  boolean atEnd();
}

// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.editor.highlighter;

/** Splits a document into highlighted tokens. */
public interface EditorHighlighter {
  /** An iterator at the token that holds the offset. */
  HighlighterIterator createIterator(int startOffset);
}

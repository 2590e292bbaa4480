// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.editor.markup;

/** A range of an editor's text shown with its own attributes. */
public interface RangeHighlighter {
  int getStartOffset();

  int getEndOffset();
}

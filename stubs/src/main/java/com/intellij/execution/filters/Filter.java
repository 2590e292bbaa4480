// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.execution.filters;

import com.intellij.openapi.editor.markup.TextAttributes;

/** Finds a link in a line of console text. */
public interface Filter {
  Result applyFilter(String line, int entireLength);

  class Result {
    public final int highlightStartOffset;
    public final int highlightEndOffset;
    public final HyperlinkInfo hyperlinkInfo;
    public final TextAttributes highlightAttributes;

    public Result(int highlightStartOffset, int highlightEndOffset, HyperlinkInfo hyperlinkInfo) {
      this(highlightStartOffset, highlightEndOffset, hyperlinkInfo, null);
    }

    public Result(int highlightStartOffset, int highlightEndOffset, HyperlinkInfo hyperlinkInfo, TextAttributes highlightAttributes) {
      this.highlightStartOffset = highlightStartOffset;
      this.highlightEndOffset = highlightEndOffset;
      this.hyperlinkInfo = hyperlinkInfo;
      this.highlightAttributes = highlightAttributes;
    }
  }
}

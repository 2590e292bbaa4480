// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.formatting;

import com.intellij.openapi.util.TextRange;

import java.util.List;

/** A piece of a file for the formatter: its range, its sub-blocks, its indent and the spacing between its sub-blocks. */
public interface Block {
  TextRange getTextRange();

  List<Block> getSubBlocks();

  Wrap getWrap();

  Indent getIndent();

  Alignment getAlignment();

  /** The spacing between two adjacent sub-blocks, or null to keep the text as it is. */
  Spacing getSpacing(Block child1, Block child2);

  ChildAttributes getChildAttributes(int newChildIndex);

  boolean isIncomplete();

  boolean isLeaf();
}

package org.jetbrains.plugins.ruby.rails.langs.indent;

import com.intellij.lang.ASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiParser;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Parser of the indentation languages (HAML, SASS): their structure is the indentation alone. A
 * line indented deeper than the line before it opens a block, which holds it and the lines after
 * it down to the first line indented less deep than it. A line's indentation is the length of its
 * INDENT token (none: 0); lines without content do not count.
 */
public class IndentationParser implements PsiParser {
  private final IElementType myBlockType;
  private final IElementType myEolType;
  private final IElementType myIndentType;

  public IndentationParser(@NotNull final IElementType blockType, @NotNull final IElementType eolType, @NotNull final IElementType indentType) {
    myBlockType = blockType;
    myEolType = eolType;
    myIndentType = indentType;
  }

  @NotNull
  public ASTNode parse(final IElementType root, final PsiBuilder builder) {
    final PsiBuilder.Marker rootMarker = builder.mark();
    final Deque<PsiBuilder.Marker> blocks = new ArrayDeque<PsiBuilder.Marker>();
    final Deque<Integer> indents = new ArrayDeque<Integer>();
    indents.push(0);
    while (!builder.eof()) {
      final int indent = builder.getTokenType() == myIndentType ? builder.getTokenText().length() : 0;
      final PsiBuilder.Marker lineStart = builder.mark();
      if (builder.getTokenType() == myIndentType) {
        builder.advanceLexer();
      }
      final boolean hasContent = !builder.eof() && builder.getTokenType() != myEolType;
      lineStart.rollbackTo();
      if (hasContent) {
        while (indent < indents.peek() && !blocks.isEmpty()) {
          indents.pop();
          blocks.pop().done(myBlockType);
        }
        if (indent > indents.peek()) {
          indents.push(indent);
          blocks.push(builder.mark());
        }
      }
      while (!builder.eof() && builder.getTokenType() != myEolType) {
        builder.advanceLexer();
      }
      if (!builder.eof()) {
        builder.advanceLexer();
      }
    }
    while (!blocks.isEmpty()) {
      blocks.pop().done(myBlockType);
    }
    rootMarker.done(root);
    return builder.getTreeBuilt();
  }
}

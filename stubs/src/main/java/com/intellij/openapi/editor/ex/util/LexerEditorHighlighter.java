// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.editor.ex.util;

import com.intellij.lexer.Lexer;
import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.highlighter.EditorHighlighter;
import com.intellij.openapi.editor.highlighter.HighlighterIterator;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.psi.tree.IElementType;

import java.util.ArrayList;
import java.util.List;

/** Highlights a text with a syntax highlighter: the tokens of its lexer, lexed anew for each iterator. */
public class LexerEditorHighlighter implements EditorHighlighter {
  private final SyntaxHighlighter myHighlighter;
  private CharSequence myText = "";

  public LexerEditorHighlighter(SyntaxHighlighter highlighter, EditorColorsScheme scheme) {
    myHighlighter = highlighter;
  }

  public void setText(CharSequence text) {
    myText = text;
  }

  protected CharSequence getText() {
    return myText;
  }

  public HighlighterIterator createIterator(int startOffset) {
    final List<IElementType> types = new ArrayList<IElementType>();
    final List<int[]> ranges = new ArrayList<int[]>();
    lex(myHighlighter.getHighlightingLexer(), 0, myText.length(), types, ranges, true);
    int index = 0;
    while (index < ranges.size() && ranges.get(index)[1] <= startOffset) index++;
    final int first = index;
    return new HighlighterIterator() {
      private int myIndex = first;

      public IElementType getTokenType() {
        return atEnd() ? null : types.get(myIndex);
      }

      public int getStart() {
        return ranges.get(myIndex)[0];
      }

      public int getEnd() {
        return ranges.get(myIndex)[1];
      }

      public void advance() {
        myIndex++;
      }

      public void retreat() {
        myIndex--;
      }

      public boolean atEnd() {
        return myIndex < 0 || myIndex >= types.size();
      }
    };
  }

  /** Adds the tokens of the text from start to end, as the lexer splits it (top: the whole text's lexer). */
  protected void lex(Lexer lexer, int start, int end, List<IElementType> types, List<int[]> ranges, boolean top) {
    for (lexer.start(getText(), start, end, 0); lexer.getTokenType() != null; lexer.advance()) {
      types.add(lexer.getTokenType());
      ranges.add(new int[]{lexer.getTokenStart(), lexer.getTokenEnd()});
    }
  }
}

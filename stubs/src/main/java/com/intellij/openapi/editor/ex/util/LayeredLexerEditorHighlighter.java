// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.editor.ex.util;

import com.intellij.lexer.Lexer;
import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.highlighter.EditorHighlighter;
import com.intellij.openapi.editor.highlighter.HighlighterIterator;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.psi.tree.IElementType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Highlights a text with a base highlighter; the tokens of a registered type are split again by
 * their layer's highlighter (each token lexed on its own here, not joined with the separator).
 */
public class LayeredLexerEditorHighlighter implements EditorHighlighter {
  private final SyntaxHighlighter myBase;
  private final Map<IElementType, LayerDescriptor> myLayers = new HashMap<IElementType, LayerDescriptor>();
  private CharSequence myText = "";

  /**
   * The colour scheme is ignored here; the platform's highlighter takes its colours from it.
   */
  public LayeredLexerEditorHighlighter(SyntaxHighlighter highlighter, EditorColorsScheme scheme) {
    myBase = highlighter;
  }

  public void registerLayer(IElementType tokenType, LayerDescriptor layer) {
    myLayers.put(tokenType, layer);
  }

  public void setText(CharSequence text) {
    myText = text;
  }

  public HighlighterIterator createIterator(int startOffset) {
    final List<IElementType> types = new ArrayList<IElementType>();
    final List<int[]> ranges = new ArrayList<int[]>();
    // The whole text is lexed again for each iterator, unlike the platform, which keeps its tokens
    // and updates them as the document changes.
    lex(myBase.getHighlightingLexer(), 0, myText.length(), types, ranges, true);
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

  private void lex(Lexer lexer, int start, int end, List<IElementType> types, List<int[]> ranges, boolean withLayers) {
    for (lexer.start(myText, start, end, 0); lexer.getTokenType() != null; lexer.advance()) {
      LayerDescriptor layer = withLayers ? myLayers.get(lexer.getTokenType()) : null;
      if (layer != null) {
        lex(layer.getLayerHighlighter().getHighlightingLexer(), lexer.getTokenStart(), lexer.getTokenEnd(), types, ranges, false);
        continue;
      }
      types.add(lexer.getTokenType());
      ranges.add(new int[]{lexer.getTokenStart(), lexer.getTokenEnd()});
    }
  }
}

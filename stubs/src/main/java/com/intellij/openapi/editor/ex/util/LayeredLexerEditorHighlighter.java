// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.editor.ex.util;

import com.intellij.lexer.Lexer;
import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.psi.tree.IElementType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Highlights a text with a base highlighter; the tokens of a registered type are split again by
 * their layer's highlighter (each token lexed on its own here, not joined with the separator).
 */
public class LayeredLexerEditorHighlighter extends LexerEditorHighlighter {
  private final Map<IElementType, LayerDescriptor> myLayers = new HashMap<IElementType, LayerDescriptor>();

  public LayeredLexerEditorHighlighter(SyntaxHighlighter highlighter, EditorColorsScheme scheme) {
    super(highlighter, scheme);
  }

  public void registerLayer(IElementType tokenType, LayerDescriptor layer) {
    myLayers.put(tokenType, layer);
  }

  protected void lex(Lexer lexer, int start, int end, List<IElementType> types, List<int[]> ranges, boolean top) {
    for (lexer.start(getText(), start, end, 0); lexer.getTokenType() != null; lexer.advance()) {
      LayerDescriptor layer = top ? myLayers.get(lexer.getTokenType()) : null;
      if (layer != null) {
        lex(layer.getLayerHighlighter().getHighlightingLexer(), lexer.getTokenStart(), lexer.getTokenEnd(), types, ranges, false);
        continue;
      }
      types.add(lexer.getTokenType());
      ranges.add(new int[]{lexer.getTokenStart(), lexer.getTokenEnd()});
    }
  }
}

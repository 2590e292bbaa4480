// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.ide.highlighter;

import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.ex.util.LayeredLexerEditorHighlighter;
import com.intellij.openapi.editor.highlighter.EditorHighlighter;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;

public class HighlighterFactory {
  /** A highlighter of a document by the syntax highlighter's lexer and colours. */
  public static EditorHighlighter createHighlighter(SyntaxHighlighter highlighter, EditorColorsScheme scheme) {
    return new LayeredLexerEditorHighlighter(highlighter, scheme);
  }
}

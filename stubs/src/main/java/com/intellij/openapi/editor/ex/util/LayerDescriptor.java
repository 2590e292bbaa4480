// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.editor.ex.util;

import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;

/** A language layer of a layered highlighter: its highlighter, the text that joins its pieces, and its background. */
public class LayerDescriptor {
  private final SyntaxHighlighter myHighlighter;
  private final String myTokenSeparator;
  private final TextAttributesKey myBackground;

  public LayerDescriptor(SyntaxHighlighter highlighter, String tokenSeparator, TextAttributesKey background) {
    myHighlighter = highlighter;
    myTokenSeparator = tokenSeparator;
    myBackground = background;
  }

  public LayerDescriptor(SyntaxHighlighter highlighter, String tokenSeparator) {
    this(highlighter, tokenSeparator, null);
  }

  public SyntaxHighlighter getLayerHighlighter() {
    return myHighlighter;
  }

  public String getTokenSeparator() {
    return myTokenSeparator;
  }

  public TextAttributesKey getBackgroundKey() {
    return myBackground;
  }
}

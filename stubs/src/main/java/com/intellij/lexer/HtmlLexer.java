// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.lexer;

import com.intellij.psi.tree.IElementType;

/** The markup lexer's hook for style content: the node types it gives style tag and attribute text. */
public class HtmlLexer {
  private static IElementType ourStyleElementType;
  private static IElementType ourInlineStyleElementType;

  public static void setStyleElementTypes(IElementType styleElementType, IElementType inlineStyleElementType) {
    ourStyleElementType = styleElementType;
    ourInlineStyleElementType = inlineStyleElementType;
  }

  public static IElementType getStyleElementType() {
    return ourStyleElementType;
  }

  public static IElementType getInlineStyleElementType() {
    return ourInlineStyleElementType;
  }
}

// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.lexer;

import com.intellij.openapi.fileTypes.FileType;

/** The markup lexer of the editor's highlighting; style content is highlighted by the style file type's highlighter. */
public class HtmlHighlightingLexer extends HtmlLexer {
  private static FileType ourStyleFileType;

  public static void registerStyleFileType(FileType fileType) {
    ourStyleFileType = fileType;
  }

  public static FileType getStyleFileType() {
    return ourStyleFileType;
  }
}

// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.lexer;

import com.intellij.openapi.fileTypes.FileType;

/** The markup highlighting lexer's hook for style content: the file type whose highlighter it uses. */
public class HtmlHighlightingLexer {
  private static FileType ourStyleFileType;

  public static void registerStyleFileType(FileType fileType) {
    ourStyleFileType = fileType;
  }

  public static FileType getStyleFileType() {
    return ourStyleFileType;
  }
}

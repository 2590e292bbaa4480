// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.editor.colors;

import java.awt.Font;

/** The editor colour schemes; the global one uses a 12-point monospaced font. */
public class EditorColorsManager {
  private static final EditorColorsManager ourInstance = new EditorColorsManager();
  private final EditorColorsScheme myGlobalScheme = fontType -> new Font(Font.MONOSPACED, Font.PLAIN, 12);

  public static EditorColorsManager getInstance() {
    return ourInstance;
  }

  public EditorColorsScheme getGlobalScheme() {
    return myGlobalScheme;
  }
}

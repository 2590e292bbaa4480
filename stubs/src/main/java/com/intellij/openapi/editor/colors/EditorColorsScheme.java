// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.editor.colors;

import java.awt.Font;

/** A colour scheme of the editor, with its fonts. */
public interface EditorColorsScheme {
  Font getFont(EditorFontType fontType);

  /** The look of a highlighting style: its default here. */
  default com.intellij.openapi.editor.markup.TextAttributes getAttributes(TextAttributesKey key) {
    return key.getDefaultAttributes();
  }
}

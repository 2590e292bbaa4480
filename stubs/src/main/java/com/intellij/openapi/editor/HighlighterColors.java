// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.editor;

import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.editor.markup.TextAttributes;

import java.awt.Color;
import java.awt.Font;

public class HighlighterColors {
  public static final TextAttributesKey TEXT = TextAttributesKey.createTextAttributesKey("TEXT", new TextAttributes(Color.BLACK, Color.WHITE, null, null, Font.PLAIN));
  public static final TextAttributesKey BAD_CHARACTER = TextAttributesKey.createTextAttributesKey("BAD_CHARACTER", new TextAttributes(Color.RED, null, null, null, Font.PLAIN));
}

// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.util.ui;

import java.awt.Color;
import java.awt.Font;

public class UIUtil {
  /** A CSS rule that gives HTML text the font and colour of a component. */
  public static String displayPropertiesToCSS(Font font, Color fg) {
    StringBuilder rule = new StringBuilder("body {");
    if (font != null) rule.append(" font-family: ").append(font.getFamily()).append("; font-size: ").append(font.getSize()).append("pt;");
    if (fg != null) rule.append(String.format(" color: #%06x;", fg.getRGB() & 0xffffff));
    return rule.append(" }").toString();
  }
}

// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.util.ui;

import java.awt.Color;
import java.awt.Font;

public class UIUtil {
  public static Color getTreeTextBackground() { return javax.swing.UIManager.getColor("Tree.textBackground"); }
  public static Color getTreeSelectionBackground() { return javax.swing.UIManager.getColor("Tree.selectionBackground"); }
  public static Color getListBackground() { return javax.swing.UIManager.getColor("List.background"); }

  public static Color getListForeground() { return javax.swing.UIManager.getColor("List.foreground"); }

  public static Color getListSelectionBackground() { return javax.swing.UIManager.getColor("List.selectionBackground"); }

  public static Color getListSelectionForeground() { return javax.swing.UIManager.getColor("List.selectionForeground"); }

  public static Font getLabelFont() { return javax.swing.UIManager.getFont("Label.font"); }

  public static Color getInactiveTextColor() { return javax.swing.UIManager.getColor("textInactiveText"); }

  /** A CSS rule that gives HTML text the font and colour of a component. */
  public static String displayPropertiesToCSS(Font font, Color fg) {
    StringBuilder rule = new StringBuilder("body {");
    if (font != null) rule.append(" font-family: ").append(font.getFamily()).append("; font-size: ").append(font.getSize()).append("pt;");
    if (fg != null) rule.append(String.format(" color: #%06x;", fg.getRGB() & 0xffffff));
    return rule.append(" }").toString();
  }
}

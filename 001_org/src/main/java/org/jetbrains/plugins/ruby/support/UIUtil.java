package org.jetbrains.plugins.ruby.support;

import javax.swing.UIManager;
import java.awt.Font;

import org.jetbrains.annotations.NotNull;

/**
 * Swing helpers of the plug-in.
 */
public class UIUtil {
  private UIUtil() {
  }

  /**
   * The text as HTML in the font of labels, so that a message shows like the plain labels beside it.
   */
  @NotNull
  public static String wrapToHtmlWithLabelFont(@NotNull String html) {
    final Font font = UIManager.getFont("Label.font");
    final String style = font == null ? "" : " style=\"font-family: " + font.getFamily() + "; font-size: " + font.getSize() + "pt\"";
    return "<html><body" + style + ">" + html + "</body></html>";
  }
}

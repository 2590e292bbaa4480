// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.ui;

import java.awt.Color;
import java.awt.Font;

/** The style and colours of a run of text in a coloured renderer. */
public class SimpleTextAttributes {
  public static final int STYLE_PLAIN = Font.PLAIN;
  public static final int STYLE_BOLD = Font.BOLD;
  public static final int STYLE_ITALIC = Font.ITALIC;
  public static final SimpleTextAttributes REGULAR_ITALIC_ATTRIBUTES = new SimpleTextAttributes(STYLE_ITALIC, null);
  public static final SimpleTextAttributes GRAYED_ATTRIBUTES = new SimpleTextAttributes(STYLE_PLAIN, Color.GRAY);
  public static final SimpleTextAttributes GRAY_ATTRIBUTES = new SimpleTextAttributes(STYLE_PLAIN, Color.GRAY);
  public static final SimpleTextAttributes GRAY_ITALIC_ATTRIBUTES = new SimpleTextAttributes(STYLE_ITALIC, Color.GRAY);
  public static final SimpleTextAttributes REGULAR_ATTRIBUTES = new SimpleTextAttributes(STYLE_PLAIN, null);
  public static final SimpleTextAttributes REGULAR_BOLD_ATTRIBUTES = new SimpleTextAttributes(STYLE_BOLD, null);
  public static final SimpleTextAttributes ERROR_ATTRIBUTES = new SimpleTextAttributes(STYLE_PLAIN, Color.RED);

  private final int myStyle;
  private final Color myFgColor;
  private final Color myBgColor;

  public SimpleTextAttributes(int style, Color fgColor) {
    this(style, fgColor, null);
  }

  private SimpleTextAttributes(int style, Color fgColor, Color bgColor) {
    myStyle = style;
    myFgColor = fgColor;
    myBgColor = bgColor;
  }

  public int getStyle() {
    return myStyle;
  }

  public Color getFgColor() {
    return myFgColor;
  }

  /** A copy with the given values; -1 and null keep this one's. */
  public SimpleTextAttributes derive(int style, Color fg, Color bg, Color waveColor) {
    return new SimpleTextAttributes(style == -1 ? myStyle : style, fg == null ? myFgColor : fg, bg == null ? myBgColor : bg);
  }
}

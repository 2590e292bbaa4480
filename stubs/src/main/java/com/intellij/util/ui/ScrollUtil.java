// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.util.ui;

import javax.swing.JComponent;
import java.awt.Rectangle;

public class ScrollUtil {
  public enum ScrollBias { UNCHANGED, CENTER }

  /** Scrolls the component so that the rectangle shows; a CENTER bias puts it in the middle of the visible part on that axis. */
  public static void scroll(JComponent c, Rectangle r, ScrollBias horizontal, ScrollBias vertical) {
    Rectangle visible = c.getVisibleRect();
    Rectangle target = new Rectangle(r);
    if (horizontal == ScrollBias.UNCHANGED) { target.x = visible.x; target.width = visible.width; }
    else target.x = r.x + r.width / 2 - visible.width / 2;
    if (vertical == ScrollBias.UNCHANGED) { target.y = visible.y; target.height = visible.height; }
    else target.y = r.y + r.height / 2 - visible.height / 2;
    if (horizontal == ScrollBias.CENTER) target.width = visible.width;
    if (vertical == ScrollBias.CENTER) target.height = visible.height;
    c.scrollRectToVisible(target);
  }
}

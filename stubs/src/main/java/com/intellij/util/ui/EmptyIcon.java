// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.util.ui;

import javax.swing.Icon;
import java.awt.Component;
import java.awt.Graphics;

/** An icon that paints nothing. */
public class EmptyIcon implements Icon {
  private final int mySize;

  private final int myHeight;

  public EmptyIcon(int size) {
    this(size, size);
  }

  public EmptyIcon(int width, int height) {
    mySize = width;
    myHeight = height;
  }

  public void paintIcon(Component c, Graphics g, int x, int y) {
  }

  public int getIconWidth() {
    return mySize;
  }

  public int getIconHeight() {
    return myHeight;
  }
}

// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.util.ui;

import javax.swing.Icon;
import java.awt.Component;
import java.awt.Graphics;

/** A square icon that paints nothing. */
public class EmptyIcon implements Icon {
  private final int mySize;

  public EmptyIcon(int size) {
    mySize = size;
  }

  public void paintIcon(Component c, Graphics g, int x, int y) {
  }

  public int getIconWidth() {
    return mySize;
  }

  public int getIconHeight() {
    return mySize;
  }
}

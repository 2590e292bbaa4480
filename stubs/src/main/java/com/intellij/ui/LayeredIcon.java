// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.ui;

import javax.swing.Icon;
import java.awt.Component;
import java.awt.Graphics;

/** Icons painted one over the other, the first layer at the bottom. */
public class LayeredIcon implements Icon {
  private final Icon[] myIcons;

  private final int[] myHShifts;
  private final int[] myVShifts;

  public LayeredIcon(int layerCount) {
    myIcons = new Icon[layerCount];
    myHShifts = new int[layerCount];
    myVShifts = new int[layerCount];
  }

  /** The icon of the layer, moved right and down by the shifts. */
  public void setIcon(Icon icon, int layer, int hShift, int vShift) {
    myIcons[layer] = icon;
    myHShifts[layer] = hShift;
    myVShifts[layer] = vShift;
  }

  public void setIcon(Icon icon, int layer) {
    myIcons[layer] = icon;
  }

  public Icon getIcon(int layer) {
    return myIcons[layer];
  }

  public void paintIcon(Component c, Graphics g, int x, int y) {
    for (int i = 0; i < myIcons.length; i++) {
      if (myIcons[i] != null) myIcons[i].paintIcon(c, g, x + myHShifts[i], y + myVShifts[i]);
    }
  }

  public int getIconWidth() {
    int width = 0;
    for (Icon icon : myIcons) if (icon != null) width = Math.max(width, icon.getIconWidth());
    return width;
  }

  public int getIconHeight() {
    int height = 0;
    for (Icon icon : myIcons) if (icon != null) height = Math.max(height, icon.getIconHeight());
    return height;
  }
}

// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.ui;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.UIManager;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

/** A label made of runs of text, each with its own attributes, and an icon; it paints them in a row. */
public class SimpleColoredComponent extends JComponent {
  private final StringBuilder myText = new StringBuilder();
  private final List<String> myFragments = new ArrayList<String>();
  private final List<SimpleTextAttributes> myAttributes = new ArrayList<SimpleTextAttributes>();
  private Icon myIcon;

  public void append(String fragment, SimpleTextAttributes attributes) {
    myText.append(fragment);
    myFragments.add(fragment);
    myAttributes.add(attributes);
  }

  public void setIcon(Icon icon) {
    myIcon = icon;
  }

  public Icon getIcon() {
    return myIcon;
  }

  public Dimension getPreferredSize() {
    FontMetrics metrics = getFontMetrics(font(Font.BOLD));
    int iconWidth = myIcon == null ? 0 : myIcon.getIconWidth() + 2;
    return new Dimension(iconWidth + metrics.stringWidth(myText.toString()) + 4, Math.max(metrics.getHeight(), myIcon == null ? 0 : myIcon.getIconHeight()) + 2);
  }

  protected void paintComponent(Graphics g) {
    if (isOpaque()) {
      g.setColor(getBackground());
      g.fillRect(0, 0, getWidth(), getHeight());
    }
    int x = 0;
    if (myIcon != null) {
      myIcon.paintIcon(this, g, x, (getHeight() - myIcon.getIconHeight()) / 2);
      x += myIcon.getIconWidth() + 2;
    }
    for (int i = 0; i < myFragments.size(); i++) {
      SimpleTextAttributes attributes = myAttributes.get(i);
      g.setFont(font(attributes == null ? Font.PLAIN : attributes.getStyle()));
      g.setColor(attributes == null || attributes.getFgColor() == null ? getForeground() : attributes.getFgColor());
      FontMetrics metrics = g.getFontMetrics();
      g.drawString(myFragments.get(i), x, (getHeight() + metrics.getAscent() - metrics.getDescent()) / 2);
      x += metrics.stringWidth(myFragments.get(i));
    }
  }

  private Font font(int style) {
    Font font = getFont() != null ? getFont() : UIManager.getFont("Label.font");
    return font.deriveFont(style);
  }

  /** The text of all runs. */
  public String toString() {
    return myText.toString();
  }
}

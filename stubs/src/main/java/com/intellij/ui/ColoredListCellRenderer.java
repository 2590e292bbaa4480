// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.ui;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import java.awt.Component;

/** A list cell renderer that builds its text from runs appended with their own style (kept as HTML in a label). */
public abstract class ColoredListCellRenderer extends JLabel implements ListCellRenderer {
  private final StringBuilder myHtml = new StringBuilder();

  public final Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean hasFocus) {
    myHtml.setLength(0);
    setIcon(null);
    customizeCellRenderer(list, value, index, selected, hasFocus);
    setText("<html>" + myHtml + "</html>");
    return this;
  }

  protected abstract void customizeCellRenderer(JList list, Object value, int index, boolean selected, boolean hasFocus);

  public void append(String fragment, SimpleTextAttributes attributes) {
    String text = fragment.replace("&", "&amp;").replace("<", "&lt;");
    if (attributes.getFgColor() != null) {
      text = "<font color=\"#" + Integer.toHexString(attributes.getFgColor().getRGB() & 0xFFFFFF) + "\">" + text + "</font>";
    }
    myHtml.append((attributes.getStyle() & SimpleTextAttributes.STYLE_BOLD) != 0 ? "<b>" + text + "</b>" : text);
  }
}

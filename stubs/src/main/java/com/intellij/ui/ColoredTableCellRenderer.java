// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.ui;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import java.awt.Component;

/** A table cell renderer that builds its text from runs appended with their own style (kept as HTML in a label). */
public abstract class ColoredTableCellRenderer extends JLabel implements TableCellRenderer {
  private final StringBuilder myHtml = new StringBuilder();

  public final Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean hasFocus, int row, int column) {
    myHtml.setLength(0);
    setIcon(null);
    customizeCellRenderer(table, value, selected, hasFocus, row, column);
    setText("<html>" + myHtml + "</html>");
    return this;
  }

  protected abstract void customizeCellRenderer(JTable table, Object value, boolean selected, boolean hasFocus, int row, int column);

  public void append(String fragment, SimpleTextAttributes attributes) {
    String text = fragment.replace("&", "&amp;").replace("<", "&lt;");
    if (attributes.getFgColor() != null) {
      text = "<font color=\"#" + Integer.toHexString(attributes.getFgColor().getRGB() & 0xFFFFFF) + "\">" + text + "</font>";
    }
    myHtml.append((attributes.getStyle() & SimpleTextAttributes.STYLE_BOLD) != 0 ? "<b>" + text + "</b>" : text);
  }
}

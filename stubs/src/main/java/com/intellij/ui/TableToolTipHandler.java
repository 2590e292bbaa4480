// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.ui;

import javax.swing.JTable;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Shows the text of the cell under the mouse as the table's tool tip, for cells too narrow to show it all. */
public class TableToolTipHandler {
  public static void install(final JTable table) {
    table.addMouseMotionListener(new MouseAdapter() {
      public void mouseMoved(MouseEvent e) {
        int row = table.rowAtPoint(e.getPoint());
        int column = table.columnAtPoint(e.getPoint());
        Object value = row < 0 || column < 0 ? null : table.getValueAt(row, column);
        table.setToolTipText(value == null ? null : value.toString());
      }
    });
  }
}

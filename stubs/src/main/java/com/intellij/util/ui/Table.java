// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.util.ui;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/** The platform's table: a JTable. */
public class Table extends JTable {
  public Table() {
  }

  public Table(TableModel model) {
    super(model);
  }
}

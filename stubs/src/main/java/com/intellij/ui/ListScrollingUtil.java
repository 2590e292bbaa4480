// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.ui;

import javax.swing.JList;

public class ListScrollingUtil {
  /** Selects the first entry of a list that has entries but no selection. */
  public static void ensureSelectionExists(JList list) {
    if (list.getSelectedIndex() < 0 && list.getModel().getSize() > 0) list.setSelectedIndex(0);
  }
}

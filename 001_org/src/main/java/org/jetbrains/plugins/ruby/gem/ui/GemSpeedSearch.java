/*
 * Provides type-to-find search over the gem table by name. The search base reads one GemInfo per
 * row from the shared GemTableModel and matches on the gem name. On a hit it finds that gem's row,
 * selects it and scrolls the row into view, centred vertically.
 */
package org.jetbrains.plugins.ruby.gem.ui;

import com.intellij.ui.SpeedSearchBase;
import com.intellij.util.ui.ScrollUtil;
import com.intellij.util.ui.Table;

import org.jetbrains.plugins.ruby.gem.GemInfo;

public class GemSpeedSearch extends SpeedSearchBase<Table> {
  private final GemTableModel tableModel;

  public GemSpeedSearch(final Table component, final GemTableModel gemTableModel) {
    super(component);
    tableModel = gemTableModel;
  }

  @Override
  protected int getSelectedIndex() {
    return getComponent().getSelectedRow();
  }

  protected Object[] getAllElements() {
    // Returns one element per model row, in row order: the first gem of each version group.
    return tableModel.getFirstGems();
  }

  protected String getElementText(final Object o) {
    return o instanceof GemInfo ? ((GemInfo)o).getName() : "";
  }

  protected void selectElement(final Object o, final String s) {
    if (o instanceof GemInfo) {
      // getIndex compares only against each group's first gem; -1 means no row matched, and the
      // selection is then left as it was.
      int index = tableModel.getIndex(((GemInfo)o));
      if (index >= 0) {
        myComponent.getSelectionModel().setSelectionInterval(index, index);
        Table table = getComponent();
        ScrollUtil.scroll(table, GemUiUtil.getRowBounds(table, index, index), ScrollUtil.ScrollBias.UNCHANGED, ScrollUtil.ScrollBias.CENTER);
      }
    }
    else {
      // Any element that is not a GemInfo clears the selection.
      myComponent.getSelectionModel().clearSelection();
    }
  }
}

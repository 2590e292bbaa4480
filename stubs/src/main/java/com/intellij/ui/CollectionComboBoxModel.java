// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.ui;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import java.util.List;

/** A combo box model over a list, with one item selected. */
public class CollectionComboBoxModel extends AbstractListModel implements ComboBoxModel {
  private final List myItems;
  private Object mySelection;

  public CollectionComboBoxModel(List items, Object selection) {
    myItems = items;
    mySelection = selection;
  }

  public int getSize() {
    return myItems.size();
  }

  public Object getElementAt(int index) {
    return myItems.get(index);
  }

  public void setSelectedItem(Object item) {
    mySelection = item;
    fireContentsChanged(this, -1, -1);
  }

  public Object getSelectedItem() {
    return mySelection;
  }
}

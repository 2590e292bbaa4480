// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.ui;

import javax.swing.AbstractListModel;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

/** A list model kept sorted by its comparator. */
public class SortedListModel<T> extends AbstractListModel {
  private final Comparator<T> myComparator;
  private final List<T> myItems = new ArrayList<T>();

  public SortedListModel(Comparator<T> comparator) {
    myComparator = comparator;
  }

  public void add(T item) {
    myItems.add(item);
    myItems.sort(myComparator);
    fireContentsChanged(this, 0, myItems.size());
  }

  public void addAll(Collection<? extends T> items) {
    myItems.addAll(items);
    myItems.sort(myComparator);
    fireContentsChanged(this, 0, myItems.size());
  }

  public void addAll(T[] items) {
    addAll(java.util.Arrays.asList(items));
  }

  public void remove(T item) {
    myItems.remove(item);
    fireContentsChanged(this, 0, myItems.size() + 1);
  }

  public List<T> getItems() {
    return new ArrayList<T>(myItems);
  }

  public int getSize() {
    return myItems.size();
  }

  public T getElementAt(int index) {
    return myItems.get(index);
  }
}

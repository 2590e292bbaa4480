package app.geometry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * List kept in the order of its comparator; equal elements keep the order they were inserted in.
 */
class SortedList {
  private final ArrayList items = new ArrayList();
  private final Comparator comparator;

  SortedList(Comparator comparator) {
    this.comparator = comparator;
  }

  void insertSorted(Object o) {
    int i = Collections.binarySearch(items, o, comparator);
    if (i < 0) {
      i = -i - 1;
    }
    while (i < items.size() && comparator.compare(items.get(i), o) == 0) {
      i++;
    }
    items.add(i, o);
  }

  Object get(int i) {
    return items.get(i);
  }

  int size() {
    return items.size();
  }

  int indexOf(Object o) {
    return items.indexOf(o);
  }

  boolean contains(Object o) {
    return items.contains(o);
  }

  Object remove(int i) {
    return items.remove(i);
  }
}

package app.table;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Doubly linked list of objects. Its cells are ListCells: getLeft() is the next cell, getRight() the
 * previous one, getValue() the element.
 */
public class LinkedObjectList implements Iterable {
  /** Switch read by SlotAccessor; stays false. */
  public static boolean flag;

  ListCell head;
  ListCell tail;
  int size;

  public LinkedObjectList() {
  }

  public LinkedObjectList(Walker walker) {
    for (; walker.hasCurrent(); walker.advance()) {
      add(walker.currentValue());
    }
  }

  public ListCell add(Object value) {
    return insertAfter(value, tail);
  }

  /** Adds the elements of the collection at the end, in its order. */
  public void addAll(java.util.Collection values) {
    for (Object value : values) {
      add(value);
    }
  }

  /** Adds the elements the walker gives from where it stands at the end, in its order. */
  public void addAll(Walker walker) {
    for (; walker.hasCurrent(); walker.advance()) {
      add(walker.currentValue());
    }
  }

  public ListCell addFirst(Object value) {
    return insertBefore(value, head);
  }

  /** Inserts value after the given cell; a null cell means before the first one. */
  public ListCell insertAfter(Object value, ListCell cell) {
    ListCell c = new ListCell(value);
    ListCell next = cell == null ? head : cell.left;
    link(c, cell, next);
    return c;
  }

  /** Inserts value before the given cell; a null cell means after the last one. */
  public ListCell insertBefore(Object value, ListCell cell) {
    ListCell c = new ListCell(value);
    ListCell prev = cell == null ? tail : cell.right;
    link(c, prev, cell);
    return c;
  }

  /** Appends the elements of the other list, in its order. */
  public void addAll(LinkedObjectList other) {
    for (ListCell c = other.head; c != null; c = c.left) {
      add(c.value);
    }
  }

  /** Appends a cell that was taken out of a list by removeCell. */
  public void addCell(ListCell cell) {
    link(cell, tail, null);
  }

  private void link(ListCell c, ListCell prev, ListCell next) {
    c.right = prev;
    c.left = next;
    if (prev == null) {
      head = c;
    } else {
      prev.left = c;
    }
    if (next == null) {
      tail = c;
    } else {
      next.right = c;
    }
    size++;
  }

  /** Takes the cell out; it keeps its links, so a walk can go on from it to the next cell. */
  public Object removeCell(ListCell cell) {
    if (cell.right == null) {
      head = cell.left;
    } else {
      cell.right.left = cell.left;
    }
    if (cell.left == null) {
      tail = cell.right;
    } else {
      cell.left.right = cell.right;
    }
    size--;
    return cell.value;
  }

  public boolean remove(Object value) {
    ListCell c = findCell(value);
    if (c == null) {
      return false;
    }
    removeCell(c);
    return true;
  }

  /** Removes and returns the first element. */
  public Object pop() {
    if (head == null) {
      throw new NoSuchElementException("list is empty");
    }
    return removeCell(head);
  }

  public Object popLast() {
    if (tail == null) {
      throw new NoSuchElementException("list is empty");
    }
    return removeCell(tail);
  }

  public Object first() {
    if (head == null) {
      throw new NoSuchElementException("list is empty");
    }
    return head.value;
  }

  public Object last() {
    if (tail == null) {
      throw new NoSuchElementException("list is empty");
    }
    return tail.value;
  }

  public ListCell firstCell() {
    return head;
  }

  public ListCell lastCell() {
    return tail;
  }

  /** The cell after the given one; after the last cell, the first. */
  public ListCell cyclicNext(ListCell cell) {
    return cell.left == null ? head : cell.left;
  }

  /** The cell before the given one; before the first cell, the last. */
  public ListCell cyclicPrev(ListCell cell) {
    return cell.right == null ? tail : cell.right;
  }

  public ListCell findCell(Object value) {
    for (ListCell c = head; c != null; c = c.left) {
      if (value == null ? c.value == null : value.equals(c.value)) {
        return c;
      }
    }
    return null;
  }

  public boolean contains(Object value) {
    return findCell(value) != null;
  }

  public int indexOf(Object value) {
    int i = 0;
    for (ListCell c = head; c != null; c = c.left, i++) {
      if (value == null ? c.value == null : value.equals(c.value)) {
        return i;
      }
    }
    return -1;
  }

  public Object get(int index) {
    if (index < 0 || index >= size) {
      throw new IndexOutOfBoundsException("index " + index + ", size " + size);
    }
    ListCell c = head;
    while (index-- > 0) {
      c = c.left;
    }
    return c.value;
  }

  public int size() {
    return size;
  }

  public boolean isEmpty() {
    return size == 0;
  }

  public void clear() {
    head = tail = null;
    size = 0;
  }

  /** The elements in the given array when it is large enough, else in a new one of its type. */
  public Object[] toArray(Object[] a) {
    if (a.length < size) {
      a = (Object[]) java.lang.reflect.Array.newInstance(a.getClass().getComponentType(), size);
    }
    int i = 0;
    for (ListCell c = head; c != null; c = c.left) {
      a[i++] = c.value;
    }
    return a;
  }

  public void reverse() {
    for (ListCell c = head; c != null; c = c.right) {
      ListCell t = c.left;
      c.left = c.right;
      c.right = t;
    }
    ListCell t = head;
    head = tail;
    tail = t;
  }

  /** Stable sort of the elements; the cells keep their places, their values move. */
  public void sort(Comparator comparator) {
    Object[] a = toArray(new Object[size]);
    Arrays.sort(a, comparator);
    int i = 0;
    for (ListCell c = head; c != null; c = c.left) {
      c.value = a[i++];
    }
  }

  public Walker cursor() {
    return new ArrayWalker(toArray(new Object[size]));
  }

  public Iterator iterator() {
    ArrayList values = new ArrayList(Arrays.asList(toArray(new Object[size])));
    return values.iterator();
  }

  public String toString() {
    return Arrays.toString(toArray(new Object[size]));
  }
}

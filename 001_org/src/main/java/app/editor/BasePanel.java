/*
 * Keeps an ordered list of Editor children for a composite panel and routes each child's property
 * and vetoable change events through one shared ObservableBeanListener, which also holds the
 * listeners that callers register on the panel. addChild registers that shared listener on a child
 * according to the interfaces the child implements, and clearChildren unregisters it by the same
 * checks before dropping each child, so the two must stay in step. commit, revert and reset fan
 * out to every child in insertion order, and the static helpers walk a tree of composites down to
 * EditorOptions leaves to enable or show them.
 */
package app.editor;

import java.beans.PropertyChangeListener;
import java.beans.VetoableChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds Editor children and registers listenerSupport on each one, so their property and
 * vetoable change events reach listeners added to this panel.
 */
public abstract class BasePanel implements CompositeRoute, Paintable {
  /**
   * Raw list holding Editor instances in insertion order; getChild and the fan-out methods cast
   * entries back to Editor.
   */
  private final List children;
  /**
   * Created with this panel as its argument; serves both as the listener registered on each child
   * and as the store for listeners added to this panel, so every add and remove method below
   * delegates to it.
   */
  private final ObservableBeanListener listenerSupport;
  public static boolean enabled;

  protected BasePanel() {
    // Ten is only the initial list capacity; the list grows past it as children are added.
    this(10);
  }

  protected BasePanel(int estimatedChildCount) {
    children = new ArrayList(estimatedChildCount);
    listenerSupport = new ObservableBeanListener(this);
  }

  public int size() {
    return children.size();
  }

  int childCount() {
    return children.size();
  }

  /**
   * Each of the three interface checks runs independently, so a child implementing several of them
   * has the shared listener registered once per matching branch.
   */
  protected void addChild(Editor c) {
    boolean isPropery = c instanceof PropertyChangeSource;
    if (isPropery) {
      ((PropertyChangeSource) c).addPropertyChangeListener(listenerSupport);
    }
    boolean isVeto = c instanceof VetoableChangeSource;
    if (isVeto) {
      ((VetoableChangeSource) c).addVetoableChangeListener(listenerSupport);
    }
    boolean isPaintable = c instanceof Paintable;
    if (isPaintable) {
      ((Paintable) c).addPropertyChangeListener((PropertyChangeListener) listenerSupport);
      ((Paintable) c).addVetoableChangeListener((VetoableChangeListener) listenerSupport);
    }
    // The child is stored even when it implements none of the interfaces, in which case its events
    // are not forwarded to panel listeners.
    children.add(c);
  }

  /**
   * Removes through the iterator rather than the list, so removing while looping does not raise
   * ConcurrentModificationException; the list is empty afterwards.
   */
  protected void clearChildren() {
    Iterator it = children.iterator();
    while (it.hasNext()) {
      Object child = it.next();
      boolean isProperty = child instanceof PropertyChangeSource;
      if (isProperty) {
        ((PropertyChangeSource) child).removePropertyChangeListener(listenerSupport);
      }
      boolean isVeto = child instanceof VetoableChangeSource;
      if (isVeto) {
        ((VetoableChangeSource) child).removeVetoableChangeListener(listenerSupport);
      }
      boolean isPaintable = (child) instanceof Paintable;
      if (isPaintable) {
        ((Paintable) child).removePropertyChangeListener((PropertyChangeListener) listenerSupport);
        ((Paintable) child).removeVetoableChangeListener((VetoableChangeListener) listenerSupport);
      }
      it.remove();
    }
  }

  /**
   * Throws IndexOutOfBoundsException for n outside 0 to size() - 1.
   */
  public Editor getChild(int n) {
    Editor retVal = (Editor) children.get(n);
    return retVal;
  }

  /**
   * Wraps the list iterator so callers can traverse but not remove, leaving clearChildren, which
   * also unregisters the listener, as the only removal path.
   */
  public Iterator iterator() {
    // read-only view over the children
    Iterator retVal = new Iterator() {
      final Iterator childIterator = children.iterator();

      public void remove() {
        throw new UnsupportedOperationException();
      }

      public boolean hasNext() {
        return childIterator.hasNext();
      }

      public Object next() {
        return childIterator.next();
      }
    };
    return retVal;
  }

  /**
   * Calls commit on each child in the order added; an exception from one child stops the loop and
   * later children are not committed.
   */
  public void commit() {
    Iterator it = children.iterator();
    while (it.hasNext()) {
      Editor child = (Editor) it.next();
      child.commit();
    }
  }

  /**
   * Same fan-out as commit, in insertion order, for revert.
   */
  public void revert() {
    Iterator it = children.iterator();
    while (it.hasNext()) {
      Editor child = (Editor) it.next();
      child.revert();
    }
  }

  /**
   * Same fan-out as commit, in insertion order, for reset.
   */
  public void reset() {
    Iterator it = children.iterator();
    while (it.hasNext()) {
      Editor child = (Editor) it.next();
      child.reset();
    }
  }

  /**
   * Listeners added here receive the events forwarded from the children through listenerSupport.
   */
  public void addPropertyChangeListener(PropertyChangeListener change_listener) {
    listenerSupport.addPropertyChangeListener(change_listener);
  }

  public void removePropertyChangeListener(PropertyChangeListener change_listener) {
    listenerSupport.removePropertyChangeListener(change_listener);
  }

  public void addPropertyChangeListener(String property, PropertyChangeListener change_listener) {
    listenerSupport.addPropertyChangeListener(property, change_listener);
  }

  public void removePropertyChangeListener(String property, PropertyChangeListener change_listener) {
    listenerSupport.removePropertyChangeListener(property, change_listener);
  }

  public void addVetoableChangeListener(VetoableChangeListener change_listener) {
    listenerSupport.addVetoableChangeListener(change_listener);
  }

  public void removeVetoableChangeListener(VetoableChangeListener change_listener) {
    listenerSupport.removeVetoableChangeListener(change_listener);
  }

  public void addVetoableChangeListener(String property, VetoableChangeListener change_listener) {
    listenerSupport.addVetoableChangeListener(property, change_listener);
  }

  public void removeVetoableChangeListener(String property, VetoableChangeListener change_listener) {
    listenerSupport.removeVetoableChangeListener(property, change_listener);
  }

  // enables an item editor, or recursively every child of a composite
  static void setFlagAll(boolean value, Editor start) {
    // EditorOptions is checked first, so an object that is also a CompositeRoute gets the flag
    // itself and its children are not visited.
    boolean isEdge = start instanceof EditorOptions;
    if (isEdge) {
      ((EditorOptions) start).setComponentEnabled(value);
      return;
    }
    // Editors that are neither an EditorOptions nor a CompositeRoute are skipped without error.
    isEdge = start instanceof CompositeRoute;
    if (isEdge) {
      Iterator it = ((CompositeRoute) start).iterator();
      while (it.hasNext()) {
        Editor vplt = (Editor) it.next();
        setFlagAll(value, vplt);
      }
    }
  }

  // shows or hides an item editor, or recursively every child of a composite
  static void setOtherFlagAll(boolean value, Editor start) {
    // Unlike setFlagAll, this changes visibility of the component from getComponent rather than
    // calling an EditorOptions method, and again a leaf's children are not visited.
    boolean isEdge = start instanceof EditorOptions;
    if (isEdge) {
      start.getComponent().setVisible(value);
      return;
    }
    isEdge = start instanceof CompositeRoute;
    if (isEdge) {
      Iterator it = ((CompositeRoute) start).iterator();
      while (it.hasNext()) {
        Editor vplt = (Editor) it.next();
        setOtherFlagAll(value, vplt);
      }
    }
  }
}

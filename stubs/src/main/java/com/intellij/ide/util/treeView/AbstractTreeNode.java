// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.ide.util.treeView;

import com.intellij.ide.projectView.PresentationData;
import com.intellij.openapi.project.Project;

import java.util.Collection;

/** A node of a tree view: a value, its children, and how it is shown. */
public abstract class AbstractTreeNode<T> extends NodeDescriptor {
  private final Project myProject;
  private T myValue;

  protected AbstractTreeNode(Project project, T value) {
    myProject = project;
    myValue = value;
  }

  public abstract Collection<? extends AbstractTreeNode> getChildren();

  protected abstract void update(PresentationData presentation);

  /** The node's presentation, updated from its value. */
  public PresentationData getPresentation() {
    PresentationData data = new PresentationData();
    update(data);
    return data;
  }

  /** Text for tests and text dumps of the tree; the presentable text unless a node says otherwise. */
  public String getTestPresentation() {
    return getPresentation().getPresentableText();
  }

  public T getValue() {
    return myValue;
  }

  public void setValue(T value) {
    myValue = value;
  }

  public Project getProject() {
    return myProject;
  }

  public int getWeight() {
    return 30;
  }

  public int getTypeSortWeight(boolean sortByType) {
    return 0;
  }

  public Comparable getSortKey() {
    return null;
  }

  public Comparable getTypeSortKey() {
    return null;
  }

  public boolean expandOnDoubleClick() {
    return true;
  }

  /** Nodes of one class with equal values are the same node (a tree builder finds a node by a new one). */
  public boolean equals(Object o) {
    return o != null && o.getClass() == getClass() && java.util.Objects.equals(myValue, ((AbstractTreeNode<?>)o).myValue);
  }

  public int hashCode() {
    return java.util.Objects.hashCode(myValue);
  }
}

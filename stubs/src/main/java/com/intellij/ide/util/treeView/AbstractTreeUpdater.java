// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.ide.util.treeView;

/** Brings parts of a builder's tree up to date with its structure (at once, here). */
public class AbstractTreeUpdater {
  private final AbstractTreeBuilder myTreeBuilder;

  public AbstractTreeUpdater(AbstractTreeBuilder treeBuilder) {
    myTreeBuilder = treeBuilder;
  }

  public void addSubtreeToUpdateByElement(Object element) {
    myTreeBuilder.updateSubtree(element);
  }
}

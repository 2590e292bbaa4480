// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.ide.projectView.impl;

import com.intellij.ide.projectView.TreeStructureProvider;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.Collection;

/** The structure of a project view pane: a root node, and each node's children as the registered tree structure providers leave them. */
public abstract class ProjectTreeStructure extends ProjectAbstractTreeStructureBase implements ViewSettings {
  private final AbstractTreeNode myRoot;

  protected ProjectTreeStructure(Project project, String viewId) {
    myRoot = createRoot(project, this);
  }

  protected abstract AbstractTreeNode createRoot(Project project, ViewSettings settings);

  public Object getRootElement() {
    return myRoot;
  }

  @SuppressWarnings("unchecked")
  public Object[] getChildElements(Object element) {
    AbstractTreeNode node = (AbstractTreeNode)element;
    Collection<AbstractTreeNode> children = new ArrayList<AbstractTreeNode>(node.getChildren());
    for (Object provider : Extensions.getExtensions("com.intellij.treeStructureProvider")) {
      children = ((TreeStructureProvider)provider).modify(node, children, this);
    }
    return children.toArray();
  }
}

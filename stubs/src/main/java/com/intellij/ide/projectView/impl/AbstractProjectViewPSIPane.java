// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.ide.projectView.impl;

import com.intellij.ide.projectView.BaseProjectTreeBuilder;
import com.intellij.ide.projectView.ProjectView;
import com.intellij.ide.util.treeView.AbstractTreeBuilder;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.ide.util.treeView.AbstractTreeStructure;
import com.intellij.ide.util.treeView.AbstractTreeUpdater;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * A pane of the project view: a project component that shows its tree structure in a Swing tree filled by its tree
 * builder. The project view gets it when the project opens, if it is to be shown from the start.
 */
public abstract class AbstractProjectViewPSIPane implements DataProvider {
  protected final Project myProject;
  protected JTree myTree;
  protected AbstractTreeStructure myTreeStructure;
  private AbstractTreeBuilder myTreeBuilder;

  protected AbstractProjectViewPSIPane(Project project) {
    myProject = project;
  }

  public abstract String getId();

  public abstract String getTitle();

  public abstract boolean isInitiallyVisible();

  protected abstract ProjectAbstractTreeStructureBase createStructure();

  protected abstract ProjectViewTree createTree(DefaultTreeModel treeModel);

  protected abstract BaseProjectTreeBuilder createBuilder(DefaultTreeModel treeModel);

  protected abstract AbstractTreeUpdater createTreeUpdater(AbstractTreeBuilder treeBuilder);

  public void projectOpened() {
    if (isInitiallyVisible()) ProjectView.getInstance(myProject).addProjectPane(this);
  }

  /** The pane's component: its structure, its tree and the builder that fills the tree. */
  public JComponent createComponent() {
    DefaultTreeModel treeModel = new DefaultTreeModel(new DefaultMutableTreeNode());
    myTreeStructure = createStructure();
    myTree = createTree(treeModel);
    myTreeBuilder = createBuilder(treeModel);
    return new JScrollPane(myTree);
  }

  public JTree getTree() {
    return myTree;
  }

  public AbstractTreeBuilder getTreeBuilder() {
    return myTreeBuilder;
  }

  /** Selects the element's node in the tree. */
  public void select(Object element, com.intellij.openapi.vfs.VirtualFile file, boolean requestFocus) {
    ((BaseProjectTreeBuilder)myTreeBuilder).select(element, file, requestFocus);
  }

  public DefaultMutableTreeNode getSelectedNode() {
    TreePath path = myTree == null ? null : myTree.getSelectionPath();
    return path == null ? null : (DefaultMutableTreeNode)path.getLastPathComponent();
  }

  /** The user objects of the selected nodes that are of the class. */
  @SuppressWarnings("unchecked")
  public <T> T[] getSelectedNodes(Class<T> nodeClass) {
    List<T> nodes = new ArrayList<>();
    TreePath[] paths = myTree == null ? null : myTree.getSelectionPaths();
    for (TreePath path : paths == null ? new TreePath[0] : paths) {
      Object user = ((DefaultMutableTreeNode)path.getLastPathComponent()).getUserObject();
      if (nodeClass.isInstance(user)) nodes.add((T)user);
    }
    return nodes.toArray((T[])Array.newInstance(nodeClass, nodes.size()));
  }

  protected PsiElement getPSIElement(Object element) {
    return element instanceof PsiElement ? (PsiElement)element : null;
  }

  /** The PSI element of the selected node. */
  public Object getData(String dataId) {
    DefaultMutableTreeNode node = getSelectedNode();
    Object user = node == null ? null : node.getUserObject();
    if (!LangDataKeys.PSI_ELEMENT.getName().equals(dataId) || user == null) return null;
    return getPSIElement(user instanceof AbstractTreeNode ? ((AbstractTreeNode<?>)user).getValue() : user);
  }
}

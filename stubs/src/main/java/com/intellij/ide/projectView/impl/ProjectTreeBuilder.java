// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.ide.projectView.impl;

import com.intellij.ide.projectView.BaseProjectTreeBuilder;
import com.intellij.ide.projectView.ProjectViewPsiTreeChangeListener;
import com.intellij.ide.util.treeView.AbstractTreeUpdater;
import com.intellij.ide.util.treeView.NodeDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiManager;

import java.util.Comparator;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;

/** The tree builder of a project view pane, kept up to date with the project's PSI by its listener. */
public class ProjectTreeBuilder extends BaseProjectTreeBuilder {
  public ProjectTreeBuilder(Project project, JTree tree, DefaultTreeModel treeModel, Comparator<NodeDescriptor> comparator,
                            ProjectAbstractTreeStructureBase treeStructure) {
    super(tree, treeModel, treeStructure, comparator);
    PsiManager.getInstance(project).addPsiTreeChangeListener(createPsiTreeChangeListener(project), project);
  }

  protected ProjectViewPsiTreeChangeListener createPsiTreeChangeListener(Project project) {
    return new ProjectTreeBuilderPsiListener(project);
  }

  protected class ProjectTreeBuilderPsiListener extends ProjectViewPsiTreeChangeListener {
    public ProjectTreeBuilderPsiListener(Project project) {
    }

    protected AbstractTreeUpdater getUpdater() {
      return ProjectTreeBuilder.this.getUpdater();
    }
  }
}

/*
 * Builds the top of the Rails project view. The project is the node's value and its name is the
 * label. The children are a new RailsModuleNode for each module that RailsUtil reports as having
 * Rails support.
 */
package org.jetbrains.plugins.ruby.rails.projectView.v2.nodes;

import com.intellij.ide.projectView.PresentationData;
import com.intellij.ide.projectView.ProjectViewNode;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.ide.util.treeView.AbstractTreeStructure;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.plugins.ruby.rails.RailsUtil;

/** Root of the Rails project view: one RailsModuleNode for each module with Rails support. */
public class RailsProjectNode extends ProjectViewNode<Project> {
  public RailsProjectNode(final Project project, final AbstractTreeStructure treeStructure) {
    // The tree structure supplies the settings only if it implements ViewSettings; otherwise the
    // defaults apply.
    super(project, project, treeStructure instanceof ViewSettings ? (ViewSettings)treeStructure : ViewSettings.DEFAULT);
  }

  public Collection<AbstractTreeNode> getChildren() {
    final List<AbstractTreeNode> children = new ArrayList<AbstractTreeNode>();
    for (Module module : RailsUtil.getAllModulesWithRailsSupport(getProject())) {
      children.add(new RailsModuleNode(module, getSettings()));
    }
    return children;
  }

  protected void update(final PresentationData presentation) {
    presentation.setPresentableText(getProject().getName());
  }

  public boolean contains(final VirtualFile file) {
    // The children are built anew on each call, and the first module node that contains the file
    // makes the answer true. The cast requires every child to be a ProjectViewNode.
    for (AbstractTreeNode child : getChildren()) {
      if (((ProjectViewNode)child).contains(file)) {
        return true;
      }
    }
    return false;
  }
}

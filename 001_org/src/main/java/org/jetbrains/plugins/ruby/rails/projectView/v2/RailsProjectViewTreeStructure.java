/*
 * Supplies the tree structure for the Rails project view. It behaves like the standard project
 * structure except that the root is a RailsProjectNode built for the project and this structure.
 */
package org.jetbrains.plugins.ruby.rails.projectView.v2;

import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.projectView.impl.ProjectTreeStructure;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.project.Project;

import org.jetbrains.plugins.ruby.rails.projectView.v2.nodes.RailsProjectNode;

public class RailsProjectViewTreeStructure extends ProjectTreeStructure {
  public RailsProjectViewTreeStructure(Project project, String viewId) {
    super(project, viewId);
  }

  protected AbstractTreeNode createRoot(Project project, ViewSettings viewSettings) {
    return new RailsProjectNode(project, this);
  }
}

// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.ide.projectView;

import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

/** A node of the project view, with its view settings. */
public abstract class ProjectViewNode<T> extends AbstractTreeNode<T> {
  private final ViewSettings mySettings;

  protected ProjectViewNode(Project project, T value, ViewSettings settings) {
    super(project, value);
    mySettings = settings;
  }

  public final ViewSettings getSettings() {
    return mySettings;
  }

  /** Whether the file is shown under this node. */
  public abstract boolean contains(VirtualFile file);

  public VirtualFile getVirtualFile() {
    return null;
  }
}

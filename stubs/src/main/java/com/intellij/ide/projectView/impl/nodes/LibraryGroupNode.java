// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.ide.projectView.impl.nodes;

import com.intellij.ide.projectView.PresentationData;
import com.intellij.ide.projectView.ProjectViewNode;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Collection;
import java.util.Collections;

/** The "External Libraries" node of a module: holds the files of its SDK and libraries. */
public class LibraryGroupNode extends ProjectViewNode<LibraryGroupElement> {
  public LibraryGroupNode(Project project, LibraryGroupElement value, ViewSettings settings) {
    super(project, value, settings);
  }

  public Collection<? extends AbstractTreeNode> getChildren() {
    return Collections.emptyList();
  }

  public void update(PresentationData presentation) {
    presentation.setPresentableText("External Libraries");
  }

  public boolean contains(VirtualFile file) {
    for (VirtualFile root : ModuleRootManager.getInstance(getValue().getModule()).getFiles(OrderRootType.CLASSES)) {
      if (VfsUtil.isAncestor(root, file, false)) return true;
    }
    return false;
  }
}

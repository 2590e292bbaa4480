// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.search;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;

/** The project's files and those of its libraries: here, the roots of the project's SDK. */
public class ProjectAndLibrariesScope extends GlobalSearchScope {
  public ProjectAndLibrariesScope(Project project) {
    super(project);
  }

  public boolean contains(VirtualFile file) {
    if (super.contains(file)) return true;
    final Sdk sdk = ProjectRootManager.getInstance(getProject()).getProjectJdk();
    if (sdk == null) return false;
    for (VirtualFile root : sdk.getRootProvider().getFiles(OrderRootType.CLASSES)) {
      if (VfsUtil.isAncestor(root, file, false)) return true;
    }
    return false;
  }
}

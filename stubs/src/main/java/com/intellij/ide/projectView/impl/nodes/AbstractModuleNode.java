// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.ide.projectView.impl.nodes;

import com.intellij.ide.projectView.PresentationData;
import com.intellij.ide.projectView.ProjectViewNode;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;

/** The project view node of a module: shown by the module's name, holding the files of its content roots. */
public abstract class AbstractModuleNode extends ProjectViewNode<Module> {
  protected AbstractModuleNode(Project project, Module module, ViewSettings settings) {
    super(project, module, settings);
  }

  public void update(PresentationData presentation) {
    Module module = getValue();
    if (module != null && !module.isDisposed()) presentation.setPresentableText(module.getName());
  }

  public boolean contains(VirtualFile file) {
    Module module = getValue();
    if (module == null) return false;
    for (VirtualFile root : ModuleRootManager.getInstance(module).getContentRoots()) {
      if (VfsUtil.isAncestor(root, file, false)) return true;
    }
    return false;
  }
}

// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.module;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

/** Finds the module a file belongs to: the module with a content root holding the file. */
public class ModuleUtil {
  public static Module findModuleForFile(VirtualFile file, Project project) {
    for (Module module : ModuleManager.getInstance(project).getModules()) {
      for (VirtualFile root : ModuleRootManager.getInstance(module).getContentRoots()) {
        if (VfsUtil.isAncestor(root, file, false)) return module;
      }
    }
    return null;
  }

  public static Module findModuleForPsiElement(PsiElement element) {
    if (element instanceof com.intellij.psi.PsiDirectory) {
      return findModuleForFile(((com.intellij.psi.PsiDirectory)element).getVirtualFile(), element.getProject());
    }
    PsiFile file = element.getContainingFile();
    if (file != null) file = file.getOriginalFile(); // a copy (made for completion) belongs where its original does
    return file == null || file.getVirtualFile() == null ? null : findModuleForFile(file.getVirtualFile(), file.getProject());
  }
}

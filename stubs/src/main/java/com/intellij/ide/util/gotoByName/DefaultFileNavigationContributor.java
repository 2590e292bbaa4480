// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.ide.util.gotoByName;

import com.intellij.navigation.ChooseByNameContributor;
import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/** Go to File: the files of the project's folder, by name. */
public class DefaultFileNavigationContributor implements ChooseByNameContributor {
  public String[] getNames(Project project, boolean includeNonProjectItems) {
    TreeSet<String> names = new TreeSet<String>();
    VfsUtil.processFilesRecursively(project.getBaseDir(), file -> names.add(file.getName()));
    return names.toArray(new String[0]);
  }

  public NavigationItem[] getItemsByName(String name, String pattern, Project project, boolean includeNonProjectItems) {
    List<NavigationItem> items = new ArrayList<NavigationItem>();
    VfsUtil.processFilesRecursively(project.getBaseDir(), (VirtualFile file) -> {
      PsiFile psi = file.isDirectory() || !file.getName().equals(name) ? null : PsiManager.getInstance(project).findFile(file);
      if (psi != null) items.add(psi);
      return true;
    });
    return items.toArray(new NavigationItem[0]);
  }
}
